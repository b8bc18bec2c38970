/*
 * Returns the NavController that hosts a view; JvmStatic lets Java call it as a static method.
 */
package navigation

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.Navigation

/** Finds the navigation controller that hosts a view. */
object NavigationUtil {
    @JvmStatic
    fun findNavController(view: View): NavController = Navigation.findNavController(view)
}
