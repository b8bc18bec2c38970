package app.image;

import java.util.HashMap;
import java.util.Map;

/**
 * String interner, used to get one shared lock object per image path.
 *
 */
public abstract class StringPool {

	/**
	 * Entries are never removed, so one is kept for every distinct path ever locked.
	 */
	private static Map stringPool = new HashMap();

	/**
	 * Synchronized so two threads interning an equal string always receive the same instance.
	 */
	public static synchronized String intern(String str) {
		if (!stringPool.containsKey(str)) {
			stringPool.put(str, str);
		}
		return (String) stringPool.get(str);
	}

}
