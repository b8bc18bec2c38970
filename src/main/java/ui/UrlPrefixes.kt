/*
 * Both prefixes are relative, with no leading slash, and each ends in a slash.
 */
package ui

/**
 * Path prefixes of member-portal pages that help answers link to relatively; such links are opened
 * on the portal site.
 */
object UrlPrefixes {
    private val PREFIXES = listOf("wps/portal/", "content/dam/")

    @JvmStatic
    fun getPrefixes(): List<String> = PREFIXES
}
