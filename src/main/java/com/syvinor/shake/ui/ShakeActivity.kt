/*
 * Hosts the SDK's screens as fragments stacked in one root view and routes launch intents to the
 * first screen. Each open method pops the top entry if it is the same screen, then adds a new
 * fragment whose tag and back-stack name are its simple class name. currentFragmentName and
 * onBackPressed read those names to decide what to pop, when to return home and when to close.
 * Report, chat and recording objects come from ServiceLocator at construction and may be null, so
 * every use is null-safe. closeShake, dismissShake, recordVideo and grabScreenshot each mark Shake
 * inactive and finish the activity.
 */
package com.syvinor.shake.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentTransaction
import com.syvinor.shake.R
import com.syvinor.shake.internal.AppContextProvider
import com.syvinor.shake.internal.ActivityHistoryDetailFragment
import com.syvinor.shake.internal.ActivityHistoryFragment
import com.syvinor.shake.internal.ChatFragment
import com.syvinor.shake.internal.HistoryItem
import com.syvinor.shake.internal.HomeFragment
import com.syvinor.shake.internal.InspectFragment
import com.syvinor.shake.internal.NewChatFragment
import com.syvinor.shake.internal.NewTicketFragment
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.ShakeNavigator
import com.syvinor.shake.internal.TicketMarkFragment
import com.syvinor.shake.internal.ReportSession
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.shake.recording.RecordingController
import com.syvinor.shake.internal.utils.AppLogger
import com.syvinor.shake.internal.utils.KeyboardUtils
import com.syvinor.shake.ui.base.LoggerActivity
import com.syvinor.shake.internal.ChatSession
import java.util.ArrayList

internal class ShakeActivity : LoggerActivity(R.layout.shake_sdk_activity), ShakeNavigator {

    /**
     * Looked up once when the instance is constructed; a null value turns the matching stop,
     * clear, close or recording calls below into no-ops.
     */
    private var reportSession: ReportSession? = ServiceLocator.reportSession()
    private var chatSession: ChatSession? = ServiceLocator.viewModelStore()
    private var recorder: RecordingController? = ServiceLocator.recordingController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.info("Shake opened.")

        // Routing happens only on first creation: after recreation the fragment manager restores
        // the back stack itself, and routing again would add a second copy of the screen.
        if (savedInstanceState == null) {
            // build and send first screen request
            val shakeIntent = intent
            handleIntent(shakeIntent)
        }

