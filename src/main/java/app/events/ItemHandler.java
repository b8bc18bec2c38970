/*
 * Declares no methods; its type argument is bounded by BaseActivity2.
 */
package app.events;

import com.dortevia.dortevia.BaseActivity2;

public interface ItemHandler<C extends BaseActivity2> {

}
