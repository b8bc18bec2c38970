/*
 * Adds the same gap on all four sides of every RecyclerView item, so two neighbouring items sit
 * two gaps apart.
 */
package app.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item the same spacing on all four sides.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Resolves a dimension resource to pixels; the context must not be null.
     */
    constructor(context: Context?, spacingRes: Int) : this(context!!.resources.getDimensionPixelSize(spacingRes))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Overwrites whatever offsets the superclass set.
        outRect.set(spacing, spacing, spacing, spacing)
    }
}
