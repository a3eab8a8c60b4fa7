/*
 * Lets the user edit the rule lines of a custom reading plan, one CustomPlanRuleCard per rule,
 * before returning the updated CustomPlanEntity. onCreate reads the plan's newline-separated rule
 * string into planRules. It then builds a card for each incoming rule item, or one empty card if
 * there are none, and lays the cards out in contentLayout. Saving merges the card texts into a
 * copy of planRules, rejects the edit if any plan day would exceed dayLimit chapters, and
 * otherwise joins the rules back into planRule. Deleting a card blanks its slot instead of
 * removing it, so the positions held by the other cards still point at the right rules.
 */
package com.beltelix.app.wedevotebible.plan.custom

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.CustomPlanEntity
import com.beltelix.app.wedevotebible.model.CustomPlanRuleEntity
import com.beltelix.app.wedevotebible.model.CustomPlanRuleItem
import app.core.LocalizedStrings
import app.core.PlanRangeUtils
import app.core.ServiceLocator
import app.core.Strings
import app.core.groupPlanBl
import app.core.ToastUtils
import java.util.Locale

class PlanChapterEditActivity : RootActivity(), View.OnClickListener {

    private lateinit var saveTextView: TextView
    private lateinit var contentLayout: LinearLayout
    /**
     * One entry per non-empty rule line; a card's position is an index into this list, and a
     * deleted rule stays as "" until the rules are joined on save.
     */
    private lateinit var planRules: ArrayList<String>
    /**
     * Set by a delete, or at back press when a card reports isDirty; it also decides whether an
     * invalid card aborts the save.
     */
    private var changed = false
    private val ruleRows = ArrayList<CustomPlanRuleCard>()
    private var planDayId = -1
    private val dayLimit = 150

    /**
     * Blanks rule slot i and drops the first card bound to that position, then rebuilds the layout
     * so the card disappears.
     */
    private val onDeleteListener = CustomPlanRuleCard.OnDeleteClickListener { i ->
        planRules[i] = ""
        for (card in ruleRows) {
            if (card.position == i) {
                ruleRows.remove(card)
                break
            }
        }
        changed = true
        renderRules()
    }

