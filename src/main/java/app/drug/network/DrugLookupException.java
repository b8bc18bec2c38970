/*
 * A checked exception that can be built with no arguments, with a message and cause, or with a
 * cause alone.
 */
package app.drug.network;

public class DrugLookupException
        extends Exception {
    public DrugLookupException() {
    }

    public DrugLookupException(String message, Throwable cause) {
        super(message, cause);
    }

    public DrugLookupException(Throwable cause) {
        super(cause);
    }
}
