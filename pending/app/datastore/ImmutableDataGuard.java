/*
 * Holds a value together with a hash code supplied by the caller, and checks that the value has
 * not changed since. verifyImmutable recomputes the hash, using 0 for null, and throws
 * IllegalStateException on any mismatch.
 */
package app.datastore;

final class ImmutableDataGuard<T> extends DataStoreBase<T> {

    private final T value;
    private final int expectedHash;

    public ImmutableDataGuard(T value, int expectedHash) {
        super(null);
        this.value = value;
        this.expectedHash = expectedHash;
    }

    public final void verifyImmutable() {
        T v = this.value;
        // Only changes that alter hashCode are detected; a mutation that leaves the hash equal
        // passes the check.
        int currentHash = (v != null) ? v.hashCode() : 0;

        boolean isImmutable = currentHash == this.expectedHash;
        if (!isImmutable) {
            throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.".toString());
        }
    }

    public final T getValue() {
        return value;
    }
}
