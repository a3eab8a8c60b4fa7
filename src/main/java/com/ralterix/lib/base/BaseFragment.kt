package com.ralterix.lib.base

import android.content.Intent
import androidx.fragment.app.Fragment
import com.ralterix.lib.widget.R

/**
 * BaseFragment
 */
open class BaseFragment : Fragment() {
    /** 加载数据*/
    open fun loadData(forceLoad: Boolean = false) {}

    /** Tab 被选中 */
    open fun onTabSelected(position: Int) {}

    /** onTabItemUnSelected */
    open fun onTabUnselected(position: Int) {}

    /** 刷新: the shown tab tapped again (HomeMainActivity) */
    open fun onRefreshRequested(force: Boolean) = loadData(force)

    /** A page with tabs of its own shows its tab [tab] */
    open fun selectTab(tab: Int) {}

    /**加在Activity项目中的fragment的跳转默认的效果*/
    private  fun applySlideTransition() {
        requireActivity().overridePendingTransition(R.anim.base_slide_in_right, R.anim.base_anim_normal)
    }
    /**
     * The transition is applied right after super.startActivity so that it replaces the animation
     * of the activity just launched. requireActivity throws if the fragment is detached.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        applySlideTransition()
    }
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        applySlideTransition()
    }


}
