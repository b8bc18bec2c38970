/*
 * Empty generic interface whose type parameter must extend BaseActivity2.
 */
package app.events;

import com.dortevia.dortevia.BaseActivity2;

public interface ItemCallback<C extends BaseActivity2> {

}
