package app.events;

/**
 * Carries no methods; C is bounded by BaseActivity2.
 */
public interface ItemSink<C extends BaseActivity2> {
	
}
