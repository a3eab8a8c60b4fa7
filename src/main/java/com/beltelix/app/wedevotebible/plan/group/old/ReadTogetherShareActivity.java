/*
 * Builds a shareable card for a group reading plan and hands a screenshot of it to a share dialog.
 * onCreate looks up the views first. Then loadPlanData fills them from the launching intent's
 * extras: a serialized plan, a day timestamp and a plan id. It also renders a QR code for the
 * plan's share link. Click listeners are attached only after that. The share button captures the
 * filled content layout as a bitmap, and closing the share dialog also leaves this screen.
 */
package com.beltelix.app.wedevotebible.plan.group.old;

import common.AppUtil;
import common.DisplayUtil;
import common.ImageUtil;
import common.PlanShareDialog;
import common.ScreenHelper;
import common.UserManager;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.lib.businesslayer.PlanEntity;
import com.beltelix.app.wedevotebible.base.RootActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 共读计划分享页面.
 */
public class ReadTogetherShareActivity extends RootActivity implements View.OnClickListener {

    public View backView;

    public View planButton;

    public View planContentLayout;

    public TextView planTitleView;

    public TextView planContentView;

    public TextView planNameView;

    public ImageView planImageView;

    public PlanEntity planEntity;

    public ImageView qrCodeView;

    public String planId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_plan_layout);
        // initViews must run before loadPlanData, because loadPlanData writes into the view fields
        // that initViews assigns; with the order reversed those fields would still be null.
        initViews();
        ScreenHelper.setupStatusBar(this);
        loadPlanData();
        backView.setOnClickListener(this);
        planButton.setOnClickListener(this);
    }

    public void initViews() {
        backView = findViewById(R.id.share_back_TextView);
        planButton = findViewById(R.id.share_plan_Button);
        planContentLayout = findViewById(R.id.share_plan_content_layout);
        planTitleView = (TextView) findViewById(R.id.share_plan_title_textView);
        planContentView = (TextView) findViewById(R.id.share_plan_content_textView);
        planNameView = (TextView) findViewById(R.id.share_plan_name_textView);
        planImageView = (ImageView) findViewById(R.id.share_plan_imageView);
        qrCodeView = (ImageView) findViewById(R.id.share_app_qr_code);
    }

    public final void loadPlanData() {
        planEntity = (PlanEntity) getIntent().getSerializableExtra("planEntity");
        // The day is stored as a long and passed to SimpleDateFormat.format(Object), which reads a
        // Number as milliseconds since the epoch; a missing extra falls back to 0 and formats as
        // the epoch day.
        long planDayId = getIntent().getLongExtra("PlanDayId", 0);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        String plandayDate = formatter.format(planDayId);
        // The intent must carry a "planEntity" extra, since its fields are read here without a
        // check.
        planNameView.setText(planEntity.getPlanName());
        ImageUtil.loadImage(planImageView, planEntity.getPicUrl(), R.drawable.pic_home_bg);
        String userName = UserManager.getCurrentUser().getNickname();
        planTitleView.setText(String.format(getString(R.string.group_share_title), userName));
        // The content template receives four arguments in this order: user name, plan name, number
        // of plan days, and the formatted month/day string.
        planContentView.setText(String.format(getString(R.string.group_share_content), userName,
                planEntity.getPlanName(), planEntity.getPlanDays(), plandayDate));
        planId = getIntent().getStringExtra("PlanId");
        String clickAction = AppUtil.getPlanShareLink(planId);
        // The QR bitmap is requested as a square whose side is the pixel value returned for 100
        // dp, so the code scales with screen density.
        int planQrSize = (int) DisplayUtil.dpToPx(100, this);
        Bitmap qrCodeBitmap = ImageUtil.createQrCode(clickAction, planQrSize, planQrSize, true);
        // When QR creation returns null, the image view keeps whatever the layout gives it and the
        // rest of the card is still shown.
        if (qrCodeBitmap != null) {
            qrCodeView.setImageBitmap(qrCodeBitmap);
        }
    }

    public final void sharePlan() {
        // The whole content layout is captured, so the shared image contains the title, text, plan
        // picture and QR code as rendered.
        Bitmap shareBit = ImageUtil.captureView(planContentLayout, 0);
        if (shareBit == null) {
            AppUtil.showToast(getString(R.string.share_failed_retry), false);
            return;
        }
        PlanShareDialog shareDialog = new PlanShareDialog(this, planId, planEntity.getPlanName());
        shareDialog.showShare(shareBit);
        // Dismissing the dialog for any reason also runs onBackPressed, so the user never returns
        // to this card after sharing.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            onBackPressed();
        } else if (view == planButton) {
            sharePlan();
        }
    }
}
