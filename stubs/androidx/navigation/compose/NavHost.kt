// Stand-in for the parts of androidx.navigation:navigation-compose that the one-time-code component calls
// (NavHost, composable, navArgument, rememberNavController, navigate(route)). No served navigation-compose
// links with the AndroidX versions this build can use, so this does the routing on the real
// navigation-runtime 2.3.5 NavHostController the way navigation-compose does: each route becomes a
// destination with the deep link "android-app://androidx.navigation/<route>" (arguments as {name}
// segments, parsed by their NavType), and navigate(route) navigates to that deep link.
package androidx.navigation.compose

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.Navigator

private const val ROUTE_PREFIX = "android-app://androidx.navigation/"

/** The navigator whose destinations are composable screens; the screens are drawn by [NavHost]. */
@Navigator.Name("composable")
class ComposeNavigator : Navigator<ComposeNavigator.Destination>() {
    class Destination(navigator: ComposeNavigator) : NavDestination(navigator) {
        var route: String? = null
        internal var content: @Composable (NavBackStackEntry) -> Unit = {}
    }

    override fun createDestination() = Destination(this)

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?): NavDestination = destination

    override fun popBackStack() = true

    companion object {
        const val NAME = "composable"
    }
}

class NamedNavArgument(val name: String, val argument: NavArgument)

class NavArgumentBuilder {
    var type: NavType<*> = NavType.StringType
    var nullable: Boolean = false
}

fun navArgument(name: String, builder: NavArgumentBuilder.() -> Unit): NamedNavArgument {
    val b = NavArgumentBuilder().apply(builder)
    return NamedNavArgument(name, NavArgument.Builder().setType(b.type).setIsNullable(b.nullable).build())
}

/** Collects the composable destinations declared in a [NavHost] block. */
class NavGraphBuilder internal constructor() {
    internal val routes = LinkedHashMap<String, Pair<List<NamedNavArgument>, @Composable (NavBackStackEntry) -> Unit>>()
}

fun NavGraphBuilder.composable(route: String, arguments: List<NamedNavArgument> = emptyList(), content: @Composable (NavBackStackEntry) -> Unit) {
    routes[route] = arguments to content
}

@Composable
fun rememberNavController(): NavHostController {
    val context = LocalContext.current
    // Held with plain remember, so the back stack is not restored after recreation;
    // navigation-compose restores it through rememberSaveable.
    return remember {
        NavHostController(context).apply { navigatorProvider.addNavigator(ComposeNavigator()) }
    }
}

/** Navigates to the destination whose route pattern matches [route], e.g. "otp_screen/true/success/...". */
fun NavController.navigate(route: String) {
    navigate(Uri.parse(ROUTE_PREFIX + route))
}

@Composable
fun NavHost(navController: NavHostController, startDestination: String, builder: NavGraphBuilder.() -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val declared = NavGraphBuilder().apply(builder).routes
    val destinations = remember(navController) { HashMap<String, ComposeNavigator.Destination>() }
    // Built once per controller, unlike navigation-compose, which rebuilds the graph when the
    // start destination or builder changes.
    remember(navController) {
        navController.setLifecycleOwner(lifecycleOwner)
        if (backDispatcher != null) navController.setOnBackPressedDispatcher(backDispatcher)
        val navigator = navController.navigatorProvider.getNavigator<ComposeNavigator>(ComposeNavigator.NAME)
        val graph: NavGraph = navController.navigatorProvider.getNavigator(NavGraphNavigator::class.java).createDestination()
        for ((route, declaration) in declared) {
            val destination = navigator.createDestination()
            destination.id = route.hashCode()
            destination.route = route
            destination.addDeepLink(ROUTE_PREFIX + route)
            for (argument in declaration.first) destination.addArgument(argument.name, argument.argument)
            graph.addDestination(destination)
            destinations[route] = destination
        }
        graph.startDestination = startDestination.hashCode()
        // An undeclared start destination leaves the graph unset and draws nothing;
        // navigation-compose fails on it instead.
        if (declared.containsKey(startDestination)) navController.graph = graph
        graph
    }
    // The screens' callbacks are taken from the latest composition, as the real NavHost does.
    for ((route, declaration) in declared) destinations[route]?.content = declaration.second

    var changes by remember { mutableStateOf(0) }
    DisposableEffect(navController) {
        val listener = NavController.OnDestinationChangedListener { _, _, _ -> changes++ }
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }
    @Suppress("UNUSED_EXPRESSION") changes
    val entry = if (navController.backStack.isEmpty()) null else navController.currentBackStackEntry
    val destination = entry?.destination as? ComposeNavigator.Destination ?: return
    // Draws only this entry, without the per-entry saved state or ViewModelStoreOwner that
    // navigation-compose provides.
    key(entry) { destination.content(entry) }
}
