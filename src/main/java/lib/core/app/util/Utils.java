/*
 * Static helpers used across the app. They cover text, collections, intents and bundles, JSON
 * through one shared Moshi, activity-scoped view model lookups, and the setup of the application
 * selection dialog. Most helpers turn a null receiver into a neutral result (null, 0, false or the
 * default) instead of throwing. putEnumExtra, putExtra, getFileExtension, getFileIcon and the
 * default-based lookups need non-null arguments.
 */
package lib.core.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.ui.launcher.MainViewModel;

import com.galsario.streamer.addon.knox.R;

import com.squareup.moshi.Moshi;

import base.common.app.dialogs.selection.Selection;
import base.common.app.dialogs.selection.SelectionDialogFragment;
import lib.base.app.dialogs.applications.SelectApplicationsDialogViewModel;
import lib.core.identifiers.Identifiable;
import lib.core.identifiers.IdentifiableRegistry;
import shared.base.dialogs.DialogKeys;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's one set of small null-safe helpers.
 */
public final class Utils {
  /**
   * One Moshi is built once and reused for every type, so adapters are not rebuilt per call.
   */
  private static final Moshi moshi = new Moshi.Builder().build();

  private Utils() {
  }

  public static boolean isEmpty(final CharSequence text) {
    return text == null || text.length() == 0;
  }

  /**
   * The text with its first letter in upper case, in {@link lib.core.resources.StringResources#locale}.
   */
  public static String capitalize(final String text) {
    // Only the first char is upper-cased: for example "apps" becomes "Apps", and null or an empty
    // text comes back as given.
    return isEmpty(text) ? text : text.substring(0, 1).toUpperCase(lib.core.resources.StringResources.locale) + text.substring(1);
  }

  public static CharSequence trim(final CharSequence text) {
    // The result is a plain String even for styled input, so spans are lost; null stays null.
    return text == null ? null : text.toString().trim();
  }

  /**
   * The plural text of the count, formatted with the count.
   */
  public static String getQuantityString(final Context context, final int resId, final int quantity) {
    // The count is passed twice: once to pick the plural form and once as the format argument, so
    // a format like "%d apps" with 3 gives "3 apps".
    return context.getResources().getQuantityString(resId, quantity, quantity);
  }

  public static String asString(final CharSequence text) {
    return text == null ? null : text.toString();
  }

  public static int size(final Collection<?> collection) {
    return collection == null ? 0 : collection.size();
  }

  public static int length(final Object[] array) {
    return array == null ? 0 : array.length;
  }

  public static String getAction(final Intent intent) {
    return intent == null ? null : intent.getAction();
  }

  public static String getStringExtra(final Intent intent, final String name) {
    return intent == null ? null : intent.getStringExtra(name);
  }

  public static Intent putEnumExtra(final Intent intent, final String name, final Enum<?> value) {
    // Enum constants are Serializable, so this stores the constant itself; the intent must not be
    // null.
    return intent.putExtra(name, value);
  }

  /**
   * The enum constant of {@code defaultValue}'s type stored under the name, or {@code defaultValue}.
   */
  public static <E extends Enum<E>> E getEnumExtra(final Intent intent, final String name, final E defaultValue) {
    final Serializable value = intent == null ? null : intent.getSerializableExtra(name);
    // The value is cast only when it is of the default's enum type, so a missing extra or a
    // constant of another enum gives defaultValue. defaultValue must not be null, because its
    // class is the type looked for.
    return defaultValue.getDeclaringClass().isInstance(value) ? defaultValue.getDeclaringClass().cast(value) : defaultValue;
  }

  public static boolean getBooleanExtra(final Intent intent, final String name, final boolean defaultValue) {
    return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
  }

  public static void requireNonNull(final String name, final Object value) {
    if (value == null) {
      // The message carries the argument's name, for example "intent must not be null".
      throw new NullPointerException(name + " must not be null");
    }
  }

  public static <T> T fromJson(final String json, final Class<T> type) throws IOException {
    // Moshi throws IOException on malformed JSON and returns null for a JSON null.
    return moshi.adapter(type).fromJson(json);
  }

  public static <T> String toJson(final T value, final Class<T> type) {
    return moshi.adapter(type).toJson(value);
  }

