/*
 * Returning false from onCreateActionMode cancels any action mode as it starts, so its menu is
 * never shown and the other callbacks have nothing to handle.
 */
package com.dortevia.dortevia.login

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class ActionModeCallback : ActionMode.Callback {
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return false
    }

    // prevent Cut, Copy and paste
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }
}
