package app.drug.network;

/**
 * Checked exception that wraps any failure in the drug lookup calls.
 */
public class DrugLookupException
        extends Exception {
    public DrugLookupException() {
    }

    public DrugLookupException(String paramString, Throwable paramThrowable) {
        super(paramString, paramThrowable);
    }

    public DrugLookupException(Throwable paramThrowable) {
        super(paramThrowable);
    }
}