  /**
   * The view model of the activity that hosts the app manager's screens.
   */
  public static MainViewModel getMainViewModel(final FragmentActivity activity) {
    // The lookup is scoped to the activity, so every fragment asking through the same activity
    // gets the same MainViewModel.
    return new ViewModelProvider(activity).get(MainViewModel.class);
  }

  /**
   * The activity's view model of the class, the one that its dialogs get too.
   */
  public static <T extends ViewModel> T getViewModel(final FragmentActivity activity, final Class<T> type) {
    return new ViewModelProvider(activity).get(type);
  }

  public static void showDialog(final FragmentManager fragmentManager, final DialogFragment dialog, final String tag) {
    dialog.show(fragmentManager, tag);
  }

  public static boolean isExternalStorageAvailable() {
    // This is true only for a read-write mount; a read-only mount gives false.
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * The constant of {@code defaultValue}'s type whose id is {@code id}, or {@code defaultValue}.
   */
  public static <T extends Identifiable> T findById(final int id, final T defaultValue) {
    // The lookup key is defaultValue.getClass(), so a null default throws. A class with no
    // registered resolver gets the default back.
    return IdentifiableRegistry.resolve(defaultValue.getClass(), id, defaultValue);
  }

  /**
   * Puts the id of {@code value}; its enum turns the id back into it.
   */
  public static void putExtra(final Intent intent, final String name, final Identifiable value) {
    // Only the int is stored; read it back with getIntExtra and pass it to findById.
    intent.putExtra(name, value.getId());
  }

  public static boolean containsKey(final Bundle bundle, final String key) {
    return bundle != null && bundle.containsKey(key);
  }

  public static <T> T getSystemService(final Context context, final Class<T> type) {
    return ContextCompat.getSystemService(context, type);
  }

  /**
   * Starts the activity; false when no activity handles the intent.
   */
  public static boolean startActivity(final Context context, final Intent intent) {
    try {
      context.startActivity(intent);
      return true;
    } catch (final ActivityNotFoundException exception) {
      // Only this exception is caught; any other exception from startActivity still propagates.
      return false;
    }
  }

  /**
   * The lower-case text after the last dot of a file name, or "" when there is none.
   */
  public static String getFileExtension(final String fileName) {
    final int dot = fileName.lastIndexOf('.');
    // For example "Report.PDF" gives "pdf", "archive.tar.gz" gives "gz", and "README" or a name
    // ending in a dot gives "". Locale.ROOT keeps the lower-casing the same on every device.
    return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
  }

  public static int getFileIcon(final File file) {
    // Anything that is not a directory, including a file that does not exist, gets the file icon.
    return file.isDirectory() ? R.drawable.ic_baseline_folder_24 : R.drawable.ic_baseline_insert_drive_file_24;
  }

  /**
   * The arguments of a {@link SelectionDialogFragment} that shows the selection, the activity's
   * view model of its class.
   */
  public static Bundle toBundle(final Selection selection) {
    final Bundle arguments = new Bundle();
    // Class objects are Serializable, so the class itself is stored; none of the selection's own
    // data goes into the bundle.
    arguments.putSerializable("com.dalrimex.dialogs.extra.VIEW_MODEL_CLASS", selection.getClass());
    return arguments;
  }

  /**
   * The dialog that offers every installed application that the watcher knows, for the view
   * model that the activity keeps for dialog 12.
   */
  public static DialogFragment createSelectApplicationsDialog(final SelectApplicationsDialogViewModel viewModel) {
    // The view model is filled before the dialog is built, with an empty set as the second
    // argument.
    viewModel.setApplications(ApplicationWatcher.getInstance().getApplications(), Collections.emptySet());
    final Bundle arguments = toBundle(viewModel);
    // The key pairs the view model class with 12, the dialog number that the activity keeps this
    // view model for.
    arguments.putString("com.dalrimex.dialogs.extra.VIEW_MODEL_KEY", DialogKeys.createViewModelKey(SelectApplicationsDialogViewModel.class, 12));
    final SelectionDialogFragment dialog = new SelectionDialogFragment();
    dialog.setArguments(arguments);
    return dialog;
  }
}
