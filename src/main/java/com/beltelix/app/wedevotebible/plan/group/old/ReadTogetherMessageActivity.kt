/*
 * Shows the pending approval entries for one group plan and lets the user tick rows and approve or
 * reject them in bulk. The inner adapter holds the entries plus a parallel array of tick flags.
 * The activity connects the three bottom buttons to the adapter and recolors them through
 * updateBottomBar whenever a checkbox changes. An approval sends the ticked user ids to the plan
 * repository in a background task, then reloads the list, starts a group plan sync and posts a
 * PlanChangedEvent. If that leaves the list empty, the screen is closed.
 */
package com.beltelix.app.wedevotebible.plan.group.old

import app.core.AppEventBus
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.CoroutineUtils
import app.core.GroupPlanBl
import app.core.ImageLoader
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.PlanChangedEvent
import app.core.ServiceLocator
import app.core.Strings
import app.core.groupPlanBl
import app.core.syncBusinessLogic
import app.core.syncGroupPlans
import app.core.ThemeColors
import app.core.ToastUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PlanApproveEntity
import com.beltelix.app.wedevotebible.model.PlanApproveResult
import kotlinx.coroutines.launch

class ReadTogetherMessageActivity : RootActivity(), View.OnClickListener {

    /**
     * Resolved only on first use, which is the first approval request.
     */
    private val planRepositoryLazy = lazy { createPlanRepository() }

    private val planRepository: GroupPlanBl
        get() = planRepositoryLazy.value

    private lateinit var selectAllView: TextView
    private lateinit var acceptView: TextView
    private lateinit var rejectView: TextView
    private lateinit var listView: ListView
    private lateinit var messageAdapter: MessageAdapter

    private fun createPlanRepository(): GroupPlanBl {
        return ServiceLocator.groupPlanBl
    }

    private fun syncGroupPlan() {
        lifecycleScope.launch {
            val syncBl = ServiceLocator.syncBusinessLogic()
            syncBl.syncGroupPlans()
            messageAdapter.refreshIfChanged()
        }
    }

    /**
     * Being inner, it uses the activity's intent, layoutInflater and lifecycleScope, and it reads
     * the entries synchronously in init.
     */
    inner class MessageAdapter : BaseAdapter() {

        /**
         * A missing extra becomes an empty id, and that id is still passed to the repository.
         */
        private val planId = intent.getStringExtra("PlanId") ?: ""
        private var entities = mutableListOf<PlanApproveEntity>()
        /**
         * Indexed in step with entities. Every reassignment of entities must reallocate it, or
         * getView would read past its end.
         */
        private var selected = BooleanArray(0)
        private var loadingDialog: LoadingDialog? = null

        override fun getCount(): Int = entities.size
        override fun getItem(position: Int): Any = position
        override fun getItemId(position: Int): Long = position.toLong()

        init {
            loadEntities()
        }

        fun selectedCount(): Int = selected.count { it }

        fun loadEntities() {
            entities = ServiceLocator.groupPlanBl.getPlanApprovals(planId).toMutableList()
            selected = BooleanArray(entities.size)
        }

        /**
         * Only the counts are compared, so a changed list with the same size keeps the old
         * entries. When the sizes differ, all ticks are cleared: three rows with one ticked
         * becoming two rows leaves none ticked.
         */
        fun refreshIfChanged() {
            val newEntities = ServiceLocator.groupPlanBl.getPlanApprovals(planId).toMutableList()
            if (entities.size != newEntities.size) {
                entities = newEntities
                selected = BooleanArray(entities.size)
                notifyDataSetChanged()
            }
        }

        /**
         * If any row is unticked, all get ticked; only a fully ticked list is cleared. On an empty
         * list any() is false, so the fill to false runs and does nothing.
         */
        fun toggleSelectAll() {
            val someNotSelected = selected.any { !it }
            if (someNotSelected) {
                selected.fill(true)
            } else {
                selected.fill(false)
            }
            notifyDataSetChanged()
        }

        /**
         * Collects the user ids of ticked rows. With no rows or no ticks it returns without a
         * request, so the buttons have no effect in their inactive color.
         */
        fun approveSelected(type: PlanApproveResult) {
            if (entities.isEmpty()) return

            val negativeList = ArrayList<String>()
            selected.forEachIndexed { index, isSelected ->
                if (isSelected) {
                    negativeList.add(entities[index].userId)
                }
            }
            if (negativeList.isEmpty()) return

            // Both outcomes end in onApproveDone, with 0 for success and -1 for failure.
            CoroutineUtils.coroutineTask(
                context = this@ReadTogetherMessageActivity,
                coroutineScope = this@ReadTogetherMessageActivity.lifecycleScope,
                backgroundTask = { planRepository.approvePlanUsers(planId, negativeList, type) },
                errorLog = "Failed to approve group plan users for $planId",
                showLoading = true,
                onSuccess = { onApproveDone(0) },
                onFailure = {
                    onApproveDone(-1)
                    true
                }
            )
        }

        /**
         * A nonzero code shows a network-problem toast before the list is refreshed either way.
         */
        private fun onApproveDone(nCode: Int) {
            if (nCode != 0) {
                ToastUtils.showMessage(LocalizedStrings.planBadInternetPlaceholder, false)
            }
            loadingDialog?.takeIf { it.isShowing }?.dismiss()

            // Launched asynchronously; when it finishes, refreshIfChanged reloads the list again
            // if the count moved.
            syncGroupPlan()
            // Reallocates the tick array, so every selection is dropped after an approval.
            loadEntities()
            if (entities.isEmpty()) {
                // Nothing left to approve, so the screen is left.
                this@ReadTogetherMessageActivity.onBackPressed()
            } else {
                notifyDataSetChanged()
            }
            AppEventBus.getDefault().post(PlanChangedEvent(planId))
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.adapter_plan_message_item_layout, null)
            val checkBox = view.findViewById<CheckBox>(R.id.adapter_plan_message_CheckBox)
            val nameView = view.findViewById<TextView>(R.id.adapter_plan_message_name_TextView)
            val contentView = view.findViewById<TextView>(R.id.adapter_plan_message_content_TextView)
            val avatarView = view.findViewById<ImageView>(R.id.adapter_plan_message_avatar)
            val entity = entities[position]

            nameView.text = entity.userName
            if (entity.desc.isEmpty()) {
                contentView.text = Strings.noContentMessage
            } else {
                contentView.text = entity.desc
            }

            ImageLoader.loadImage(avatarView, entity.avatarPath, R.drawable.ic_default_avatar, -1f, null, 0, false)
            // A recycled view still carries the listener of its previous position
            checkBox.setOnCheckedChangeListener(null)
            // Set while no listener is attached, so restoring the stored state does not fire the
            // callback and rewrite selected.
            checkBox.isChecked = selected[position]

            // A tap anywhere on the row goes through the checkbox, toggling it and running the
            // listener below.
            view.setOnClickListener { checkBox.performClick() }
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                selected[position] = isChecked
                updateBottomBar()
            }

