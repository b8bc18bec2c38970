/*
 * Empty interface, generic over a subtype of BaseActivity2, with no methods.
 */
package app.events;

import com.dortevia.dortevia.BaseActivity2;

public interface ItemObserver<C extends BaseActivity2> {
	
}
