/*
 * Shows a list of membership items in a RecyclerView, one row per item. Each row has the item's
 * name and a numbered label, and rows are inflated from one layout.
 */
package app.dependents.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dependents.model.MembershipItem
import com.dortevia.dortevia.R

class MembershipListAdapter(
    context: Context,
    _dependentsList: List<MembershipItem>
) : RecyclerView.Adapter<MembershipListAdapter.DependentViewHolder>() {

    companion object

    private val context =  context
    /**
     * The list is kept by reference, so the row count follows its current size.
     */
    private val dependents: List<MembershipItem> = _dependentsList
    inner class DependentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView.findViewById(R.id.dependent_label)
        val nameView: TextView = itemView.findViewById(R.id.dependent_name)
    }

    // Inflate layout for each item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DependentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dependent_item, parent, false)
        return DependentViewHolder(view)
    }

    // Bind data to the views
    override fun onBindViewHolder(holder: DependentViewHolder, position: Int) {
        holder.nameView.text = dependents[position].name
        // Labels count from one: position 0 shows "Dependent 1".
        holder.labelView.text = "Dependent ${position + 1}"
    }

    /**
     * An empty list shows no rows.
     */
    override fun getItemCount(): Int = dependents.size
}
