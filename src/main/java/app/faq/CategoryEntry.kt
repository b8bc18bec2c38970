/*
 * Plain holder for one FAQ category's texts and its mutable, untyped item list.
 */
package app.faq

class CategoryEntry(val faqCategoryName: String, val faqCategoryImage: String, val faqCategorySpotName: String, val contactUs: String, var items: List<*>?)
