/*
 * Shows how many members of a group reading plan are online, together with a row of their avatars.
 * updateGroupInfo first shows a one-person list holding the current user. It then fetches the
 * online users for the plan instance in a coroutine on MainScope and replaces the list and count.
 * The scope is cancelled when the view leaves the window, which stops a pending fetch.
 */
package com.beltelix.app.wedevotebible.bible.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.CountryCodeUtil
import app.core.ErrorHandler
import app.core.PlanReadArgs
import app.core.ImageLoader
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.groupPlanBl
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.model.PlanUserEntity
import com.beltelix.app.wedevotebible.model.PlanUserRole
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ToolReadPlanGroupInfoLayout(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private val countText: TextView
    private val memberRecycler: CustomRecyclerView
    /**
     * Exposes the member list to callers that need the RecyclerView itself.
     */
    val dataRecyclerView get() = memberRecycler
    private val memberAdapter: MemberAdapter = MemberAdapter()
    /**
     * A main-thread scope, so showMembers can touch views after the suspend call; once
     * onDetachedFromWindow cancels it, blocks launched on it no longer run.
     */
    private val scope = MainScope()

    init {
        inflate(context, R.layout.tools_read_plan_group_header_list_info_layout, this)
        countText = findViewById(R.id.plan_group_count_TextView)
        memberRecycler = findViewById(R.id.plan_group_member_info_RecyclerView)
        memberRecycler.adapter = memberAdapter
    }

    fun updateGroupInfo(executePlanEntity: PlanReadArgs) {
        // Shows the current user at once so the header is not blank while the fetch runs.
        showMembers(ArrayList(), 0)
        scope.launch(ErrorHandler.handler) {
            val result = ServiceLocator.groupPlanBl
                .getGroupPlanOnlineUsers(executePlanEntity.entity.instanceId)
            // Copied into an ArrayList because showMembers may append to it.
            showMembers(ArrayList(result.users), result.count)
        }
    }

    private fun showMembers(listUser: ArrayList<PlanUserEntity>?, count: Int) {
        var newCount = count
        // A count of 0 still shows one entry: the current user as a Reader with an empty name, and
        // the label reads 1. This also happens when users come back but count is 0.
        if (newCount == 0) {
            listUser?.add(
                PlanUserEntity(
                    CountryCodeUtil.currentUserId(),
                    "",
                    CountryCodeUtil.currentUser().avatarPath,
                    PlanUserRole.Reader
                )
            )
            newCount = 1
        }

        memberAdapter.setDataList(listUser)
        countText.text = "$newCount ${LocalizedStrings.labelTextPeople}"
    }

    override fun onDetachedFromWindow() {
        scope.cancel()
        super.onDetachedFromWindow()
    }

    private class MemberAdapter : BaseRecycleAdapter<PlanUserEntity, MemberViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            return MemberViewHolder(parent)
        }
    }


    private class MemberViewHolder(parent: ViewGroup) : BaseViewHolder(
        parent, R.layout.plan_read_member_icon_layout
    ) {
        private val avatarView: ImageView =
            itemView.findViewById(R.id.plan_read_member_icon_ImageView)

        /**
         * Items are PlanUserEntity, matching what MemberAdapter holds. Only the avatar is shown,
         * with ic_default_avatar passed to the loader alongside the path.
         */
        override fun <T : Any?> bindData(data: T) {
            val planUserEntity = data as PlanUserEntity
            ImageLoader.loadImage(avatarView, planUserEntity.avatarPath,
                R.drawable.ic_default_avatar)
        }

    }
}
