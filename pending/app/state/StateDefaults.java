/*
 * Holds one shared ConstantState set to false and returns that same object on each call.
 */
package app.state;

public abstract class StateDefaults {

    private static final ConstantState falseState = new ConstantState(false);

    public static final ConstantState getFalseState() {
        return falseState;
    }

}
