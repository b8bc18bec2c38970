package app.ui;

/**
 * Convenience class for keys to interact with View tags.
 */
public abstract class ViewTags {

    /**
     *  R.id.is_pooling_container_tag
     */
    public static final int is_pooling_container_tag
            = R.id.is_pooling_container_tag;
    /**
     * R.id.pooling_container_listener_holder_tag
     */
    public static final int pooling_container_listener_holder_tag
            = R.id.pooling_container_listener_holder_tag;

}
