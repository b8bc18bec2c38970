/*
 * Callback that receives the list of components still to download.
 */
package com.dortevia.dortevia.synclib.helper;

import com.dortevia.dortevia.synclib.dao.ComponentDetails;

import java.util.ArrayList;

public interface VersionCheckListener {
    void onTaskComplete(ArrayList<ComponentDetails> downloadList);
}
