/*
 * Shows the members of a group reading plan in a searchable list, lets a plan master tick
 * non-admin members and remove them, and opens a per-member statistics screen when a row is
 * tapped. The activity binds its views first, then builds MemberAdapter, whose constructor loads
 * every member page from groupPlanBl outside any coroutine. After that it starts a background
 * member sync that reloads the list when it succeeds. The adapter keeps the full list, the
 * filtered visible list and a BooleanArray of ticks indexed by visible position, and search, edit
 * toggles, reloads and removals rewrite these together before calling notifyDataSetChanged. The
 * activity field isEditMode is read by getView to decide both checkbox visibility and what a row
 * tap does.
 */
package com.beltelix.app.wedevotebible.plan.group.old

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.ActionDialog
import app.core.ActionDialogBuilder
import app.core.ImageLoader
import app.core.LoadingDialog
import app.core.ResultStatus
import app.core.ServiceLocator
import app.core.groupPlanBl
import app.core.syncBusinessLogic
import app.core.syncPlanMembers
import app.core.Strings
import app.core.ToastUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PlanUserEntity
import com.beltelix.app.wedevotebible.model.PlanUserRole
import com.beltelix.app.wedevotebible.plan.group.PlanStatisticPersonActivity
import kotlinx.coroutines.launch

