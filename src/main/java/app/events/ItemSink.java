/*
 * Holds no methods; only fixes a BaseActivity2-bounded type parameter.
 */
package app.events;

import com.dortevia.dortevia.BaseActivity2;

public interface ItemSink<C extends BaseActivity2> {
	
}
