package app.contracts;

import java.util.Iterator;

/**
 * Iterator contract.
 */
public interface ItemIterator extends Iterator {
}
