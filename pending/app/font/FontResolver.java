/*
 * Holds a font resolver's internal state: a cache built with capacity 16, a listener map built
 * with arguments 0, 1 and null, and a state holder obtained from the state factory.
 */
package app.font;

import collection.BoundedCache;
import collection.ObjectMap;
import app.state.StateFactory;
import app.state.StateHolder;

public final class FontResolver {

    private final Object lock = Identity.identity(null);

    private final BoundedCache cache = new BoundedCache(16);

    private final ObjectMap listeners = new ObjectMap(0, 1, null);

    private final StateHolder fontLoader = StateFactory.createState();

    public static abstract class Identity {
        /**
         * Returns the given object unchanged.
         */
        public static Object identity(Object obj) {
            return obj;
        }
    }
}
