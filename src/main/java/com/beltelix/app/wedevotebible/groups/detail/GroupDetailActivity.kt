package com.beltelix.app.wedevotebible.groups.detail

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.CoroutineUtils
import app.core.GroupViewModel
import app.core.Repositories
import app.core.Strings
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupActivity
import kotlinx.coroutines.delay

/**
 * Group hub screen. Hosts [GroupDetailContent] in Compose and binds its actions
 * (sign-in, prayer practice, plans, prayer wall, invite sharing) to navigation.
 */
internal class GroupDetailActivity : RootActivity() {

    // Group id and name taken from the launching intent.
    private var groupId: String = ""
    /**
     * Keeps the last non-empty name seen across recompositions, so a later blank lookup does not
     * clear the title.
     */
    private var groupName: String = ""

    // The back button closes this screen.
    private val backAction: () -> Unit = { close() }

    private val vm: GroupViewModel by viewModels()

    // MARK: - Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning early here means no Compose content is ever set for this launch.
        if (launchLoading()) return
        setContent { CompositionLocalProvider(LocalStrings provides Strings) { PelneTecTheme { MainApplication().ApplicationWrapper { GroupDetailContent() } } } }
    }

    // MARK: - Composition host

    @Composable
    private fun GroupDetailContent() {
        // Runs on every recomposition; an empty extra leaves any earlier groupId in place rather
        // than clearing it.
        val extrasGroupId = intent.getStringExtra(AppRoutes.EXTRA_GROUP_ID).orEmpty()
        if (extrasGroupId.isNotEmpty()) groupId = extrasGroupId

        // An explicit name from the intent wins; only without one is the name looked up by id, and
        // no lookup happens when the id is empty.
        val intentGroupName = intent.getStringExtra(AppRoutes.EXTRA_GROUP_NAME)
        val argumentName = intentGroupName
            ?: extrasGroupId.takeIf { it.isNotEmpty() }?.let { gid ->
                mainCoroutineRuntime.groupBl()?.getById(gid)?.name
            }

        val copy = Strings

        val defaultTitle = copy.labelGroupDetailTitle
        // An empty looked-up name is ignored, so the screen falls back to the default title, e.g.
        // "" shows labelGroupDetailTitle.
        if (argumentName != null && argumentName.isNotEmpty()) groupName = argumentName
        val displayedName = groupName.ifEmpty { defaultTitle }

        val viewModel = viewModel<GroupDetailHubViewModel>(
            factory = groupDetailHubViewModelFactory {
                initializer {
                    // With an id the hub is built for that group; without one it passes groupId =
                    // null and reads its data through the runtime readers.
                    if (extrasGroupId.isNotEmpty()) {
                        GroupDetailHubViewModel(this[AccountStateProviderKey] ?: mainCoroutineRuntime.accountState, extrasGroupId)
                    } else {
                        val runtime = mainCoroutineRuntime
                        GroupDetailHubViewModel(runtime.accountState, groupId = null, localSnapshotSource = { runtime.groupHubSnapshot(it) }, prayerStarterReader = { runtime.iHaveStartedPrayerPractice(it) }, myUserIdReader = { runtime.myUserId() }, startedPlanReader = { runtime.startedPlan(it) })
                    }
                }
            },
        )
        val accountState by viewModel.accountState.collectAsStateWithLifecycle()
        // Any account state other than SignedIn, including loading, counts as signed out here.
        val signedIn = accountState is SignedIn

        // Shortly after a signed-in open with a pending practice, flag it on the view model.
        val pendingPractice by vm.pendingPractice.collectAsStateWithLifecycle()
        // Keyed on both values, so the effect restarts when either changes; leaving the screen or
        // a key change within 800 ms cancels the pending highlight.
        LaunchedEffect(signedIn, pendingPractice) {
            if (signedIn && pendingPractice != null) {
                delay(800L)
                vm.setPracticeHighlighted(true)
            }
        }

        // Activity-layer actions: sign-in and navigation go through the router.
        val router = appRouter
        // Both sign-in entry points push the same account route with signInRequired = true.
        GroupDetailHubScreen(
            state = viewModel,
            actions = GroupDetailHubActions(
                goSignIn = { router.push(AppRoutes.Account.route(signInRequired = true)) },
                startPrayer = this::startPrayerPractice,
                openPlan = { id -> openPlanDetail(id) },
                openInbox = { router.push(AppRoutes.GroupPrayInbox) },
                back = backAction,
                openPrayer = { practiceId -> openPlanPrayer(practiceId) },
                openPrayWall = { id, name -> router.push(AppRoutes.PrayerWall.forGroup(id, name)) },
                shareInvite = { shareInvite(this@GroupDetailActivity) },
                signInToStart = SignInToStartActions(goSignIn = { router.push(AppRoutes.Account.route(signInRequired = true)) }, learnPrayer = { router.push(AppRoutes.PrayerPathway) }),
                prayerSection = {
                // The anniversary banner is shown in every hub state.
                AnniversaryBanner()
                if (signedIn) PrayerReminderSection()
            },
            ),
            displayedName = displayedName,
        )
    }

    // MARK: - Actions

    // Opens the prayer-practice start flow.
    private fun startPrayerPractice() {
        openPrayerStart(context = this)
    }

    /**
     * Shares an invite card for this group with the localized invite message
     * from [Strings.groupDetailShareInvite].
     */
    private fun shareInvite(activity: Activity) {
        // Reads the stored name, which stays empty when none was resolved, so the invite may carry
        // an empty group name.
        val groupName = groupName
        ShareGroupInvite.share(
            context = activity,
            groupName = groupName,
            message = Strings.groupDetailShareInvite(groupName),
        )
    }

    companion object {
        /** Joins the reading plan of [groupActivity], then opens it from [activity]. */
        suspend fun joinReadingPlan(activity: Activity, groupActivity: GroupActivity) {
            // The plan is opened after the join task returns, including when that task has failed.
            CoroutineUtils.runTask {
                Repositories.planRepository().joinActivity(groupActivity.activityId, "")
            }
            openJoinedPlan(groupActivity, activity::startActivity)
        }
    }
}
