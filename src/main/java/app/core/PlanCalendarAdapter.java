/*
 * Backs a 42-cell month grid for a started plan. setMonth derives the grid's first date, stores
 * one Calendar per cell and fetches statuses from the getGroupPlanBl service. getView then draws
 * each cell's date, an in-month or muted color, the optional selection highlight and a status dot.
 * A click reports the cell's Calendar to the listener and, for a cell outside the month, also asks
 * for a month change.
 */
package app.core;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.PlanDayStatus;
import com.beltelix.app.wedevotebible.model.StartedPlanEntity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a fixed six-week grid of 42 cells for one month, with plan-status dots. setMonth must be
 * called before the grid is drawn, because cells read dayCache.
 */
public class PlanCalendarAdapter extends BaseAdapter {

	public final Activity activity;
	public final int neutralColor;
	public DaySelectionListener listener;
	public final int gridSize = 42;
	public int selectedDay = -1;
	public final SparseArray<Calendar> dayCache = new SparseArray<>();
	public Map<Integer, PlanDayStatus> dayStatuses = new HashMap<>();
	/**
	 * Calendar.DAY_OF_WEEK of the date given to setMonth, from 1 for Sunday to 7 for Saturday;
	 * cell firstWeekdayOffset - 1 holds that date.
	 */
	public int firstWeekdayOffset = 0;
	public int daysInMonth = 30;
	/**
	 * Millis of cell 0; loadPlanStatuses reuses it to refresh the dots for the same grid.
	 */
	public long firstDayMillis = 0L;
	public boolean showSelection = false;

    public PlanCalendarAdapter(Activity activity) {
		this.activity = activity;
		this.neutralColor = ContextCompat.getColor(activity, R.color.neutral_10_color_light);
	}

	/**
	 * Uses the same range as getView: cells below firstWeekdayOffset - 1 ask for the previous
	 * month (false), and cells at or past firstWeekdayOffset + daysInMonth - 1 ask for the next
	 * (true). The grid redraws even with no listener set.
	 */
	public final void onDayClicked(Calendar calendar, int position, View v) {
		if (this.listener != null) {
			this.listener.onDaySelected(calendar);
			if (position < firstWeekdayOffset - 1) {
				this.listener.onMonthChange(false);
			} else if (position >= firstWeekdayOffset + daysInMonth - 1) {
				this.listener.onMonthChange(true);
			}
		}
		notifyDataSetChanged();
	}

	public void setShowSelection(boolean show) {
		if (showSelection != show) {
			showSelection = show;
			notifyDataSetChanged();
		}
	}

	public void setListener(DaySelectionListener listener) {
		this.listener = listener;
	}

	public void loadPlanStatuses(StartedPlanEntity planEntity) {
		dayStatuses = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getDayStatuses(
				planEntity.getParticipantType(),
				planEntity.getInstanceId(),
				firstDayMillis, gridSize);
		notifyDataSetChanged();
	}

	public void setSelectedDay(int day) {
		selectedDay = day;
		notifyDataSetChanged();
	}

	/**
	 * The in-month tests place the given date at cell firstWeekdayOffset - 1, so they match the
	 * month only when calendar is on its first day. Example: a 30-day month starting on a
	 * Wednesday gives an offset of 4, a grid starting three days earlier, and in-month cells 3 to
	 * 32.
	 */
	public void setMonth(Calendar calendar, StartedPlanEntity planEntity, int selectedDay, boolean showSelection) {
		this.selectedDay = selectedDay;
		this.showSelection = showSelection;
		firstWeekdayOffset = calendar.get(Calendar.DAY_OF_WEEK);
		daysInMonth = calendar.getActualMaximum(Calendar.DATE);
		Calendar tempCalendar = (Calendar) calendar.clone();
		// Steps back firstWeekdayOffset - 1 days to the start of that week; a lenient Calendar
		// rolls a result of zero or less into the previous year.
		tempCalendar.set(Calendar.DAY_OF_YEAR, tempCalendar.get(Calendar.DAY_OF_YEAR) - firstWeekdayOffset + 1);
		firstDayMillis = tempCalendar.getTimeInMillis();

		// Statuses are keyed by grid position, from 0 to 41.
		dayStatuses = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getDayStatuses(
				planEntity.getParticipantType(),
				planEntity.getInstanceId(),
				firstDayMillis, gridSize);
		// Each cell gets its own clone, so advancing tempCalendar never changes a stored date; put
		// replaces keys 0 to 41 on each call.
		for (int i = 0; i < gridSize; i++) {
			dayCache.put(i, (Calendar) tempCalendar.clone());
			tempCalendar.set(Calendar.DATE, tempCalendar.get(Calendar.DATE) + 1);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gridSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView dateText;
		public ImageView dotIcon;
		public ImageView highlightIcon;
		public RelativeLayout subLayout;

		public ViewHolder(View v) {
			dateText = v.findViewById(R.id.adapter_plan_calendar_date_TextView);
			dotIcon = v.findViewById(R.id.adapter_plan_calendar_dot_ImageView);
			highlightIcon = v.findViewById(R.id.adapter_plan_calendar_highlight_ImageView);
			subLayout = v.findViewById(R.id.adapter_plan_calendar_sub_layout);
		}
	}

	@Override
	public View getView(int position, View cell, ViewGroup parent) {
		ViewHolder holder;
		// Recycled cells carry their ViewHolder in the tag; a new cell is inflated and tagged
		// once.
		if (cell == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			cell = inflater.inflate(R.layout.adapter_plan_calendar_item_layout, null);
			holder =  new ViewHolder(cell);
			cell.setTag(holder);
		} else {
			holder = (ViewHolder) cell.getTag();
		}

		// Dividing by 86400000, the milliseconds in a day, turns the cell's UTC millis into a
		// whole-day count to compare with selectedDay.
		Calendar calendar = dayCache.get(position);
		// selectedDay is counted in days since the epoch
		if (showSelection && calendar.getTimeInMillis() / 86400000 == selectedDay) {
			holder.highlightIcon.setVisibility(View.VISIBLE);
			holder.dateText.setTextColor(neutralColor);
			holder.dotIcon.setImageResource(R.drawable.ic_dot_white);
		} else {
			holder.highlightIcon.setVisibility(View.GONE);
			// Unselected cells use primary text inside the month and muted text for the overflow
			// days from neighbouring months.
			if (position >= firstWeekdayOffset - 1 && position < firstWeekdayOffset + daysInMonth - 1) {
				holder.dateText.setTextColor(ThemeColors.textColorPrimary);
			} else {
				holder.dateText.setTextColor(ThemeColors.textColorMuted);
			}
		}
		holder.dateText.setText(String.valueOf(calendar.get(Calendar.DATE)));

		PlanDayStatus dayStatus = dayStatuses.get(position);
		// Reset first, because a recycled cell may still be GONE from an earlier position.
		holder.dotIcon.setVisibility(View.VISIBLE);
		if (dayStatus == null || dayStatus == PlanDayStatus.None) {
			holder.dotIcon.setVisibility(View.GONE);
		} else if (dayStatus == PlanDayStatus.Planned) {
			holder.dotIcon.setImageResource(R.drawable.ic_dot_gray);
		} else if (dayStatus == PlanDayStatus.Done) {
			holder.dotIcon.setImageResource(R.drawable.ic_dot_green);
		}
		// Replaced on every bind, so a recycled cell reports its current position and date.
		holder.subLayout.setOnClickListener(view -> onDayClicked(calendar, position, view));
		return cell;
	}

}
