/*
 * Registers a composable screen as a destination in a navigation graph. The full method builds a
 * ScreenNavigator.Destination, copies the route, named arguments, deep links and four transition
 * functions onto it, then adds it to the builder. The defaults variant resolves omitted parameters
 * from a bit mask and delegates to the full method, so both paths end in the same single
 * addDestination call.
 */
package navigation;

import androidx.navigation.NavDeepLink;

import functions.ActionHandler;
import functions.Function1;

import getQuantityField.ArgumentPair;
import getQuantityField.NavGraphBuilder;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class NavGraphBuilderExtensions {


	public static final void addComposableRoute(NavGraphBuilder navGraphBuilder, String route, List arguments, List deepLinks, Function1 enterTransition, Function1 exitTransition, Function1 popEnterTransition, Function1 popExitTransition, ActionHandler screen) {
		// The navigator is looked up by class from the builder's provider, so the destination is
		// bound to whichever ScreenNavigator that provider holds.
		ScreenNavigator.Destination destination = new ScreenNavigator.Destination((ScreenNavigator) navGraphBuilder.getProvider().getNavigator(ScreenNavigator.class), screen
		);
		destination.setRoute(route);

		Iterator argumentIterator = arguments.iterator();

		while(argumentIterator.hasNext()) {
			// Elements must be ArgumentPair; any other type throws ClassCastException mid-loop,
			// after the arguments before it were already added.
			ArgumentPair arg = (ArgumentPair)argumentIterator.next();
			destination.addArgument(arg.getName(), arg.getArgument());
		}

		Iterator deepLinkIterator = deepLinks.iterator();

		while(deepLinkIterator.hasNext()) {
			NavDeepLink dlink = (NavDeepLink)deepLinkIterator.next();
			destination.addDeepLink(dlink);
		}

		destination.setEnterTransition(enterTransition);
		destination.setExitTransition(exitTransition);
		destination.setPopEnterTransition(popEnterTransition);
		destination.setPopExitTransition(popExitTransition);
		navGraphBuilder.addDestination(destination);
	}


	public static void addComposableRouteWithDefaults(NavGraphBuilder navGraphBuilder, String route, List args, List dLinks, Function1 enterAnim, Function1 exitAnim, Function1 popEnterAnim, Function1 popExitAnim, ActionHandler screen, int mask, Object marker) {
		// each bit of mask marks an omitted argument that takes its default value
		List argumentList = (mask & 2) != 0 ? CollectionsKt.emptyList() : args;
		List deepLinkList = (mask & 4) != 0 ? CollectionsKt.emptyList() : dLinks;
		Function1 enterTransition = (mask & 8) != 0 ? null : enterAnim;
		Function1 exitTransition = (mask & 16) != 0 ? null : exitAnim;
		// With bit 32 set, pop-enter reuses the already resolved enter value; for example, mask 40
		// (8|32) yields null for both.
		Function1 popEnterTransition = (mask & 32) != 0 ? enterTransition : popEnterAnim;
		Function1 popExitTransition = (mask & 64) != 0 ? exitTransition : popExitAnim;

		addComposableRoute(navGraphBuilder, route, argumentList, deepLinkList, enterTransition, exitTransition, popEnterTransition, popExitTransition, screen);
	}
}
