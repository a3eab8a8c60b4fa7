package app.core

import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * [NavigationHandler] is a component that encapsulates the logic for
 * managing a stack of screens in an application's navigation hierarchy.
 * It allows for pushing and popping screens, as well as providing
 * access to the current and previous screens in the stack.
 *
 * @param T The type of the screens managed by this NavigationHandler.
 * @property coroutineScope The CoroutineScope used for managing coroutines within this NavigationHandler.
 * @param initialBackStack The initial state of the stack containing screens.
 * @property shouldRemoveInitialScreenOnTransition Whether the first screen of the initial back stack is
 * removed when another screen is pushed.
 * @property poppedScreenHandler A callback function invoked with each screen that is popped from the stack.
 */
class NavigationHandler<T : Any>(
    private val coroutineScope: CoroutineScope,
    initialBackStack: List<T>,
    private val shouldRemoveInitialScreenOnTransition: Boolean,
    private val poppedScreenHandler: (screen: T) -> Unit,
) {
    /**
     * @param coroutineScope The [CoroutineScope] used for managing coroutines within this [NavigationHandler].
     * @param initialScreen The initial screen to be placed on the stack.
     * @param shouldRemoveInitialScreenOnTransition Whether the initial screen is removed when another
     * screen is pushed (defaults to `true`).
     * @param poppedScreenHandler A callback function invoked with each screen that is popped from the stack.
     */
    constructor(
        coroutineScope: CoroutineScope,
        initialScreen: T,
        shouldRemoveInitialScreenOnTransition: Boolean = true,
        poppedScreenHandler: (screen: T) -> kotlin.Unit,
    ) : this(coroutineScope, listOf(initialScreen), shouldRemoveInitialScreenOnTransition, poppedScreenHandler)

    /**
     * The back stack of nav screens (also known as the nav stack).
     */
    private val backStack: List<T> = initialBackStack.toList()

    init {
        // An empty stack is rejected because topScreen reads first() and screenFlow reads last().
        require(backStack.isNotEmpty()) { "Initial back stack cannot be empty." }
    }

    /**
     * The first (root) screen of the initial [backStack].
     */
    private val topScreen = backStack.first()

    /**
     * Indicates whether the app is currently navigating.
     * true if a screen is being pushed or popped,
     * false otherwise
     */
    private val isNavigating = AtomicBoolean(false)

    /**
     * Flow Representing [backStack]
     */
    private val backStackFlow = AtomicValue(initialBackStack)

    /**
     * The screen that is about to be pushed into the [backStack]
     */
    @Volatile
    private var pendingScreen: T? = null

    /**
     * State representing the current active screen.
     */
    private val screenFlow = backStackFlow.map(::getLastScreen)

    /**
     * State representing the previous screen.
     */
    private val previousScreenFlow = backStackFlow.map(::getPreviousScreen)

    init {
        // Close all nav screens when this NavigationHandler's scope job completes
        coroutineScope.coroutineContext.job.invokeOnCompletion(::onJobCompleted)
    }

    private fun onJobCompleted(e: Throwable?) {
        // Runs on any completion, including cancellation or failure. The cause is not used.
        clearBackStack()
    }

    /**
     * The current active screen.
     * @param list The current state of the back stack.
     * @return The current active screen.
     */
    private fun getLastScreen(list: List<T>) = list.last()

    /**
     * The previous screen.
     * @param list The current state of the back stack.
     * @return The previous screen.
     */
    private fun getPreviousScreen(list: List<T>) = list.let {
        // Fewer than two screens means there is no previous screen, so the result is null.
        if (it.isNotEmpty() && it.size != 1) {
            it[it.size - 2]
        } else {
            null
        }
    }

    /**
     * clear the [backStack] and [pendingScreen].
     */
    fun clearBackStack() {
        // Screens are closed but stay in backStackFlow. Only pendingScreen is reset.
        backStackFlow.value.forEach { closeScreen(it) }
        pendingScreen?.let { closeScreen(it) }

        pendingScreen = null
    }

    /**
     * determine if you can pop the back stack.
     */
    fun canPop(): Boolean = backStackFlow.value.size > 1

    /**
     * Provides access to the current active screen.
     * @return The state representing the [screenFlow].
     */
    fun getScreenState() = screenFlow

    /**
     * Provides access to the previous active screen.
     * @return The state representing the [previousScreenFlow].
     */
    fun getPreviousScreenState() = previousScreenFlow

    /**
     * Marks navigation as in progress and runs [action] after a short delay, unless a navigation
     * is already in progress.
     * @param action Navigation action to perform
     *
     * @return true if the action was scheduled
     */
    fun navigateWithDelay(action: () -> Unit): Boolean {
        // getAndSet checks and claims the flag in one step, so of two concurrent calls only one
        // schedules and the other gets false.
        if (!isNavigating.getAndSet(true)) {
            coroutineScope.launch {
                // The action always runs 250 ms after it is accepted.
                delay(250.milliseconds)

                action()
                // The flag is cleared only after the action has run, so calls during both the
                // delay and the action are rejected.
                isNavigating.set(false)
            }
            return true
        }
        return false
    }

    /**
     * Closes the [screen] if it implements [Closeable].
     */
    fun closeScreen(screen: T) {
        if (screen is Closeable) {
            screen.close()
        }
    }

    /**
     * Pops the [backStack] to the previous screen, only if the [backStack] is idle.
     */
    fun popIfIdle() {
        // A pop requested while a delayed navigation is pending is dropped.
        if (!isNavigating.get()) {
            popScreen()
        }
    }

    /**
     * Pops the [backStack] to the previous screen.
     */
    fun popScreen() {
        // The removed screen is closed first, then handed to poppedScreenHandler.
        backStackFlow.update {
            it.toMutableList().apply {
                val removed = removeAt(lastIndex)

                closeScreen(removed)
                poppedScreenHandler(removed)
            }.toList()
        }
    }

    /**
     * Pops the [backStack] to the previous screen after the navigation delay.
     */
    fun popInBackground() {
        // The result of navigateWithDelay is not checked, so a pop requested during navigation is
        // silently dropped.
        navigateWithDelay(::popScreen)
    }

    /**
     * Replaces the current active screen with the [target].
     * @return true if the replacement was successful, false if a navigation is in progress.
     */
    fun replace(target: T): Boolean {
        // ignore the replacement while navigating
        if (!isNavigating.get()) {
            // get the current screen before we initiate the replacement
            val value = backStackFlow.value
            // Captured before the stack is overwritten, so the outgoing screen can be closed after
            // the new stack is published.
            val current = value.last()

            // update the back stack with the replacement
            backStackFlow.value = value.dropLast(1) + target

            // close the current screen
            closeScreen(current)

            return true
        } else {
            // don't even put the screen into the nav stack
            closeScreen(target)

            // The target is closed on rejection because it never enters the stack.
            return false
        }
    }

    /**
     * Replaces the current nav stack with [screens] after the prior [backStack] has been cleared.
     * this does not necessarily need to be called from the UI scope.
     */
    fun setScreens(screens: List<T>) {
        // Ignored while navigating. In that case the passed screens are not closed, unlike
        // replace's target.
        if (!isNavigating.get()) {
            // get the old back stack before we overwrite the current one
            val oldBackStack = backStackFlow.value

            // overwrite the new back stack
            backStackFlow.value = screens

            // close the popped screens that aren't currently in the back stack (in case of duplicates)
            oldBackStack.forEach {
                // Uses equals, so a screen that is also in the new list stays open. For example,
                // old [A,B] and new [B,C] closes only A.
                if (!screens.contains(it)) {
                    closeScreen(it)
                }
            }
        }
    }

    /**
     * Pushes the [target] screen onto the [backStack] if the [backStack] is idle.
     */
    fun removeIfIdle(target: T) {
        // Only runs removeFromStack when no delayed navigation is pending.
        if (!isNavigating.get()) {
            removeFromStack(target = target)
        }
    }

    /**
     * Pushes the [target] screen onto the [backStack].
     *
     * Case 1: [shouldRemoveInitialScreenOnTransition] is set to true.
     * [topScreen] is removed from the back stack before the [target] screen is added at the top,
     * and is closed if it was in the back stack and is not the [target].
     *
     * Case 2: [shouldRemoveInitialScreenOnTransition] is set to false.
     * Keep all the screens (including [topScreen]) in the back stack.
     */
    fun removeFromStack(target: T) {
        // topScreen is fixed at construction, and minus removes only its first occurrence. For
        // example, [A,B] with root A, given C, becomes [B,C] and A is closed. Once A is gone, it
        // is not closed again.
        if (shouldRemoveInitialScreenOnTransition) {
            val backStack = backStackFlow.value

            // push the [target] into the back stack without the first/root screen
            backStackFlow.value = (backStack - topScreen) + target

            // check if the [target] is the first/root screen of the back stack
            if (topScreen != target && backStack.contains(topScreen)) {
                // close the removed first/root screen
                closeScreen(topScreen)
            }
        } else {
            backStackFlow.update { it + target }
        }
    }

    /**
     * Pushes the [target] onto the [backStack] after the navigation delay, unless a navigation
     * is already in progress.
     */
    fun pushScreen(target: T) {
        // pendingScreen holds the target during the delay, so clearBackStack can close it if the
        // scope ends before the push.
        if (navigateWithDelay { pushAndReset(target) }) {
            pendingScreen = target
        } else {
            // A rejected target is closed, since it will never be pushed.
            closeScreen(target)
        }
    }

    private fun pushAndReset(target: T) {
        removeFromStack(target = target)
        // Cleared after the push because the stack now holds the target.
        pendingScreen = null
    }
}
