/*
 * Wraps one fixed boolean as a Compose State whose value never changes after construction.
 */
package app.state;

import androidx.compose.runtime.State;

final class ConstantState
        implements State {

    private final boolean value;

    public ConstantState(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

}
