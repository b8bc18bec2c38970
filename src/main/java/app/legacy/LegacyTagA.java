package app.legacy;

/**
 * Deprecated empty marker interface.
 */
@Deprecated
public interface LegacyTagA {
}
