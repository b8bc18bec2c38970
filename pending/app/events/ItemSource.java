package app.events;

/**
 * Declares nothing; C must be a BaseActivity2 subtype.
 */
public interface ItemSource<C extends BaseActivity2> {

}
