/*
 * Holds the widget configuration being edited as LiveData for the preview and the configuration
 * rows. The constructor adds this view model to the shared ApplicationWatcher, and onCleared
 * removes it. In between, a change to a chosen package sets the selection again so the preview
 * redraws with the new label.
 */
package lib.base.app.ui.widget.configure;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.components.models.PackageChange;

import java.util.HashSet;

/**
 * The configuration of one widget as the user edits it, which the preview shows. While it lives,
 * the application watcher runs, so that every installed application can be chosen.
 */
public class ConfigureWidgetViewModel extends ViewModel implements ApplicationWatcher.ChangeListener {
  public final MutableLiveData<HashSet<String>> selectedApplications = new MutableLiveData<>();

  public final MutableLiveData<Integer> backgroundColor = new MutableLiveData<>();

  public final MutableLiveData<String> title = new MutableLiveData<>();

  public final MutableLiveData<Integer> widgetId = new MutableLiveData<>();

  public final MutableLiveData<Drawable> wallpaper = new MutableLiveData<>();

  public ConfigureWidgetViewModel() {
    // Must stay paired with the removal in onCleared; without it the watcher would keep this view
    // model after its screen is gone.
    ApplicationWatcher.addListener(ApplicationWatcher.getInstance(), this);
  }

  @Override
  protected void onCleared() {
    ApplicationWatcher.removeListener(ApplicationWatcher.getInstance(), this);
  }

  /**
   * A chosen application that is installed, changed or removed is shown anew.
   */
  @Override
  public void onPackageChanged(final String packageName, final PackageChange change) {
    if (getSelectedApplications().contains(packageName)) {
      // setValue is given a new set with the same contents; LiveData notifies observers on every
      // setValue, so the preview redraws anyway.
      selectedApplications.setValue(getSelectedApplications());
    }
  }

  /**
   * A copy of the chosen packages, to change and set again.
   */
  public HashSet<String> getSelectedApplications() {
    final HashSet<String> packageNames = selectedApplications.getValue();
    // Before any value is set, this gives an empty set rather than null.
    return packageNames == null ? new HashSet<>() : new HashSet<>(packageNames);
  }
}
