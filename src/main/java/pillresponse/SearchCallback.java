/*
 * Defines the callback that ResponseParser drives; only onStart and onProgress must be
 * implemented.
 */
package pillresponse;

import java.util.List;

/**
 * Receives the outcome of a pill search page by page: onStart once, then for each page the pills
 * of that page and the number of pills delivered so far.
 */
public interface SearchCallback {
    void onStart();

    /**
     * isLastPage is true only on the call for the final page, when progress equals the total.
     */
    void onProgress(int page, int progress, boolean isLastPage);

    /** The pills of one page; callers that only count results ignore them. */
    default void onPage(int page, List<PillResult> pills) {
    }
}
