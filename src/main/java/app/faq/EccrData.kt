/*
 * Mutable FAQ record whose lateinit text fields must be set before they are read; note may stay
 * null.
 */
package app.faq

class EccrData {
    lateinit var category: String
    lateinit var question: String
    lateinit var answer: String
    lateinit var feedback: String
    var note: String? = null
}
