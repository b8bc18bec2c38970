package dagger.hilt;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.TestSingletonComponent;

import java.lang.annotation.Annotation;

/** Utility class for retrieving entry point interfaces from {@link GeneratedComponent}s */
public abstract class EntryPoints {

    /**
     * Returns the entry point interface
     *
     * @param componentArg An instance that implements one the following:
     *
     *     <ul>
     *         <li>{@link GeneratedComponent} - the component that is cast to the entry point
     *         <li>{@link GeneratedComponentHolder} - a class which has access to a generated
     *             component
     *     </ul>
     *
     * @param entryPoint the interface the component is cast to.
     */
    public static <T> T get(Object componentArg, Class<T> entryPoint) {
        // A component is cast directly; a holder is unwrapped and retried once through the
        // recursive call below.
        if (componentArg instanceof GeneratedComponent) {
            // Only the test singleton component rejects early entry points here; other components
            // skip the annotation check.
            if (componentArg instanceof TestSingletonComponent) {
                // The annotation is matched by name, so this check works without a compile-time
                // reference to the early entry point annotation.
                Preconditions.c(
                        !b(entryPoint, "dagger.hilt.android.EarlyEntryPoint"),
                        "Interface, %s, annotated with @EarlyEntryPoint should be called with EarlyEntryPoints.get() "
                                + "rather than EntryPoints.get()",
                        entryPoint.getCanonicalName());
            }
            // Throws ClassCastException if the component does not implement the requested
            // interface.
            return entryPoint.cast(componentArg);
        }

        if (componentArg instanceof GeneratedComponentHolder) {
            return get(((GeneratedComponentHolder) componentArg).generatedComponent(), entryPoint);
        }

        // Reached for any other type; a null componentArg never gets here, it fails earlier with a
        // NullPointerException on getClass.
        throw new IllegalStateException(
                String.format(
                        "Given component holder %s does not implement %s or %s",
                        componentArg.getClass(),
                        GeneratedComponent.class,
                        GeneratedComponentHolder.class));
    }

    // Matches annotations by canonical name instead of by class reference.
    private static boolean b(Class<?> clz, String annotationClassName) {
        // Runtime-visible annotations only, including inherited ones; an annotation without a
        // canonical name (local or anonymous) would fail the comparison with a
        // NullPointerException.
        for (Annotation annotation : clz.getAnnotations()) {
            if (annotation.annotationType().getCanonicalName().contentEquals(annotationClassName)) {
                return true;
            }
        }
        return false;
    }
}
