package com.telnelin.numbermatch.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.util.PuzzleData;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * Shows one row for each entry in PuzzleData.yearRecords, where each record holds a year, a city
 * and a winner. Each row gets a crown image based on whether DailyChallengeStore marks that year
 * done, plus a label showing how many of the year's puzzles are done out of the year's total.
 * Tapping a row passes the row view to the registered listener.
 */
public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {
    private final Context context;
    private OnYearSelectListener listener;

    public YearAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * yearNumber indexes puzzlesByYear from 2006, the same base that WSCPuzzleActivity uses.
     */
    private SpannableString buildYearLabel(String year, int yearNumber) {
        // The total is the length of the year's puzzle table. When at least one puzzle is done,
        // the text before the first "/" is drawn bold in the error color. If the formatted text
        // reads 3/25, only the 3 is styled.
        int done = DailyChallengeStore.getPuzzlesDone(context, year);
        String text = String.format(
                context.getString(R.string.wsc_year_done_games), DailyChallengeStore.getPuzzlesDone(context, year), PuzzleData.puzzlesByYear[yearNumber - 2006].length);
        SpannableString sp = new SpannableString(text);
        // indexOf gives -1 when there is no slash, so the wsc_year_done_games string must put a
        // "/" after the done count for the span range to be valid.
        if (done > 0) {
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fill_text_error)),
                    0, text.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD),
                    0, text.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }

    private void onItemClick(View v) {
        if (this.listener != null) {
            this.listener.onYearSelect(v);
        }
    }

    @Override
    public int getItemCount() {
        return PuzzleData.yearRecords.length;
    }

    @Override
    public void onBindViewHolder(@NonNull YearViewHolder holder, final int position) {
        String[] item = PuzzleData.yearRecords[position];
        String year = item[0];
        String city = item[1];
        String winner = item[2];
        // Must parse as a year, because buildYearLabel subtracts 2006 from it to find the year's
        // puzzle table.
        int yearNumber = Integer.parseInt(year);

        // Uses the filled crown when the year is marked done and the inactive crown otherwise. The
        // image is set on every bind, so recycled rows never keep the previous row's crown.
        if (DailyChallengeStore.isWscDone(context, year)) {
            holder.trophy.setImageResource(R.drawable.ic_wsc_crown);
        } else {
            holder.trophy.setImageResource(R.drawable.ic_wsc_crown_inactive);
        }
        // "Year", "City", "Winner", "Crown"
        holder.year.setText(year);
        holder.location.setText(city);
        holder.winner.setText(String.format(context.getString(R.string.wsc_winner_prefix), winner));
        holder.crownStats.setText(buildYearLabel(year, yearNumber));
    }

    @NonNull
    @Override
    public YearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.view_wsc_item, parent, false);
        // The whole row is clickable, and the row view is forwarded so the listener can work out
        // which year was picked.
        itemView.setOnClickListener(v -> onItemClick(v));

        return new YearViewHolder(itemView);
    }

    /**
     * Set year select listener
     *
     * @param listener OnYearSelectListener
     */
    public void setOnYearSelectListener(OnYearSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Year select listener
     */
    public interface OnYearSelectListener {
        void onYearSelect(View v);
    }

    /**
     * Holds the views of a WSC year item
     */
    public static class YearViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView trophy;
        public final TextView year;
        public final TextView location;
        public final TextView winner;
        public final TextView crownStats;

        public YearViewHolder(View itemView) {
            super(itemView);

            trophy = itemView.findViewById(R.id.wscTrophy);
            year = itemView.findViewById(R.id.year);
            location = itemView.findViewById(R.id.location);
            winner = itemView.findViewById(R.id.winner);
            crownStats = itemView.findViewById(R.id.crownStats);
        }
    }

}
