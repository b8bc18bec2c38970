/*
 * Returns a new DefaultStateImpl, typed as StateModel, on every call.
 */
package state.factory;

public abstract class StateFactories {
    public static final StateModel createDefaultState() {
        return new DefaultStateImpl();
    }
}
