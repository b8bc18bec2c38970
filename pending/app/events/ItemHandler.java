package app.events;

/**
 * No methods; only types extending BaseActivity2 fit C.
 */
public interface ItemHandler<C extends BaseActivity2> {

}
