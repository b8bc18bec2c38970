package marker;

/**
 * Marks a class as an app component (the Application).
 */
public interface ComponentMarker {
}
