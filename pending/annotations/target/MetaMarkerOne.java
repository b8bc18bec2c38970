package annotations.target;

@MetaMarker
public @interface MetaMarkerOne {
}
