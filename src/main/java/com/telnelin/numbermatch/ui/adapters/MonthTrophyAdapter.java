/*
 * Binds a list of MonthEntry items to rows that each show a month's trophy icon and its name
 * followed by a done-days count out of the month's length. For each entry, a Calendar finds the
 * number of days in that month. DailyChallengeStore decides between two looks: a full-opacity icon
 * with the count shown as all days, or a dimmed icon with the count of done days it reports. A
 * click on any row passes the row view to the registered listener.
 */
package com.telnelin.numbermatch.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelin.numbermatch.ui.model.MonthEntry;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.util.PuzzleData;

import free.elemob.classic.number.match.puzzle.games.R;

import java.util.Calendar;
import java.util.List;

public class MonthTrophyAdapter extends RecyclerView.Adapter<MonthTrophyAdapter.MonthViewHolder> {
    private final Context context;
    private List<MonthEntry> trophies;
    private int lastIndex = 0;
    private OnMonthClickListener clickListener;

    public MonthTrophyAdapter(Context context) {
        super();
        this.context = context;
    }

    private void onItemClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    @Override
    public int getItemCount() {
        // setTrophies must be called before the list is shown, because the count reads the list
        // directly.
        return trophies.size();
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        MonthEntry entry = trophies.get(position);
        int year = entry.getYear();
        int month = entry.getMonth();

        // Months are 1-based, so month 1 uses index 0 of the icon and name arrays, and month - 1
        // also matches Calendar's 0-based MONTH field.
        holder.trophyIcon.setImageResource(PuzzleData.trophyIcons[month - 1]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Day 1 is set so that the current day of month, such as 31, cannot push a shorter month
        // into the next one. For month 2 of a leap year, getActualMaximum returns 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        int maxCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // When this returns true, the text uses maxCount for both numbers (29 and 29 in the leap
        // February case) and the icon stays opaque. Otherwise the icon drops to 0.3 alpha and the
        // first number is the stored done-day count.
        if (DailyChallengeStore.isMonthWithoutPlaying(context, entry.getYear(), entry.getMonth())) {
            holder.trophyIcon.setAlpha(1F);
            holder.monthName.setText(context.getResources().getString(PuzzleData.monthNames[month - 1])
                    + String.format(context.getString(R.string.done_days), maxCount, maxCount));
        } else {
            holder.trophyIcon.setAlpha(0.3F);
            holder.monthName.setText(context.getResources().getString(PuzzleData.monthNames[month - 1])
                    + String.format(context.getString(R.string.done_days),
                    DailyChallengeStore.countDoneDaysInMonth(context, year, month), maxCount));
        }
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView = inflater.inflate(R.layout.item_view_month_trophy, parent, false);
        // The row view itself is forwarded, so the listener has to resolve the position from it.
        itemView.setOnClickListener(v -> onItemClick(v));
        return new MonthViewHolder(itemView);
    }

    /**
     * Set trophy data
     *
     * @param trophiesList List of trophies to show
     */
    public void setTrophies(List<MonthEntry> trophiesList) {
        // Observers are not notified here, so callers refresh the list themselves after replacing
        // the data.
        this.trophies = trophiesList;
    }

    public void setClickListener(MonthTrophyAdapter.OnMonthClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnMonthClickListener {
        void onClick(View v);
    }

    /**
     * Holds the views of a month trophy item
     */
    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView trophyIcon;
        public final TextView monthName;

        public MonthViewHolder(View itemView) {
            super(itemView);

            monthName = itemView.findViewById(R.id.monthName);
            trophyIcon = itemView.findViewById(R.id.monthTrophy);
        }
    }

}
