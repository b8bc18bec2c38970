package app.events;

/**
 * Declares no methods; C must extend BaseActivity2.
 */
public interface ItemCallback<C extends BaseActivity2> {

}