        // apply theme
        val theme = ServiceLocator.shakeThemeLoader()
        // Without a theme, the window and root view keep their layout defaults; with one, the
        // status bar and root background share the theme's background color.
        if (theme != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = theme.backgroundColor

            val rootView = findViewById<View?>(R.id.shake_sdk_root_view)
            if (rootView != null) {
                rootView.setBackgroundColor(theme.backgroundColor)
            }
        }
    }

    /**
     * An intent delivered to an existing instance is routed the same way, on top of the current
     * back stack.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(shakeIntent: Intent) {
        // A missing extra defaults to 0, so a bare intent opens home; 1 opens a new ticket, 99 a
        // new chat, and any unlisted value such as 2 closes the activity without adding a screen.
        val shakeScreen = shakeIntent.getIntExtra("shakeScreen", 0)
        when (shakeScreen) {
            0 -> openHome()
            1 -> openNewTicket()
            3 -> {
                val chatId = shakeIntent.getStringExtra("ticketId")
                // A missing ticket id is passed on as an empty string rather than null.
                openChat(chatId ?: "")
            }
            99 -> openNewChat()
            else -> finish()
        }
    }

    fun openHome() {
        AppLogger.debug("Home screen displayed")

        // Pop the same screen if it is already on top
        if (currentFragmentName() == HomeFragment::class.java.simpleName) {
            // Popping first keeps two home screens from stacking when home is requested while it
            // is already on top.
            supportFragmentManager.popBackStackImmediate()
        }

        // Open home fragment
        val fragment = HomeFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // add rather than replace keeps the screens below alive in the container under the new
        // one.
        fragmentTransaction.add(
            R.id.shake_sdk_root_view, fragment, HomeFragment::class.java.simpleName
        )
        // The back-stack name must match the tag, since currentFragmentName and onBackPressed
        // compare against it.
        fragmentTransaction.addToBackStack(HomeFragment::class.java.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    override fun openChat(ticketId: String) {
        AppLogger.debug("Chat screen displayed")

        // Pop a chat screen if it is already on top
        if (currentFragmentName() == ChatFragment::class.java.simpleName
            || currentFragmentName() == NewChatFragment::class.java.simpleName
        ) {
            // Either chat screen on top is replaced, so moving from a new chat to a chat leaves
            // one chat entry, not two.
            supportFragmentManager.popBackStackImmediate()
        }

        // Create chat fragment
        val bundle = Bundle()
        bundle.putSerializable("ticketId", ticketId)
        val fragment = ChatFragment()
        fragment.arguments = bundle

        // Open chat
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.shake_sdk_root_view, fragment, ChatFragment::class.java.simpleName
        )
        fragmentTransaction.addToBackStack(ChatFragment::class.java.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    override fun openNewChat() {
        AppLogger.debug("New chat screen displayed")

        // Pop the same screen if it is already on top
        if (currentFragmentName() == NewChatFragment::class.java.simpleName) {
            supportFragmentManager.popBackStackImmediate()
        }

        // Open new chat fragment
        val fragment = NewChatFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.shake_sdk_root_view, fragment, NewChatFragment::class.java.simpleName
        )
        fragmentTransaction.addToBackStack(NewChatFragment::class.java.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    override fun openInspect() {
        AppLogger.debug("Inspect screen displayed")

        // Pop the same screen if it is already on top
        if (currentFragmentName() == InspectFragment::class.java.simpleName) {
            supportFragmentManager.popBackStackImmediate()
        }

        // Open inspect fragment
        val fragment = InspectFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.shake_sdk_root_view, fragment, InspectFragment::class.java.simpleName
        )
        fragmentTransaction.addToBackStack(InspectFragment::class.java.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    override fun openNewTicket() {
        AppLogger.debug("NewTicket screen displayed")

        // Pop the same screen if it is already on top
        if (currentFragmentName() == NewTicketFragment::class.java.simpleName) {
            supportFragmentManager.popBackStackImmediate()
        }

        // Open new ticket fragment
        val fragment = NewTicketFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.shake_sdk_root_view, fragment, NewTicketFragment::class.java.simpleName
        )
        fragmentTransaction.addToBackStack(NewTicketFragment::class.java.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    override fun openTicketMark(attachment: Attachment) {
        AppLogger.debug("TicketMark screen displayed")

        // Pop the same screen if it is already on top
        if (currentFragmentName() == TicketMarkFragment::class.java.simpleName) {
            supportFragmentManager.popBackStackImmediate()
        }

        // Create TicketMark fragment
        val bundle = Bundle()
        // Only the attachment id travels in the arguments, not the attachment itself.
        bundle.putSerializable("attachmentId", attachment.id)
        val fragment = TicketMarkFragment()
        fragment.arguments = bundle

        // Open TicketMark
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.shake_sdk_root_view, fragment, TicketMarkFragment::class.java.simpleName
        )
        fragmentTransaction.addToBackStack(TicketMarkFragment::class.java.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    override fun openActivityHistory() {
        AppLogger.debug("Activity history screen displayed")

        // Pop the same screen if it is already on top
        if (currentFragmentName() == ActivityHistoryFragment::class.java.simpleName) {
            supportFragmentManager.popBackStackImmediate()
        }

        // Open Activity history fragment
        val fragment = ActivityHistoryFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.shake_sdk_root_view, fragment, ActivityHistoryFragment::class.java.simpleName
        )
        fragmentTransaction.addToBackStack(ActivityHistoryFragment::class.java.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    override fun openActivityHistoryDetail(
        title: Int,
        details: ArrayList<HistoryItem>,
    ) {
        AppLogger.debug("Activity history detail screen displayed")

        // Pop the same screen if it is already on top
        if (currentFragmentName() == ActivityHistoryDetailFragment::class.java.simpleName) {
            supportFragmentManager.popBackStackImmediate()
        }

        // Create Activity history fragment
        val bundle = Bundle()
        // The list goes in as a Serializable, so its items have to be serializable when the bundle
        // is saved.
        bundle.putSerializable("detailFragment", details)
        bundle.putInt("detailFragmentTitle", title)
        val fragment = ActivityHistoryDetailFragment()
        fragment.arguments = bundle

        // Open Activity history details
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.shake_sdk_root_view,
            fragment,
            ActivityHistoryDetailFragment::class.java.simpleName
        )
        fragmentTransaction.addToBackStack(ActivityHistoryDetailFragment::class.java.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    /**
     * Delegating keeps the session and last-screen rules of onBackPressed in one place.
     */
    override fun goBack() {
        onBackPressed()
    }

    override fun recordVideo() {
        AppLogger.debug("Record video pressed")

        // The flags are set and recording is started before finishing; with a null recorder only
        // the flags change.
        AppContextProvider.setShakeActive(false)
        AppContextProvider.setRecordVideo(true)
        recorder?.startRecording()
        finish()
    }

    override fun grabScreenshot() {
        AppLogger.debug("Grab screenshot pressed")

        // Unlike recordVideo, nothing is started here; only the flags are set before the activity
        // finishes.
        AppContextProvider.setShakeActive(false)
        AppContextProvider.setGrabScreenshot(true)
        finish()
    }

    override fun onBackPressed() {
        AppLogger.debug("Navigated back")

        KeyboardUtils.hideKeyboard(this)
        val entryCount = supportFragmentManager.backStackEntryCount
        // Requires a non-empty back stack: with zero entries the index is -1 and the lookup
        // throws.
        val backEntry = supportFragmentManager.getBackStackEntryAt(entryCount - 1)

        // Leaving the new-ticket screen by back ends the report and chat sessions, whatever the
        // stack depth.
        if (backEntry.name == NewTicketFragment::class.java.simpleName) {
            stopSessions()
        }

        // Last screen: close Shake or go back home
        if (entryCount == 1) {
            // Example: a stack holding only Home or Inspect closes Shake, while a stack holding
            // only NewTicket is popped and replaced by Home, so back from a lone form, chat or new
            // chat lands on home instead of closing.
            if (backEntry.name != NewTicketFragment::class.java.simpleName
                && backEntry.name != ChatFragment::class.java.simpleName
                && backEntry.name != NewChatFragment::class.java.simpleName
            ) {
                closeShake()
            } else {
                supportFragmentManager.popBackStackImmediate()
                openHome()
            }
            return
        }

        // With two or more entries, the default handling pops the top fragment.
        super.onBackPressed()
    }

    /**
     * Passes false to close, where dismissShake passes true; only this path cancels a recording,
     * and only when another activity sits below it in the task.
     */
    override fun closeShake() {
        AppLogger.info("Shake closed")

        AppContextProvider.setShakeActive(false)

        // Stop report and chat sessions
        stopSessions()
        reportSession?.close(false)

        // Notify dismiss listener
        AppContextProvider.getGlobalReportConfiguration()?.let {
            // The listener is called only when a global configuration exists and has one set.
            it.shakeDismissListener?.onShakeDismiss()
        }

        // Cancel recording when Shake isn't the task root
        if (!isTaskRoot) {
            recorder?.cancelRecording()
        }

        finish()
    }

    /**
     * Same teardown as closeShake, except that it calls close(true) and leaves any recording
     * running.
     */
    override fun dismissShake() {
        AppLogger.info("Shake closed")

        AppContextProvider.setShakeActive(false)

        // Stop report and chat sessions
        stopSessions()
        reportSession?.close(true)

        // Notify dismiss listener
        AppContextProvider.getGlobalReportConfiguration()?.let {
            it.shakeDismissListener?.onShakeDismiss()
        }

        finish()
    }

    /**
     * Shared by back navigation from the new-ticket screen and by both close paths; a null session
     * is skipped.
     */
    private fun stopSessions() {
        reportSession?.stop()
        chatSession?.clear()
    }

    private fun currentFragmentName(): String {
        val entryCount = supportFragmentManager.backStackEntryCount
        val backEntry = if (entryCount > 0)
            supportFragmentManager.getBackStackEntryAt(
                entryCount - 1
            )
        else null

        // An empty stack or an unnamed entry gives an empty string, which matches no fragment
        // name, so the open methods then pop nothing.
        return backEntry?.name ?: ""
    }
}
