/*
 * Builds one default StateModel when the class is initialised and returns that same instance on
 * every call.
 */
package state.factory;

public abstract class DefaultStateHolder {
    private static final StateModel defaultState = StateFactories.createDefaultState();

    public static final StateModel getDefaultState() {
        return defaultState;
    }
}
