/*
 * RecyclerView adapter over a nullable CategoryEntry list. onCreateViewHolder inflates
 * help_category_item, and onBindViewHolder fills the name, description and image and wires the tap
 * to CategoryListener.
 */
package app.helpcenter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.faq.CategoryEntry
import app.view.ViewBindings
import com.dortevia.dortevia.R

/** The help center's category tiles: each shows the category image and name and opens its FAQs. */
class CategoryAdapter(
    private val categories: List<CategoryEntry>?,
    private val listener: CategoryListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.category_image)
        val name: TextView = itemView.findViewById(R.id.category_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.help_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // The !! is reached only for positions below getItemCount, which is zero for a null list,
        // so it never meets null.
        val category = categories!![position]
        holder.name.text = category.faqCategoryName
        // The name doubles as the accessibility label for the whole tile.
        holder.itemView.contentDescription = category.faqCategoryName
        ViewBindings.loadHostedImage(holder.image, category.faqCategoryImage)
        // The click listener is reset on every bind, so a recycled holder reports its current
        // category, not an earlier one.
        holder.itemView.setOnClickListener { listener.onCategoryClick(category) }
    }

    override fun getItemCount(): Int = categories?.size ?: 0
}
