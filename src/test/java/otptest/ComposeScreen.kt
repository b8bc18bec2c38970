/*
 * Finds the Compose root inside an activity's view tree and reads or drives it through its
 * semantics nodes, without a Compose test rule. Every read idles the main looper first so that
 * pending recompositions are reflected. click and typeInFirstField act through the nodes'
 * semantics actions and idle again afterwards. waitUntil polls with the same idling and, on
 * timeout, reports the server's request log together with every text on screen.
 */
package otptest

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Reads and drives the Compose screen of an activity through its semantics tree (no ui-test here). */
class ComposeScreen(private val activity: Activity) {

    companion object {
        /** The device is online on Wi-Fi (the screens check the connection before calling). */
        fun online(context: android.content.Context) {
            // Registers a connected Wi-Fi NetworkInfo in the shadow ConnectivityManager. mTypeName
            // is set by reflection so the info reports WIFI as its type name.
            val cm = context.getSystemService(android.net.ConnectivityManager::class.java)
            val wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
            org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
            shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi)
        }
    }

    /**
     * Depth-first search that returns the first view implementing ViewRootForTest, or null when
     * the tree holds no Compose content.
     */
    private fun root(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) root(view.getChildAt(i))?.let { return it }
        return null
    }

    fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        // An activity without Compose content gives an empty list instead of failing.
        val r = root(activity.window.decorView) ?: return emptyList()
        // Passes true so that the nodes come with merged semantics.
        return r.semanticsOwner.getAllSemanticsNodes(true)
    }

    /**
     * Concatenates a node's Text entries, its editable text and its content descriptions with no
     * separator between the three parts, and each missing part counts as empty. For example, text
     * OK with description Confirm gives OKConfirm.
     */
    private fun textOf(n: SemanticsNode): String =
        (n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: "") +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.text ?: "") +
            (n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString() ?: "")

    /**
     * Used in failure messages: one entry per node, separated by vertical bars.
     */
    fun texts(): String = nodes().joinToString(" | ") { textOf(it) }

    fun has(text: String) = nodes().any { textOf(it).contains(text) }

    /** Clicks the first clickable node whose own text (or a child's) contains [text]. */
    fun click(text: String) {
        val all = nodes()
        // A child's text also counts, so a clickable container whose label sits on a child node is
        // matched.
        val hit = all.firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
            (textOf(n).contains(text) || n.children.any { textOf(it).contains(text) }) }
            ?: throw AssertionError("no clickable '$text' in: " + texts())
        // If the action is null nothing is invoked, but the looper is still idled.
        hit.config[SemanticsActions.OnClick].action?.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into the first editable field. */
    fun typeInFirstField(value: String) {
        // first throws NoSuchElementException when no node supports SetText.
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the main looper and the network run until [done] holds (a few seconds at most). */
    fun waitUntil(done: () -> Boolean) {
        // A wall-clock bound of ten seconds, with 20 ms sleeps between checks.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        // StubServer.start() is called here to reach the server's request log for the timeout
        // message.
        throw AssertionError("timed out; server log=" + stubserver.StubServer.start().log.map { it.method + " " + it.path } + " screen: " + texts())
    }
}
