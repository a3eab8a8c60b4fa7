package app.core

/** Navigator for navigation graphs. */
@Navigator.Name("navigation")
internal class GraphNavigator(navigatorProvider: NavigatorProvider) :
    NavigatorBase(navigatorProvider) {
    /**
     * Creates a new [GraphDestination] owned by this navigator.
     */
    public override fun createDestination(): NavDestination {
        // Each destination is bound to this navigator instance.
        return GraphDestination(this)
    }

    /**
     * NavDestination specific to [GraphNavigator], holding optional transition factories.
     */
    class GraphDestination(navGraphNavigator: Navigator<out NavDestination>) :
        NavDestination(navGraphNavigator) {

        /**
         * Null transitions leave the choice of animation to the navigator's default handling.
         */
        var enterTransition: (AnimationScope<DialogScope>.() -> EnterTransition)? = null

        var exitTransition: (AnimationScope<DialogScope>.() -> ExitTransition)? = null

        var popEnterTransition: (AnimationScope<DialogScope>.() -> EnterTransition)? = null

        var popExitTransition: (AnimationScope<DialogScope>.() -> ExitTransition)? = null

        /**
         * Like the transitions, null means no size transform is supplied for this destination.
         */
        var sizeTransform: (AnimationScope<DialogScope>.() -> TransitionController)? = null
    }
}
