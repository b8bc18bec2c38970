/*
 * Republishes three generated view ids from R: the nav host container, the sliding pane layout and
 * its detail container.
 */
package app.resources;

import com.dortevia.dortevia.R;

public abstract class ViewIds {


    public static final int nav_host_fragment_container = R.id.nav_host_fragment_container;

    public static final int sliding_pane_detail_container = R.id.sliding_pane_detail_container;
    public static final int sliding_pane_layout = R.id.sliding_pane_layout;

}
