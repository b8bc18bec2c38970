/*
 * CategoryAdapter calls onCategoryClick with the tapped tile's CategoryEntry.
 */
package app.helpcenter2

import app.faq.CategoryEntry

/** Told when a help center category tile is tapped. */
interface CategoryListener {
    fun onCategoryClick(category: CategoryEntry)
}
