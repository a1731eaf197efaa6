/*
 * Holds one mutable title, null until setTitle runs; NavigationAdapter shows it through getTitle.
 */
package core.packages.manager.navigation;

/** One row of the navigation drawer. */
public class NavigationItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
