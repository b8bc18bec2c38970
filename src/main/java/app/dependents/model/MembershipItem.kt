/*
 * A mutable pair of nullable strings, both null until assigned.
 */
package app.dependents.model

/** One row of the dependents list on the ID card screen: a dependent's name and relationship. */
class MembershipItem {
    var name: String? = null
    var relationship: String? = null
}
