package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler generates for every app. This app
 * declares no instance binding adapters, so it has no members (the hand-written bindings pass null).
 */
public interface DataBindingComponent {
}
