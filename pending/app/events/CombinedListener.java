package app.events;

/**
 * Declares nothing itself; joins ItemObserver and ItemHandler for one C.
 */
public interface CombinedListener<C extends BaseActivity2> extends ItemObserver<C>, ItemHandler<C> {

}