            return view
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() reports true, setup stops before any view or adapter exists.
        if (launchLoading()) return

        setContentView(R.layout.activity_plan_message_layout)
        findViews()

        selectAllView.setOnClickListener(this)
        acceptView.setOnClickListener(this)
        rejectView.setOnClickListener(this)

        // Must be assigned before syncGroupPlan, whose coroutine calls the lateinit
        // messageAdapter.
        messageAdapter = MessageAdapter()
        listView.adapter = messageAdapter
        syncGroupPlan()
    }

    private fun findViews() {
        selectAllView = findViewById(R.id.plan_message_all_TextView)
        selectAllView.text = LocalizedStrings.buttonTitleSelectAll
        acceptView = findViewById(R.id.plan_message_accept_TextView)
        acceptView.text = LocalizedStrings.agreePlanButton
        rejectView = findViewById(R.id.plan_message_reject_TextView)
        rejectView.text = Strings.planShareRefuse
        listView = findViewById(R.id.plan_message_ListView)
    }

    private fun updateBottomBar() {
        // The label reads "deselect all" only when the list is nonempty and every row is ticked,
        // matching the rule in toggleSelectAll; three of three ticked switches it, two of three
        // does not.
        if (messageAdapter.count > 0 && messageAdapter.selectedCount() == messageAdapter.count) {
            selectAllView.text = Strings.deselectAllButtonTitle
        } else {
            selectAllView.text = LocalizedStrings.buttonTitleSelectAll
        }
        if (messageAdapter.selectedCount() > 0) {
            acceptView.setTextColor(ThemeColors.activeTextColor)
            rejectView.setTextColor(ThemeColors.activeTextColor)
        } else {
            acceptView.setTextColor(ThemeColors.inactiveTextColor)
            rejectView.setTextColor(ThemeColors.inactiveTextColor)
        }
    }

    /**
     * Matches by identity against the three bottom views; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            selectAllView -> {
                messageAdapter.toggleSelectAll()
                updateBottomBar()
            }
            acceptView -> {
                messageAdapter.approveSelected(PlanApproveResult.Approved)
            }
            rejectView -> {
                messageAdapter.approveSelected(PlanApproveResult.Rejected)
            }
        }
    }
}
