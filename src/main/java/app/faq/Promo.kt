package app.faq

/**
 * A plain holder with no equality override, so instances compare by identity.
 */
class Promo(val promoIcon: String, val promoTitle: String, val promoBodyCopy: String, val promoAction: String, val promoUrl: String)
