package app.contracts;

/**
 * Marker for items comparable with each other.
 */
public interface SortableItem extends Comparable {
}
