/*
 * Shows a group's custom plans in a RecyclerView. loadPlans fills the shared plans list from the
 * group plan business layer and reports the new size to the CountListener. Each bound row carries
 * its PlanEntity as its view tag, so one pair of click and long-click listeners serves every row:
 * a tap opens the plan's details along with groupId, and a long press offers edit or delete.
 * Delete asks for confirmation, removes the plan from the business layer and the list, then
 * reports the new count.
 */
package com.beltelix.app.wedevotebible.plan.custom;

import app.core.LocalizedStrings;
import app.core.LoginExpiredDialog;
import app.core.ThreeChoiceDialog;
import app.core.ServiceLocator;
import app.core.ServiceLocatorPlanKt;
import app.core.Strings;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.CustomPlanEntity;
import com.beltelix.app.lib.businesslayer.PlanEntity;
import com.beltelix.app.wedevotebible.plan.DetailPlanInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomPlanAdapter extends RecyclerView.Adapter<CustomPlanAdapter.ViewHolder> {

    /**
     * Receives the current list size after each load and after each confirmed delete.
     */
    public interface CountListener {

        void onCountChanged(int count);

    }

    public final Activity activity;
    public final List<PlanEntity> plans = new ArrayList<>();
    public CountListener countListener;
    public String groupId;
    /**
     * Unit suffix shown after each row's day count, read once when the adapter is built.
     */
    public final String dayUnit;

    public CustomPlanAdapter(Activity act, String gid) {
        activity = act;
        dayUnit = Strings.INSTANCE.labelTextPlanDaysPostfix();
        groupId = gid;
    }

    public void setCountListener(CountListener listener) {
        countListener = listener;
    }

    ////// data related methods /////
    public final void showDeleteDialog(final PlanEntity plan) {

        // The plan name is passed as the String.format argument to the delete prompt text.
        LoginExpiredDialog deleteDialog = new LoginExpiredDialog(activity, Strings.INSTANCE.getLabelDeletePrompt(), String.format(Strings.INSTANCE.getDeletePlanPrompt(), plan.getPlanName()),
                Strings.INSTANCE.getButtonTitleConfirm(), "", "");

        deleteDialog.setListener(new LoginExpiredDialog.LoginExpiredListener() {
            @Override
            public void onConfirm() {

                // The plan is removed from storage first, then from the list as an object rather
                // than by position, and the whole list is redrawn.
                ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).removePlan(plan.getPlanId());
                plans.remove(plan);
                notifyDataSetChanged();

                if (countListener != null) {
                    countListener.onCountChanged(plans.size());
                }

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onCancel() {

            }
        });

        deleteDialog.show();
    }


    public final boolean handleItemLongClick(View view) {

        // Relies on onBindViewHolder having set this row's tag to its PlanEntity.
        PlanEntity planEntity = (PlanEntity) view.getTag();
        showOptionsDialog(planEntity);
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }

    public final void showOptionsDialog(final PlanEntity planEntity) {

        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);

        dialog.show();
        dialog.setButtons(LocalizedStrings.INSTANCE.getButtonTitleEdit(), LocalizedStrings.INSTANCE.getDeleteButtonTitle(), Strings.INSTANCE.getButtonTitleCancel());

        dialog.setOnOptionClickListener(view -> handleDialogClick(dialog, planEntity, view));
    }

    public final void handleDialogClick(ThreeChoiceDialog dialog, PlanEntity planEntity, View view) {

        // Buttons are matched by identity, and a click on any other view of the dialog does
        // nothing.
        if (view == dialog.getConfirmButton()) {

            // The editor receives the full custom plan, looked up by id, rather than the list's
            // PlanEntity.
            CustomPlanEntity customPlanEntity = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getCustomPlan(planEntity.getPlanId());

            Intent intent = new Intent(activity, CreateCustomPlanActivity.class);
            intent.putExtra("customPlanEntity", customPlanEntity);
            // request code for editing a custom plan
            activity.startActivityForResult(intent, 56);

        } else if (view == dialog.getDeleteButton()) {

            showDeleteDialog(planEntity);
        }
    }

    /**
     * One instance is shared by all rows; the plan comes from the view tag, not from the adapter
     * position.
     */
    public View.OnLongClickListener longClickListener = view -> handleItemLongClick(view);

    public final void openPlanDetail(View v) {

        PlanEntity plan = (PlanEntity) v.getTag();

        Intent intent = new Intent(v.getContext(), DetailPlanInfoActivity.class);
        // The detail screen receives the plan id and the adapter's current groupId.
        intent.putExtra("PlanId", plan.getPlanId());
        intent.putExtra("groupId", groupId);
        v.getContext().startActivity(intent);
    }

    public final View.OnClickListener clickListener = v -> openPlanDetail(v);


    /////// data related methods  /////////

    public void loadPlans(int count, int offset) {

        // An offset of 0 starts a fresh list, while any other offset appends a further page to
        // what is already loaded.
        if (offset == 0) {
            plans.clear();
        }

        // For example, offset 0 returning 10 plans gives a size of 10, and a later call at offset
        // 10 returning 5 gives 15, which is the value sent to the listener.
        plans.addAll(ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getCustomPlans(offset));

        if (countListener != null) {
            countListener.onCountChanged(plans.size());
        }

        this.notifyDataSetChanged();
    }


    /**
     * Holds the two text views found once in the inflated row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dayCountView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.adapter_plan_item_title_TextView);
            dayCountView = view.findViewById(R.id.adapter_plan_item_day_count_TextView);
        }

    }


    @Override
    public int getItemCount() {

        return plans.size();
    }

    @Override
    public CustomPlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot leaves adding the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_custom_plan_list_item_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PlanEntity plan = plans.get(position);
        holder.titleView.setText(plan.getPlanName());
        // For example, a 30-day plan shows "30", a space, then dayUnit.
        holder.dayCountView.setText(plan.getPlanDays() + " " + dayUnit);
        // The tag and listeners are set on every bind because recycled row views get reused for
        // other plans.
        holder.itemView.setTag(plan);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
    }
}
