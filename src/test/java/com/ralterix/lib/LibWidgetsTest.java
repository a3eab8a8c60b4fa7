package com.ralterix.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ralterix.lib.dialog.CommAlertDialog;
import com.ralterix.lib.tools.ToolsLibAPP;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Part lib under Robolectric: the RecyclerView stand-in binds its visible rows; CommAlertDialog shows and reports clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibWidgetsTest {
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) { super(v); }
    }

    static class Rows extends RecyclerView.Adapter<Holder> {
        final List<String> data = new ArrayList<>();
        int binds;
        @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new Holder(tv);
        }
        @Override public void onBindViewHolder(Holder holder, int position) {
            binds++;
            ((TextView) holder.itemView).setText(data.get(position));
        }
        @Override public int getItemCount() { return data.size(); }
    }

    private static RecyclerView list(Activity a, RecyclerView.LayoutManager lm, Rows rows) {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(lm);
        rv.setAdapter(rows);
        FrameLayout root = new FrameLayout(a);
        root.addView(rv, new FrameLayout.LayoutParams(400, 450));
        a.setContentView(root);
        ShadowLooper.idleMainLooper();
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 450);
        return rv;
    }

    @Test
    public void recyclerViewBindsVisibleRowsAndScrolls() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Rows rows = new Rows();
        for (int i = 0; i < 50; i++) rows.data.add("row " + i);
        LinearLayoutManager lm = new LinearLayoutManager(a);
        RecyclerView rv = list(a, lm, rows);
        assertEquals(5, rv.getChildCount());
        assertEquals("row 0", ((TextView) rv.getChildAt(0)).getText().toString());
        assertEquals(500, rv.getChildAt(4).getBottom());
        assertEquals(4, lm.findLastVisibleItemPosition());

        rv.scrollBy(0, 250);
        assertEquals(2, lm.findFirstVisibleItemPosition());
        assertEquals(-50, rv.getChildAt(0).getTop());
        assertTrue(rv.canScrollVertically(1));

        rv.scrollToPosition(49);
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 450);
        assertEquals(49, lm.findLastVisibleItemPosition());
        assertEquals(450, rv.getChildAt(rv.getChildCount() - 1).getBottom());

        rows.data.set(49, "changed");
        rows.notifyItemChanged(49);
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 450);
        assertEquals("changed", ((TextView) lm.findViewByPosition(49)).getText().toString());
    }

    @Test
    public void gridPutsSpanCountRowsALine() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Rows rows = new Rows();
        for (int i = 0; i < 7; i++) rows.data.add("cell " + i);
        RecyclerView rv = list(a, new GridLayoutManager(a, 3), rows);
        assertEquals(7, rv.getChildCount());
        View third = ((GridLayoutManager) rv.getLayoutManager()).findViewByPosition(2);
        View fourth = ((GridLayoutManager) rv.getLayoutManager()).findViewByPosition(3);
        assertEquals(0, third.getTop());
        assertTrue(third.getLeft() >= 266);
        assertEquals(100, fourth.getTop());
        assertEquals(0, fourth.getLeft());
    }

    @Test
    public void commAlertDialogShowsTextAndReportsTheEndButton() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsLibAPP.setContext(a.getApplicationContext());
        final int[] which = {0};
        CommAlertDialog dialog = CommAlertDialog.newBuilder(a)
                .setTitle("Tip").setMessage("Allow access?").setStartText("Cancel").setEndText("OK")
                .setOnViewClickListener((d, v, w) -> { which[0] = w; return kotlin.Unit.INSTANCE; })
                .build();
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Allow access?", dialog.getMessageTextView().getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(com.ralterix.lib.widget.R.id.dialog_alert_bottom_button_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(com.ralterix.lib.widget.R.id.dialog_alert_middle_Button).getVisibility());
        dialog.findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        assertEquals(2, which[0]);
        assertFalse(dialog.isShowing());
    }
}
