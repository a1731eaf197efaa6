package shared.app.lists.tracking;

/**
 * The type of the application list's {@code listTracker} field, which nothing uses yet.
 */
public class ListTracker {
}
