/*
 * Joins ItemObserver and ItemHandler for one BaseActivity2 subtype, adding nothing.
 */
package app.events;

import com.dortevia.dortevia.BaseActivity2;

public interface CombinedListener<C extends BaseActivity2> extends ItemObserver<C>, ItemHandler<C> {

}
