/*
 * Holds two boolean flags, enabled and visible; only visible has a setter.
 */
package ui;

public final class ToggleState {
    private boolean enabled;
    private boolean visible;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
