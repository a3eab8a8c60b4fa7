/*
 * Shows the reading history in two tabs, jump history and read history, with jumpMode recording
 * which one is active. A HistoryPresenter draws the list into the inflated root view. The clear
 * button opens a confirmation dialog when there is history. Otherwise it shows a "no history"
 * toast for the current tab. The intent extra switchTab makes the screen open on the read tab.
 */
package com.beltelix.app.wedevotebible.bible.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.core.ActionDialog;
import app.core.ActionDialogBuilder;
import app.core.HistoryPresenter;
import app.core.LocalizedStrings;
import app.core.ServiceLocator;
import app.core.ServiceLocatorBibleKt;
import app.core.Strings;
import app.core.ThemeUtils;
import app.core.ToastUtils;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.model.HistoryWay;

public class ReadBibleHistoryActivity extends RootActivity implements View.OnClickListener {

    public HistoryPresenter historyPresenter;
    public TextView backView;
    public TextView jumpTextView;
    public TextView readTextView;
    public TextView clearTextView;

    public boolean jumpMode = true;

    private void setListeners() {
        backView.setOnClickListener(this);
        jumpTextView.setOnClickListener(this);
        readTextView.setOnClickListener(this);
        clearTextView.setOnClickListener(this);
    }

    public void initViews() {
        backView = (TextView)findViewById(R.id.history_back_View);
        backView.setText(Strings.INSTANCE.getButtonTitleCancel());
        jumpTextView = (TextView)findViewById(R.id.history_jump_TextView);
        jumpTextView.setText(Strings.INSTANCE.getJumpHistory());
        readTextView = (TextView)findViewById(R.id.history_read_TextView);
        readTextView.setText(LocalizedStrings.INSTANCE.getReadHistoryTitle());
        clearTextView = (TextView)findViewById(R.id.history_clear_TextView);
        clearTextView.setText(LocalizedStrings.INSTANCE.getButtonClear());
        TextView titleView = findViewById(R.id.history_title_View);
        titleView.setText(Strings.INSTANCE.getHistoryLabel());
    }

    /**
     * Writes the same way, derived from jumpMode, both to the shared history manager and to the
     * presenter; the view argument is not read.
     */
    public final void applyHistoryWay(View view) {
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(this.jumpMode ? HistoryWay.Jump : HistoryWay.Read);
        historyPresenter.setWay(this.jumpMode ? HistoryWay.Jump : HistoryWay.Read);
    }

    public final void showOptionsDialog() {
        String title;
        // The dialog message names the history of whichever tab is active.
        if (jumpMode)
            title = LocalizedStrings.INSTANCE.getClearJumpHistory();
        else
            title = LocalizedStrings.INSTANCE.message_clear_read_history();
        ActionDialogBuilder builder = new ActionDialogBuilder(Strings.INSTANCE.getSystemInformationTitle(), title);
        // Choosing an item in the dialog applies the current tab's way through applyHistoryWay.
        builder.setOnItemClickListener(v -> ReadBibleHistoryActivity.this.applyHistoryWay(v));
        ActionDialog dialog = new ActionDialog(this, builder);
        dialog.show();
        dialog.applyStyle();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        } else if (v == jumpTextView) {
            // Tapping a tab that is already selected does nothing, so the presenter is not reset.
            if (!jumpMode) {
                jumpMode = true;
                ThemeUtils.setTabSelected(jumpTextView, true);
                ThemeUtils.setTabSelected(readTextView, false);
                historyPresenter.setWay(HistoryWay.Jump);
            }
        } else if (v == readTextView) {
            if (jumpMode) {
                jumpMode = false;
                ThemeUtils.setTabSelected(jumpTextView, false);
                ThemeUtils.setTabSelected(readTextView, true);
                historyPresenter.setWay(HistoryWay.Read);
            }
        } else if (v == clearTextView) {
            // The dialog opens when there is history to clear; otherwise a toast for the current tab
            // is shown.
            if (historyPresenter.hasHistory()) {
                showOptionsDialog();
            } else if (jumpMode) {
                ToastUtils.showToast(LocalizedStrings.INSTANCE.getLabelTextNoHistoryItemOne(), false);
            } else {
                ToastUtils.showToast(Strings.INSTANCE.getLabelReadHistoryNone(), false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      if (launchLoading()) {
            return;
        }
        // The root view is inflated here so that the same instance can be handed to
        // HistoryPresenter after setContentView.
        View rootView = this.getLayoutInflater().inflate(R.layout.activity_read_history_layout, null);
        setContentView(rootView);
        initViews();
        setListeners();
        historyPresenter = new HistoryPresenter(this, rootView);
        boolean switchTab = getIntent().getBooleanExtra("switchTab", false);
        // switchTab opens the read tab. The else branch only styles the tabs and doesn't set the
        // presenter's way.
        if (switchTab)
        {
            jumpMode = false;
            ThemeUtils.setTabSelected(jumpTextView, false);
            ThemeUtils.setTabSelected(readTextView, true);
            historyPresenter.setWay(HistoryWay.Read);
        } else {
            ThemeUtils.setTabSelected(jumpTextView, true);
            ThemeUtils.setTabSelected(readTextView, false);
        }
    }

}
