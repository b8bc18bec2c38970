/*
 * Carries either the loaded help-center lists or an error text. The error constructor leaves all
 * three lists null, and the content constructor leaves errorMessage null until setError fills it.
 */
package model

import app.faq.CategoryEntry
import app.faq.Promo

/**
 * The help center's landing content: the FAQ categories (with their index by spot name) and the
 * promos, or an error message when the content could not be loaded or parsed.
 */
class HelpCenterContent {
    var categories: ArrayList<CategoryEntry>? = null
    var categoryIndexes: HashMap<String, Int>? = null
    var promos: ArrayList<Promo>? = null
    var errorMessage: String? = null
        private set

    constructor(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    constructor(categories: ArrayList<CategoryEntry>, categoryIndexes: HashMap<String, Int>, promos: ArrayList<Promo>) {
        this.categories = categories
        this.categoryIndexes = categoryIndexes
        this.promos = promos
    }

    /**
     * Leaves any lists already set in place, so one instance can hold both content and an error.
     */
    fun setError(errorMessage: String) {
        this.errorMessage = errorMessage
    }
}
