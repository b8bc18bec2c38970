/*
 * PromoAdapter calls onPromoClick with the Promo of the tapped row.
 */
package app.helpcenter2

import app.faq.Promo

/** Told when a help center promo is tapped. */
interface PromoListener {
    fun onPromoClick(promo: Promo)
}
