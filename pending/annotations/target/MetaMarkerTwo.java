package annotations.target;

@MetaMarker
public @interface MetaMarkerTwo {
}
