/*
 * A static slot for one shared ComponentManager; it is null until something assigns it.
 */
package lib.core.app.components;

/**
 * The app manager's component manager; SamsungApplication sets {@link #instance} at start.
 */
public class ComponentManager {
    public static ComponentManager instance;
}
