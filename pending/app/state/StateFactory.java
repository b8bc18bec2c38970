/*
 * Returns a new StateHolder on each call; nothing is cached or shared between callers.
 */
package app.state;

public abstract class StateFactory {
    public static final StateHolder createState() {
        return new StateHolder();
    }
}
