/*
 * Registers a bottom-sheet destination on a NavGraphBuilder and gives it a route, named arguments
 * and deep links before it is added to the graph.
 */
package app.core

import android.annotation.SuppressLint
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder

@SuppressLint("NewApi")
fun NavGraphBuilder.composable(
    route: String,
    arguments: List<NamedArgument>,
    deepLinks: List<NavDeepLink>,
    content: ColumnScope.(DialogScope, Composer, Int) -> Unit
) {
    // The destination is tied to the BottomSheetNavigator taken from the builder's navigator
    // provider.
    addDestination(
        BottomSheetNavigator.Destination(provider.getNavigator(BottomSheetNavigator::class.java), content)
            .apply {
                this.route = route
                // Each NamedArgument destructures into its name and its argument.
                arguments.forEach { (argumentName, argument) ->
                    addArgument(argumentName, argument)
                }
                deepLinks.forEach { deepLink ->
                    addDeepLink(deepLink)
                }
            }
    )
}
