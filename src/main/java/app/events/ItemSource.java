/*
 * Method-free generic interface restricted to BaseActivity2 subtypes as its argument.
 */
package app.events;

import com.dortevia.dortevia.BaseActivity2;

public interface ItemSource<C extends BaseActivity2> {

}
