/*
 * Builds the keys under which an activity keeps its dialogs' view models.
 */
package shared.base.dialogs;

/**
 * Keys of the view models that dialogs share with their activity.
 */
public final class DialogKeys {
  private DialogKeys() {
  }

  /**
   * One key per view model class and dialog id, so two dialogs of one class keep apart.
   */
  public static String createViewModelKey(final Class<?> viewModelClass, final int id) {
    // For example, an UninstallViewModel with id 3 gets its full class name followed by ":3".
    return viewModelClass.getName() + ':' + id;
  }
}
