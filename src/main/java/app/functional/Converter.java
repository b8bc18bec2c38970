package app.functional;

/**
 * <p>Interface to convert between types.</p>
 *
 * @param <Z> the input type being converted
 * @param <R> the output type the input is being converted to
 */
public interface Converter<Z, R> {

}
