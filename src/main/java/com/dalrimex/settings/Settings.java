/*
 * The constructor opens a private SharedPreferences file named by the subclass and compares its
 * stored version with VERSION. For an older file it runs upgrade and then stores VERSION
 * synchronously. The getters pass straight through to the preferences, and writes go through
 * commitEditor, which picks apply or commit. SettingsLifecycle only pairs the settings with a
 * lifecycle owner.
 */
package com.dalrimex.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;

import java.util.Date;

/**
 * Settings kept in one preferences file ({@link #getPreferencesName()}). The file records the
 * version it was written at under {@link #getVersionKey()}; an older file is upgraded once, when
 * the settings are created.
 */
public abstract class Settings {
  /**
   * The version of the settings files that this code writes.
   */
  public static final int VERSION = 3;

  public final SharedPreferences preferences;

  public Settings(final Context context) {
    // getPreferencesName and getVersionKey run from this constructor before a subclass's own field
    // initialisers, so they must not rely on those fields.
    preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
    // 0 when no version is stored yet.
    final int version = getInt(getVersionKey(), 0);
    // A new file reads 0, so upgrade(0, 3) runs, while a file already at 3 skips it. A file above
    // 3 is left untouched.
    if (version < VERSION) {
      upgrade(version, VERSION);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putInt(getVersionKey(), VERSION);
      // The version is written with commit only after upgrade returns, so an upgrade that throws
      // leaves the old version in place for the next start.
      commitEditor(editor, false);
    }
  }

  public boolean getBoolean(final String key, final boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  public String getString(final String key, final String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  public int getInt(final String key, final int defaultValue) {
    return preferences.getInt(key, defaultValue);
  }

  /**
   * Stores the date as its milliseconds.
   */
  public void putDate(final String key, final Date date, final boolean async) {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(key, date.getTime());
    commitEditor(editor, async);
  }

  /**
   * Writes the edits, in the background if {@code async}, else before returning.
   */
  public void commitEditor(final SharedPreferences.Editor editor, final boolean async) {
    if (async) {
      editor.apply();
    } else {
      editor.commit();
    }
  }

  public abstract void upgrade(int oldVersion, int newVersion);

  public abstract String getLogTag();

  public abstract String getPreferencesName();

  public abstract String getVersionKey();

  /**
   * Live values of a {@link Settings} for a lifecycle owner's screens.
   */
  public abstract static class SettingsLifecycle<T extends Settings> {
    public final T settings;

    public SettingsLifecycle(final LifecycleOwner owner, final T settings) {
      this.settings = settings;
    }
  }
}
