/*
 * Callback that reports whether a download task succeeded or failed.
 */
package com.dortevia.dortevia.synclib.helper;

public interface DownloadListener {

    void onTaskComplete(Boolean success);
}
