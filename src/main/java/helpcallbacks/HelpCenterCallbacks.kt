/*
 * These callbacks let a help center screen open a page or show a dialog by id through its host.
 */
package helpcallbacks

/**
 * What the help center screens ask of their host activity: open a web page screen, or show one of
 * its managed dialogs.
 */
interface HelpCenterCallbacks {
    fun openWebPage(url: String?, screenName: String?, isSessionBased: Boolean)

    fun showDialogById(id: Int)
}
