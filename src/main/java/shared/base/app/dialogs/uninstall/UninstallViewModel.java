/*
 * Sets the uninstall question's title, message and uninstall button text; the negative button
 * keeps DialogViewModel's default Cancel.
 */
package shared.base.app.dialogs.uninstall;

import com.galsario.streamer.addon.knox.R;

import shared.base.dialogs.DialogViewModel;

/**
 * The question whether to uninstall the app manager.
 */
public class UninstallViewModel extends DialogViewModel {
  public UninstallViewModel() {
    title = R.string.uninstall_app_manager_title;
    message = R.string.uninstall_app_manager_message;
    positiveButton = R.string.uninstall;
  }
}
