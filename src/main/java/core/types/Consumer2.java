package core.types;

/**
 * Marker interface parameterized by a data type
 *
 * @param <T> the data type
 */
public interface Consumer2<T>
{
}
