package marker;

// Marker interface associated with a value type T
public interface TypedMarker<T> {

}
