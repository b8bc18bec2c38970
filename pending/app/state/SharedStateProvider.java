/*
 * Exposes one shared instance that forwards each getState call to a static delegate, which starts
 * as a DefaultStateSource.
 */
package app.state;

import androidx.compose.runtime.State;

public final class SharedStateProvider implements StateSource {
    public static final SharedStateProvider instance = new SharedStateProvider();

    private static StateSource delegate = new DefaultStateSource();

    private SharedStateProvider() {

    }

    @Override
    public State getState() {
        return delegate.getState();
    }
}
