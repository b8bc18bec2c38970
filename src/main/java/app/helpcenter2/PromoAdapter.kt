/*
 * RecyclerView adapter over a nullable Promo list. Each bind writes the title, body and action
 * text and routes the tap to PromoListener.
 */
package app.helpcenter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.faq.Promo
import com.dortevia.dortevia.R

/** The help center's promos: title, body and call to action; a tap opens the promo's link. */
class PromoAdapter(
    private val promos: List<Promo>?,
    private val listener: PromoListener
) : RecyclerView.Adapter<PromoAdapter.PromoViewHolder>() {

    class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.promo_title)
        val body: TextView = itemView.findViewById(R.id.promo_body)
        val action: TextView = itemView.findViewById(R.id.promo_action)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.help_promo_item, parent, false)
        return PromoViewHolder(view)
    }

    override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
        // Positions come only below getItemCount, which is zero when promos is null, so !! never
        // meets null.
        val promo = promos!![position]
        holder.title.text = promo.promoTitle
        holder.body.text = promo.promoBodyCopy
        holder.action.text = promo.promoAction
        // The whole row, not just the action text, is the click target, and rebinding replaces the
        // listener for recycled rows.
        holder.itemView.setOnClickListener { listener.onPromoClick(promo) }
    }

    override fun getItemCount(): Int = promos?.size ?: 0
}
