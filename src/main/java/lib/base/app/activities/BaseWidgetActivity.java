/*
 * Fits the generic preference activity to widget setup. The host-validity hook reads the widget id
 * from the launching intent and sets the result at once. The layout, content-view and fragment
 * hooks each pass straight through to the subclass's own abstract methods.
 */
package lib.base.app.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.dalrimex.preference.PreferenceActivity;

import base.common.fragments.BasePreferenceFragment;
import lib.base.app.settings.WidgetSettings;

/**
 * The configuration screen of one widget, {@link #appWidgetId}: its layout {@link #getLayoutId()}
 * shows the settings page {@link #createFragment()} in {@link #getContentViewId()}. A launcher
 * that opens it to place the widget gets RESULT_OK with the widget's id, as the choice is kept
 * when the screen is left; without a valid id it closes at once with RESULT_CANCELED.
 *
 * @param <T> the widget's {@link WidgetSettings}.
 */
public abstract class BaseWidgetActivity<T extends WidgetSettings> extends PreferenceActivity {
  public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

  public abstract BasePreferenceFragment createFragment();

  public abstract int getLayoutId();

  public abstract int getContentViewId();

  @Override
  public boolean isFragmentHostValid() {
    // The field is overwritten from the intent on every call; it stays INVALID_APPWIDGET_ID when
    // the extra is missing.
    appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    final boolean valid = appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID;
    // The result is set before anything else can end the screen. It carries the id even when
    // invalid, so the caller always gets the extra back.
    setResult(valid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    return valid;
  }

  @Override
  public int getContentLayoutId() {
    return getLayoutId();
  }

  @Override
  public int getPrimaryContentId() {
    return getContentViewId();
  }

  @Override
  public BasePreferenceFragment createPreferenceFragment() {
    return createFragment();
  }

  /**
   * The screen's label.
   */
  @Override
  public String getActivityTitle() {
    // getTitle gives a CharSequence; String.valueOf turns it into the String this hook returns.
    return String.valueOf(getTitle());
  }
}
