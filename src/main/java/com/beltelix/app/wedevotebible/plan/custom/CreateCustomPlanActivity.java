/*
 * Collects a new custom plan's name and day count, or shows an existing plan passed in the intent
 * with its day count locked. The plan is then handed to CustomPlanMainActivity. The next-step
 * button runs validateInput and only on success calls goToPlanMain, which copies the fields into
 * the plan entity and starts the main screen for a result. When that screen reports result 56,
 * this screen sets result 59 for its caller and goes back, which makes the plan list reload.
 */
package com.beltelix.app.wedevotebible.plan.custom;

import app.core.LocalizedStrings;
import app.core.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.model.CustomPlanEntity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

/**
 * 创建 计划
 */
public class CreateCustomPlanActivity extends RootActivity implements View.OnClickListener {

    public EditText nameEditText;
    public EditText daysEditText;
    public Button nextStepButton;
    public CommTopTitleLayout titleLayout;

    public CustomPlanEntity planEntity;


    /**
     * Checks three things in order and stops at the first failure with a toast: a name that is
     * empty after trimming, an empty day field, and a day count of zero or less. The trim applies
     * only to this check. For example, "  " is rejected, while " Psalms " passes and is later
     * stored with its spaces by goToPlanMain.
     */
    public final boolean validateInput() {
        String planName = nameEditText.getText().toString().trim();
        if (planName.isEmpty()) {
            ToastUtils.showToast(LocalizedStrings.INSTANCE.getMessagePlanNameEmpty(
            ), false);
            nameEditText.requestFocus();
            return false;
        }
        String dayStr = daysEditText.getText().toString();
        if (dayStr.isEmpty()) {
            daysEditText.requestFocus();
            ToastUtils.showToast(LocalizedStrings.INSTANCE.getMessagePlanDaysLeZero(
            ), false);
            return false;
        }
        // The day text is read untrimmed; the check above has already ruled out an empty string.
        int days = Integer.parseInt(daysEditText.getText().toString());
        if (days <= 0) {
            ToastUtils.showToast(LocalizedStrings.INSTANCE.getMessagePlanDaysLeZero(
            ), false);
            return false;
        }
        return true;
    }

    public void initViews() {
        nameEditText = findViewById(R.id.create_custom_plan_name_EditText);

        daysEditText = findViewById(R.id.create_custom_plan_days_EditText);

        nextStepButton = findViewById(R.id.create_custom_plan_next_step_Button);
        nextStepButton.setText(LocalizedStrings.INSTANCE.getButtonTitleNextStep(
        ));
        titleLayout = findViewById(R.id.create_custom_plan_title_Layout);

        nameEditText.setHint(LocalizedStrings.INSTANCE.getPlanName());
        ((TextView) findViewById(R.id.create_custom_plan_days_TextView)).setText(LocalizedStrings.INSTANCE.getLabelTextPlanDaysPostfix());
        ((TextView) findViewById(R.id.create_custom_plan_name_TextView)).setText(LocalizedStrings.INSTANCE.getPlanName());
        ((TextView) findViewById(R.id.create_custom_plan_days_all_TextView)).setText(LocalizedStrings.INSTANCE.getLabelTextPlanDaysPrefix());

    }

    public final void goToPlanMain() {
        // Reuses the entity received in the intent, so any other values already set on it are
        // carried forward; otherwise a fresh entity is created for a new plan.
        if (planEntity == null) {
            planEntity = new CustomPlanEntity();
        }
        planEntity.setPlanDayCount(Integer.parseInt(daysEditText.getText().toString()));
        planEntity.setPlanName(nameEditText.getText().toString());
        Intent intent = new Intent(this, CustomPlanMainActivity.class);
        intent.putExtra("customPlanEntity", planEntity);
        // onActivityResult below reacts to the result code only, not to this request code.
        startActivityForResult(intent, 56);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* 自建计划创建成功 */
        if (resultCode == 56) {
            setResult(59);
            // 返回到自建计划列表
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (launchLoading()) return;

        setContentView(R.layout.activity_create_custom_plan_layout);

        initViews();

        // An entity in the intent means an existing plan is being edited. The day field is filled,
        // disabled and grayed, so the day count cannot be changed here.
        planEntity = (CustomPlanEntity) getIntent().getSerializableExtra("customPlanEntity");
        if (planEntity != null) {
            nameEditText.setText(planEntity.getPlanName());
            daysEditText.setText(planEntity.getPlanDayCount() + "");
            daysEditText.setEnabled(false);
            daysEditText.setTextColor(ContextCompat.getColor(this, R.color.text_color_gray_9B9B9B));
        }

        nextStepButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == nextStepButton) {
            if (validateInput()) {
                goToPlanMain();
            }
        }
    }
}