class ReadTogetherMemberActivity : RootActivity(), View.OnClickListener {
    lateinit var emptyLayout: View
    lateinit var bottomLayout: View
    private lateinit var listView: ListView
    lateinit var memberAdapter: MemberAdapter
    private lateinit var searchEditText: EditText
    lateinit var selectAllView: TextView
    lateinit var removeView: TextView
    private lateinit var editView: TextView
    /**
     * True while the bottom remove bar is shown; it is set by the edit button, and cleared after a
     * removal or when loadMembers finds the user may not manage members.
     */
    private var isEditMode: Boolean = false
    lateinit var processDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading())
            return

        setContentView(R.layout.activity_plan_member_layout)

        // bindViews must run before setupViews, because the adapter's constructor calls
        // loadMembers, which writes to editView and bottomLayout.
        bindViews()
        setupViews()
    }

    private fun setupViews() {
        processDialog = LoadingDialog(this, Strings.messageLoadingContent())
        selectAllView.setOnClickListener(this)
        editView.setOnClickListener(this)
        removeView.setOnClickListener(this)

        memberAdapter = MemberAdapter()
        listView.adapter = memberAdapter
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The keyword is lowercased here, and filter lowercases each nickname, so the
                // match ignores case on both sides.
                memberAdapter.filter(s.toString().lowercase())
                if (memberAdapter.isEmpty) {
                    emptyLayout.visibility = View.VISIBLE
                    listView.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.GONE
                    listView.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        // The adapter already holds locally loaded members at this point; this refresh only
        // reloads them if the sync reports Success.
        memberAdapter.syncGroupPlanUsers()
    }

    inner class MemberAdapter : BaseAdapter() {
        var visibleMembers: ArrayList<PlanUserEntity> = arrayListOf()
        var allMembers: ArrayList<PlanUserEntity> = arrayListOf()


        /**
         * Tick flags indexed by position in visibleMembers, not in allMembers, so every change of
         * the visible list replaces this array and drops earlier ticks.
         */
        var checkedStates: BooleanArray = booleanArrayOf()
        /**
         * An intent without a PlanId extra leaves this empty rather than null.
         */
        private val planId: String = intent.getStringExtra("PlanId") ?: ""

        override fun getCount(): Int {
            return visibleMembers.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        init {
            loadMembers()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            @SuppressLint("ViewHolder", "InflateParams")
            val convertView: View = convertView ?: layoutInflater.inflate(R.layout.adapter_plan_member_item_layout, null)

            val checkBox = convertView.findViewById<CheckBox>(R.id.adapter_plan_member_CheckBox)
            val nameTextView = convertView.findViewById<TextView>(R.id.adapter_plan_member_name_TextView)
            val avatarView = convertView.findViewById<ImageView>(R.id.adapter_plan_member_avatar)
            val authorItem = visibleMembers[position]
            nameTextView.text = authorItem.nickname
            ImageLoader.loadImage(
                avatarView,
                authorItem.avatarPath,
                com.ralterix.bible.R.drawable.ic_default_avatar,
            )

            val byTextView = convertView.findViewById<TextView>(R.id.adapter_plan_member_content_TextView)
            byTextView.text = Strings.labelGroupplanManager()
            if (authorItem.userRole == PlanUserRole.Admin)
                byTextView.visibility = View.VISIBLE
            else
                byTextView.visibility = View.GONE

            // Admin rows never get a checkbox, so they can only be ticked through checkedStates
            // directly, which selectAll and removeSelected both guard against.
            if (isEditMode && authorItem.userRole != PlanUserRole.Admin)
                checkBox.visibility = View.VISIBLE
            else
                checkBox.visibility = View.GONE

            // A recycled row still carries the listener of its previous position.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = checkedStates[position]
            // In edit mode a row tap goes through performClick, so the checked-change listener
            // below records the tick and refreshes the select-all label.
            convertView.setOnClickListener {
                if (isEditMode)
                    checkBox.performClick()
                else
                    openStatistic(position)
            }
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                checkedStates[position] = isChecked
                refreshSelectAll()
            }

            val lineMiddle = convertView.findViewById<View>(R.id.adapter_plan_member_content_divide_line_middle)
            val lineBottom = convertView.findViewById<View>(R.id.adapter_plan_member_content_divide_line_end)
            // Every row but the last shows the middle divider; with count 3, rows 0 and 1 get the
            // middle line and row 2 gets the end line.
            if (position < count - 1) {
                lineMiddle.visibility = View.VISIBLE
                lineBottom.visibility = View.GONE
            } else {
                lineMiddle.visibility = View.GONE
                lineBottom.visibility = View.VISIBLE
            }
            return convertView
        }

        private fun openStatistic(position: Int) {
            val intent = Intent(this@ReadTogetherMemberActivity, PlanStatisticPersonActivity::class.java)
            intent.putExtra("PlanId", planId)
            intent.putExtra("PlanUserId", visibleMembers[position].userId)
            // onActivityResult reloads the member list for any result, so whatever changed on the
            // statistics screen shows on return.
            this@ReadTogetherMemberActivity.startActivityForResult(
                intent,
                56,
            )
        }

        fun loadMembers() {
            // Keeps fetching pages until an empty one comes back.
            allMembers = ArrayList(ServiceLocator.groupPlanBl.getPlanUsers(planId, 0))
            // Each request passes the number of members already gathered as the offset; pages of
            // 20, 20 and 5 followed by an empty page end with allMembers holding 45 entries.
            do {
                visibleMembers =
                    ArrayList(ServiceLocator.groupPlanBl.getPlanUsers(planId, allMembers.size))
                allMembers.addAll(visibleMembers)
            } while (visibleMembers.isNotEmpty())
            // A reload always clears the ticks and shows the full list, whatever text the search
            // box holds.
            checkedStates = BooleanArray(allMembers.size)
            visibleMembers = allMembers

            val isMaster = intent.getBooleanExtra("PlanMaster", false)
            // Managing needs both the PlanMaster extra and at least two members, since a plan with
            // only its owner leaves nobody to remove.
            val canManageMembers = visibleMembers.size > 1 && isMaster
            if (canManageMembers) {
                editView.visibility = View.VISIBLE
            } else {
                editView.visibility = View.GONE
                isEditMode = false
                bottomLayout.visibility = View.GONE
            }

        }

        fun removeSelected() {
            processDialog.show()
            val removeMemberIds = arrayListOf<String>()
            // checkedStates can be longer than visibleMembers after a search with no matches,
            // because filter keeps the old array then, so indices past the visible list are
            // skipped.
            checkedStates.forEachIndexed { index, checked ->
                if (index >= visibleMembers.size) return@forEachIndexed
                val item = visibleMembers[index]
                if (checked && item.userRole != PlanUserRole.Admin) {
                    removeMemberIds.add(item.userId)
                }
            }
            // The removal runs in the activity's lifecycle scope, and the loading dialog shown
            // above is dismissed in the finally block whether removal succeeds or fails.
            this@ReadTogetherMemberActivity.lifecycleScope.launch {
                try {
                    ServiceLocator.groupPlanBl.removeUsersFromGroup(planId, removeMemberIds)
                    // The list is reloaded only if the activity is still open; any throwable from
                    // the removal or the reload shows a failure toast instead.
                    if (!this@ReadTogetherMemberActivity.isFinishing) {
                        this@ReadTogetherMemberActivity.isEditMode = false
                        loadMembers()
                        notifyDataSetChanged()
                    }
                } catch (e: Throwable) {
                    ToastUtils.showToast(Strings.removeMemberFailed, false)
                } finally {
                    if (this@ReadTogetherMemberActivity.processDialog.isShowing) {
                        this@ReadTogetherMemberActivity.processDialog.dismiss()
                    }
                }
            }
        }

        fun clearSelection() {
            checkedStates.fill(false)
            notifyDataSetChanged()
        }

        /**
         * Counts ticks across the whole array, including entries beyond the visible list.
         */
        fun getSelectedCount(): Int {
            var count = 0
            checkedStates.forEach {
                if (it)
                    count += 1
            }
            return count
        }

        fun selectAll(isSelectAll: Boolean) {
            if (visibleMembers.isEmpty() || checkedStates.isEmpty())
                return
            // The loop starts at 1, so the row at position 0 is never ticked or unticked here, and
            // admin rows are skipped as well.
            for (i in 1 until checkedStates.size) {
                if (i < visibleMembers.size && visibleMembers[i].userRole != PlanUserRole.Admin)
                    checkedStates[i] = isSelectAll
            }
            notifyDataSetChanged()
        }

        fun filter(keyword: String) {
            // An empty keyword restores the shared full list, so visibleMembers and allMembers
            // refer to the same ArrayList again.
            if (keyword.isEmpty()) {
                visibleMembers = allMembers
                checkedStates = BooleanArray(visibleMembers.size)
            } else {
                visibleMembers = arrayListOf()
                allMembers.forEach {
                    val name = it.nickname.lowercase()
                    // Plain substring match: the keyword "jo" keeps "John", lowercased to "john",
                    // and also "Marjorie".
                    if (name.contains(keyword)) {
                        visibleMembers.add(it)
                    }
                }
                // With no matches the old tick array is kept, which is why removeSelected and
                // selectAll check indices against visibleMembers.
                if (visibleMembers.isNotEmpty())
                    checkedStates = BooleanArray(visibleMembers.size)
            }
            notifyDataSetChanged()
        }

        fun syncGroupPlanUsers() {
            this@ReadTogetherMemberActivity.lifecycleScope.launch {
                try {
                    val syncResult = ServiceLocator.syncBusinessLogic().syncPlanMembers(planId)
                    // Failed or non-success syncs are ignored silently, and the list keeps the
                    // members loaded before the sync.
                    if (syncResult.status == ResultStatus.Success && !this@ReadTogetherMemberActivity.isFinishing) {
                        loadMembers()
                        notifyDataSetChanged()
                    }
                } catch (throwable: Throwable) {
                }
            }
        }

    }

    private fun bindViews() {
        selectAllView = findViewById(R.id.plan_member_select_all_TextView)
        selectAllView.text = Strings.buttonTitleSelectAll()
        editView = findViewById(R.id.plan_member_edit_TextView)
        removeView = findViewById(R.id.plan_member_remove_TextView)
        removeView.text = Strings.planRemove
        listView = findViewById(R.id.plan_member_ListView)
        bottomLayout = findViewById(R.id.plan_member_bottom_layout)
        searchEditText = findViewById(R.id.plan_member_search_EditText)
        searchEditText.hint = Strings.buttonSearch
        editView.text = Strings.manageTitle
        emptyLayout = findViewById(R.id.plan_member_empty_layout)
        val emptyTextView = findViewById<TextView>(R.id.plan_member_empty_TextView)
        emptyTextView.text = Strings.noParticipantsFound
    }

    /**
     * Request code and result code are not checked, so returning from any activity started here
     * reloads the members.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        memberAdapter.loadMembers()
        memberAdapter.notifyDataSetChanged()
    }

    private fun refreshSelectAll() {
        // The label flips to deselect once all rows but one are ticked; with 5 visible rows, 4
        // ticks switch it.
        if (memberAdapter.getSelectedCount() == memberAdapter.count - 1)
            selectAllView.text = Strings.deselectAllButtonTitle
        else
            selectAllView.text = Strings.buttonTitleSelectAll()
    }

    override fun onClick(v: View) {
        when (v) {
            selectAllView -> {
                // The current label stands in for the state, so a label reading select-all means
                // tick everything and any other label means untick.
                memberAdapter.selectAll(selectAllView.text == Strings.buttonTitleSelectAll())
                refreshSelectAll()
            }
            // With nothing ticked a toast is shown and no dialog opens; otherwise removal happens
            // only after the user confirms.
            removeView -> if (memberAdapter.getSelectedCount() == 0) {
                ToastUtils.showToast(Strings.messageSearchNote(), false)
            } else {
                val builder = ActionDialogBuilder(Strings.labelDeletePrompt, Strings.removeMemberConfirmMessage())
                builder.confirmListener = View.OnClickListener {
                    memberAdapter.removeSelected()
                }
                val actionDialog = ActionDialog(this, builder)
                actionDialog.show()
                actionDialog.adjustSize()
            }
            editView -> {
                if (isEditMode) {
                    editView.text = Strings.manageTitle
                    isEditMode = false
                    bottomLayout.visibility = View.GONE
                } else {
                    editView.text = Strings.finishButtonTitle
                    isEditMode = true
                    bottomLayout.visibility = View.VISIBLE
                }
                // Clearing also redraws every row, so checkboxes appear or disappear straight away
                // to match the new mode.
                memberAdapter.clearSelection()
            }
        }
    }
}