    private lateinit var customPlanEntity: CustomPlanEntity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup is skipped entirely when launchLoading() returns true.
        if (launchLoading()) return
        setContentView(R.layout.activity_plan_chapter_edit_layout)
        initViews()
        setSaveClickListener()
        // planDayId and customPlanEntity must be read before loadRules, which binds cards with
        // both and splits customPlanEntity.planRule.
        planDayId = intent.getIntExtra("PlanDayId", -1)
        customPlanEntity = intent.getSerializableExtra("customPlanEntity") as CustomPlanEntity
        loadRules(intent.getSerializableExtra("ruleData") as ArrayList<CustomPlanRuleItem>?)
        renderRules()
    }

    private fun initViews() {
        saveTextView = findViewById<View>(R.id.plan_chapter_edit_save_TextView) as TextView
        saveTextView.setText(Strings.save())
        contentLayout = findViewById<View>(R.id.plan_chapter_edit_content_layout) as LinearLayout
    }

    private fun loadRules(ruleData: ArrayList<CustomPlanRuleItem>?) {
        var planBookEntity: CustomPlanRuleEntity
        planRules = splitRules(customPlanEntity.planRule)
        if (ruleData != null && ruleData.size > 0 && planRules.size > 0) {
            for (ruleItem in ruleData) {
                // ruleId indexes planRules, and a rule that fails to parse gets no card.
                planBookEntity = ServiceLocator.groupPlanBl.parseCustomPlanRule(planRules[ruleItem.ruleId]) ?: continue
                val row = CustomPlanRuleCard(this)
                row.position = ruleItem.ruleId
                row.bind(planBookEntity, planDayId, customPlanEntity.planDayCount)
                row.setDeleteListener(onDeleteListener)
                ruleRows.add(row)
            }
        } else {
            // An empty card is shown when nothing was passed in or the plan has no rules; its
            // position is not set here, and on save a negative position means append.
            addEmptyRule()
        }
    }

    private fun addEmptyRule() {
        val row = CustomPlanRuleCard(this)
        row.bind(null, planDayId, customPlanEntity.planDayCount)
        ruleRows.add(row)
    }

    private fun splitRules(rule: String): ArrayList<String> {
        val rules = ArrayList<String>()
        if (rule.length > 0) {
            // For "a\n\nb\n" the split gives [a, "", b, ""], trailing blanks are dropped, and the
            // loop skips the inner blank, leaving [a, b].
            val values = rule.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
            val array = values.toTypedArray()
            for (value in array) {
                if (value.isNotEmpty()) {
                    rules.add(value)
                }
            }
        }
        return rules
    }

    // True when any plan day would be given more than `limit` chapters by the rules.
    private fun exceedsLimit(rules: List<String>, dayCount: Int, limit: Int): Boolean {
        if (rules.isEmpty()) {
            return false
        }

        // Per-day chapter totals; a negative dayCount yields an empty array rather than an
        // exception.
        val chaptersPerDay = IntArray(Math.max(dayCount, 0))
        val normalizedRules = rules.flatMap { it.split("\n") }

        for (rule in normalizedRules) {
            if (rule.isEmpty()) {
                continue
            }

            val ruleEntity = ServiceLocator.groupPlanBl.parseCustomPlanRule(rule) ?: continue
            val bookChapterCount = ServiceLocator.groupPlanBl.getChapterCount(ruleEntity)
            var startDay = Math.max(0, ruleEntity.startDayId)
            // The rule's day range is clipped to 0..dayCount-1, and a range wholly outside it is
            // skipped.
            val endDay = Math.min(dayCount - 1, ruleEntity.endDayId)
            if (startDay > endDay) {
                continue
            }

            val daySpan = Math.max(1, endDay - startDay + 1)
            // Ceiling division, so 10 chapters over 3 days counts as 4 per day.
            var chaptersPerPlanDay = (bookChapterCount + daySpan - 1) / daySpan
            // A rule that starts at a verse counts as one chapter per day, whatever the book
            // length.
            if (ruleEntity.startVerseId > 0) {
                chaptersPerPlanDay = 1
            }

            while (startDay in 0..endDay && startDay < dayCount) {
                chaptersPerDay[startDay] += chaptersPerPlanDay
                // Stops at the first day whose running total passes the limit.
                if (chaptersPerDay[startDay] > limit) {
                    return true
                }
                startDay++
            }
        }

        return false
    }

    private fun renderRules() {
        contentLayout.removeAllViews()
        for (row in ruleRows) {
            contentLayout.addView(row.rootView)
        }
    }

    override fun onClick(v: View?) {
        if (v === saveTextView) {
            val positions = ArrayList<Int>()
            val ruleValues = ArrayList<String>()
            for (i in ruleRows.indices) {
                // An invalid card cancels the save when nothing has changed; after edits, it
                // instead ends collection, and only the cards before it are saved.
                val plan = ruleRows[i].getValidatedRuleText() ?: if (!changed) return else break
                positions.add(ruleRows[i].position)
                ruleValues.add(plan)
            }
            // Changes are tried on a copy, so a rejected save leaves planRules untouched.
            val nextPlanRules = ArrayList<String>()
            nextPlanRules.addAll(planRules)
            for (i in ruleValues.indices) {
                val position = positions[i]
                val ruleValue = ruleValues[i]
                if (position < 0) {
                    nextPlanRules.add(ruleValue)
                } else {
                    nextPlanRules[position] = ruleValue
                }
            }

            if (exceedsLimit(nextPlanRules, customPlanEntity.planDayCount, dayLimit)) {
                ToastUtils.show(
                    String.format(Locale.US, LocalizedStrings.messageCustomPlanExceedMaxChapterPerDay, dayLimit),
                    false
                )
                return
            }

            // The check passed, so the same merge is now applied to planRules itself.
            for (i in ruleValues.indices) {
                val position = positions[i]
                val ruleValue = ruleValues[i]
                if (position < 0) {
                    planRules.add(ruleValue)
                } else {
                    planRules[position] = ruleValue
                }
            }

            // Blank slots are skipped when joining, so deleted rules vanish; a trailing newline
            // left by a blank last slot is dropped again by splitRules.
            val plan = StringBuilder()
            for (i in planRules.indices) {
                if (planRules[i].isNotEmpty()) {
                    plan.append(planRules[i])
                    if (i < planRules.size - 1) {
                        plan.append("\n")
                    }
                }
            }
            customPlanEntity.planRule = plan.toString()
            val intent = Intent()
            intent.putExtra("customPlanEntity", customPlanEntity)
            // The caller receives the edited entity under the same "customPlanEntity" key with
            // result code 59.
            setResult(59, intent)
            finish()
        }
    }

    override fun dispatchBackPressed() {
        // Unsaved card edits count as changes, so back press asks for confirmation instead of
        // closing.
        for (row in ruleRows) {
            if (row.isDirty) {
                changed = true
                break
            }
        }
        if (changed) {
            PlanRangeUtils.showExitConfirm(this)
        } else {
            super.dispatchBackPressed()
        }
    }

    private fun setSaveClickListener() {
        saveTextView.setOnClickListener(this)
    }

}
