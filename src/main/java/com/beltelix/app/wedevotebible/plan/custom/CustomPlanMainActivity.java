/*
 * Lets the user fill in a custom plan's daily readings on a grid sized by the plan's day count,
 * then save the plan. onCreate takes the plan entity from the intent, builds the grid adapter and,
 * if the plan already has rules, splits them into groups through the group plan logic. Tapping a
 * day, or the add-verse button, opens PlanChapterEditActivity with the entity. A result of 59 with
 * data brings back an updated entity, which is split again and switches the grid to multi-select
 * mode. Saving serializes the plan, records it with ReadingTracker and returns result 56.
 */
package com.beltelix.app.wedevotebible.plan.custom;

import app.core.ActionDialog;
import app.core.ActionDialogBuilder;
import app.core.LocalizedStrings;
import app.core.PlanRangeUtils;
import app.core.ReadingTracker;
import app.core.ServiceLocator;
import app.core.ServiceLocatorPlanKt;
import app.core.Strings;
import app.core.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.model.CustomPlanEntity;
import com.beltelix.app.wedevotebible.model.CustomPlanRuleItem;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 计划详情
 */
public class CustomPlanMainActivity extends RootActivity implements View.OnClickListener {

    public TextView saveButton;
    public CommTopTitleLayout titleLayout;
    public GridView gridView;
    public TextView addVerseButton;
    public CustomPlanGridAdapter dayAdapter;
    public CustomPlanEntity planEntity;

    private void bindListeners() {
        addVerseButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    public void initViews() {
        saveButton = findViewById(R.id.custom_plan_main_save_TextView);
        saveButton.setText(LocalizedStrings.INSTANCE.getButtonTitleSave());
        titleLayout = findViewById(R.id.custom_plan_main_title_Layout);

        addVerseButton = findViewById(R.id.custom_plan_main_add_verse_TextView);
        addVerseButton.setText(LocalizedStrings.INSTANCE.button_title_add_note_verse());
        gridView = findViewById(R.id.custom_plan_main_body_GridView);
    }


    /**
     * The add-verse button calls this with -1 and null rules, while a grid tap passes that day's
     * id and rules. Both pass the current entity, so the editor starts from the latest rules.
     */
    public final void openChapterEdit(int planDayId, ArrayList<CustomPlanRuleItem> ruleData) {
        Intent intent = new Intent(CustomPlanMainActivity.this, PlanChapterEditActivity.class);
        intent.putExtra("PlanDayId", planDayId);
        intent.putExtra("customPlanEntity", planEntity);
        intent.putExtra("ruleData", ruleData);
        startActivityForResult(intent, 59);
    }

    /**
     * Forwards the tapped day's id and rule list unchanged to the chapter editor.
     */
    public final CustomPlanGridAdapter.OnItemClickListener dayEditListener = (planDayId, ruleData) -> {
            openChapterEdit(planDayId, ruleData);
        };

    @Override
    public void dispatchBackPressed() {
        // Multi-select mode is switched on after returning from the chapter editor. While it is
        // on, back shows the exit confirmation from PlanRangeUtils instead of leaving; otherwise
        // the default back handling runs.
        if (dayAdapter.isMultiSelect()) {
            PlanRangeUtils.showExitConfirm(CustomPlanMainActivity.this);
        } else {
            super.dispatchBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 59) {
            if (data != null) {
                // 获得计划规则列表
                planEntity = (CustomPlanEntity) data.getSerializableExtra("customPlanEntity");
                // 分割计划，并设置到 列表项中
                List<List<CustomPlanRuleItem>> list
                        = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).buildCustomPlanRuleItems(planEntity.getPlanRule(), planEntity.getPlanDayCount());
                dayAdapter.setRuleGroups(list);
                // Turned on after every edit, which is what makes back ask for confirmation.
                dayAdapter.setMultiSelect(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (launchLoading()) return;
        setContentView(R.layout.activity_custom_plan_main_layout);

        initViews();
        bindListeners();

        planEntity = (CustomPlanEntity) getIntent().getSerializableExtra("customPlanEntity");
        // The entity is required: launching without it throws here, before the grid is built.
        Objects.requireNonNull(planEntity);

        int dayCount = planEntity.getPlanDayCount();
        dayAdapter = new CustomPlanGridAdapter(this, dayCount);
        dayAdapter.setOnItemClickListener(dayEditListener);
        gridView.setAdapter(dayAdapter);

        titleLayout.setTitle(planEntity.getPlanName());
        // With no rules yet, the grid keeps only the day count it was built with.
        if (!planEntity.getPlanRule().isEmpty()) {
            // 分割计划，并设置到 列表项中
            List<List<CustomPlanRuleItem>> list
                    = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).buildCustomPlanRuleItems(planEntity.getPlanRule(), planEntity.getPlanDayCount());
            dayAdapter.setRuleGroups(list);
        }
    }

    public final void onSaveClick(View v){
        savePlan();
    }

    public final void savePlan(){
        String planJson = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE)
                .serializeCustomPlan(planEntity);
        // The serialized JSON is used only for this tracking call. Result 56 tells
        // CreateCustomPlanActivity that the plan was created.
        ReadingTracker.trackPlanSaved(planEntity.getPlanDayCount(), planJson);

        setResult(56);
        finish();
    }

    public final void showConfirmDialog(ArrayList<Integer> list) {
        // The message is filled with the number of empty days, passed as a string. For example, 3
        // empty days out of 7 puts "3" into the localized text.
        String dialogMessage = String.format(Locale.US, LocalizedStrings.INSTANCE.getPlan_daytask_empty(), list.size() + "");
        ActionDialogBuilder dialogBuilder = new ActionDialogBuilder(Strings.INSTANCE.getSystemInformationTitle(),
                dialogMessage);
        // Confirming saves the plan anyway, with its empty days left as they are.
        dialogBuilder.setPositiveListener(this::onSaveClick);
        ActionDialog dialog = new ActionDialog(this, dialogBuilder);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            //保存
            int empties = dayAdapter.getEmptyPositions().size();
            // There are three cases: every day empty shows a tip and does not save, some days
            // empty asks for confirmation, and no empty days saves directly. For example, with 7
            // days, 7 empty days block the save, while 2 empty days prompt the dialog.
            if (empties > 0) {
                if (empties == planEntity.getPlanDayCount()) {
                    ToastUtils.showToast(LocalizedStrings.INSTANCE.getMessageCustomPlanNoRuleTip(
                    ), false);
                    return;
                }

                showConfirmDialog(dayAdapter.getEmptyPositions());
            } else {
                savePlan();
            }

        } else if (v == addVerseButton) {
            //添加经文
            openChapterEdit(-1, null);
        }
    }

}
