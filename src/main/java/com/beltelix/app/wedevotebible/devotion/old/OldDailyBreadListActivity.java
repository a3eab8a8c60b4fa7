/*
 * Lists the daily bread widgets in a recycler view and puts a "try the new version" button in the
 * title bar. onCreate loads widgets of the daily bread type through the widget API into the
 * adapter, then registers with EventBus. The button lazily creates one dialog and shows it. When
 * the dialog is dismissed, or when an OldArticleContentFlag event arrives, the screen finishes and
 * posts OldArticleContentFlag(false) on the default bus 100 ms later.
 */
package com.beltelix.app.wedevotebible.devotion.old;

import app.core.DailyBreadDialog;
import app.core.LocalizedStrings;
import app.core.OldArticleContentFlag;
import app.core.ServiceLocator;
import app.core.WidgetContainerAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.widget.view.CustomRecyclerView;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.constants.WidgetHomeType;
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OldDailyBreadListActivity extends RootActivity {

    public CustomRecyclerView recyclerView;
    public WidgetContainerAdapter adapter;
    public DailyBreadDialog dialog;

    public void initViews() {
        recyclerView = findViewById(R.id.daily_bread_element_RecycleView);

        /* Setup title layout */
        CommTopTitleLayout titleLayout = findViewById(R.id.daily_bread_title_layout);
        titleLayout.setTitle(LocalizedStrings.INSTANCE.getDailyBreadButtonTitle());
        TextView experienceVersionView = titleLayout.getRightTextView();
        experienceVersionView.setText(LocalizedStrings.INSTANCE.getLabelTryNewVersion());
        experienceVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created on the first click and reused afterwards; a dismiss
                // listener is attached on each click before the dialog is shown.
                if (getDialog() == null) {
                    setDialog(new DailyBreadDialog(OldDailyBreadListActivity.this));
                }

                getDialog().setDismissListener(new DailyBreadDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                        postDelayedEvent();
                    }
                });

                getDialog().show();
            }
        });
    }

    private DailyBreadDialog getDialog() {
        return dialog;
    }

    private void setDialog(DailyBreadDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 加载每日追踪列表数据
     */
    public final void loadDailyBread() {
        // Any throwable from the fetch or from setWidgets is caught and printed, so it does not
        // propagate out of onCreate.
        try {
            List<WidgetContainerEntity> widgets = ServiceLocator.INSTANCE.getWidgetApi().getWidgetsByType(WidgetHomeType.DailyBread);
            adapter.setWidgets(widgets);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (launchLoading()) return;

        setContentView(R.layout.activity_old_daily_bread_layout);

        initViews();

        // The adapter must exist before loadDailyBread runs, because that method calls setWidgets
        // on it.
        adapter = new WidgetContainerAdapter(true);
        recyclerView.setAdapter(adapter);

        loadDailyBread();

        // Registered after the first load, and onDestroy unregisters, so the subscriber below runs
        // only while this screen is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public final void postDelayedEvent() {
        // The Handler is built on the calling thread, which is the main thread here (a click
        // callback or a MAIN-mode subscriber). The post therefore runs on the main thread 100 ms
        // after finish was requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new OldArticleContentFlag(false));
            }
        }, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doExperienceNewVersionSuccess(OldArticleContentFlag deleteSuccess) {
        finish();

        postDelayedEvent();
    }
}
