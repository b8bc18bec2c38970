/*
 * Marker type for the raw Iterator that the Parser parse calls return.
 */
package ical;

import java.util.Iterator;

public abstract interface ValueIterator extends Iterator
{
}
