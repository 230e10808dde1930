/*
 * Shows one row for each puzzle in the array given by setPuzzles, where column 0 of each row is
 * the puzzle id. For every row it loads the saved game and the value that DailyChallengeStore
 * keeps for the id and year. Recycled holders are first reset to the default look. The row is then
 * styled as playing or done, or reset to zero stats when neither applies. setPuzzles and setYear
 * must be called before binding. The last-won id set by the activity triggers the crown animation
 * once, on the first bind of that puzzle's row once it is done.
 */
package com.telnelin.numbermatch.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelin.numbermatch.controller.helper.GameInfoContainer;
import com.telnelin.numbermatch.session.GameSaveManager;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.varunest.sparkbutton.SparkButton;

import free.elemob.classic.number.match.puzzle.games.R;

import java.util.Locale;

public class WscPuzzleAdapter extends RecyclerView.Adapter<WscPuzzleAdapter.PuzzleViewHolder> {
    private final Context context;
    private String[][] puzzles;
    private String year;
    private OnPuzzleClickListener listener;
    private String lastWonId;

    public WscPuzzleAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The whole item view is passed on rather than the button, so the listener can look up the
     * row's adapter position.
     */
    private void onPuzzleButtonClick(View v, View b) {
        if (listener != null) {
            listener.onPuzzleClick(v);
        }
    }

    @Override
    public int getItemCount() {
        return puzzles.length;
    }

    @Override
    public void onBindViewHolder(@NonNull PuzzleViewHolder holder, final int position) {
        String puzzleId = puzzles[position][0];
        String value = DailyChallengeStore.getWscValue(context, puzzleId, year);

        // Holders are reused, so a row that showed a done puzzle would otherwise keep its
        // disabled, transparent button. Every bind first restores the default style and enabled
        // state.
        holder.playButton.setBackgroundResource(R.drawable.bg_stroke_4dp_accent);
        holder.playButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
        holder.playButton.setTypeface(Typeface.DEFAULT);
        holder.playButton.setEnabled(true);

        holder.cup.setInactiveImage(R.drawable.ic_wsc_crown_unsolve);
        holder.cup.setChecked(false);
        holder.cup.setEnabled(false);

        // Set for both "playing" and "done". Rows with no saved game or neither stored value fall to
        // the not-started reset.
        boolean started = false;

        // 1. Check Playing, Done
        GameInfoContainer game = GameSaveManager.loadWscGame(context, puzzleId);
        if (game != null) {
            int time = game.getTime();
            // Treats the time as seconds. For 3725, that gives 3725 / 3600 = 1 hour, 62 % 60 = 2
            // minutes and 5 seconds, shown as 01:02:05.
            holder.timeUsed.setText(String.format(Locale.US, "%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
            holder.hintCount.setText(String.valueOf(game.getHintsUsed()));
            holder.mistakeCount.setText(String.valueOf(game.getMistakes()));
            if ("playing".equals(value)) {
                holder.playButton.setText(R.string.win_button_text);
                holder.playButton.setBackgroundResource(R.drawable.bg_rect_4dp_primary_dark);
                holder.playButton.setTextColor(context.getResources().getColor(R.color.new_game_text_color));
                holder.cup.setInactiveImage(R.drawable.ic_wsc_crown_playing);
                started = true;
            } else if ("done".equals(value)) {
                holder.playButton.setText(R.string.well_done);
                holder.playButton.setTypeface(Typeface.DEFAULT_BOLD);
                holder.playButton.setBackgroundColor(Color.TRANSPARENT);
                holder.playButton.setEnabled(false);
                holder.cup.setChecked(true);

                // Animate when won
                if (puzzleId.equals(lastWonId)) {
                    holder.cup.playAnimation();
                    // The id is cleared once the animation starts, so scrolling back to this row
                    // does not replay it.
                    lastWonId = "";
                }
                started = true;
            }
        }

        if (!started) {
            holder.playButton.setText(R.string.dc_guide_btn_text);
            holder.timeUsed.setText("00:00:00");
            holder.hintCount.setText("0");
            holder.mistakeCount.setText("0");
            holder.cup.setChecked(false);
        }
    }

    @NonNull
    @Override
    public PuzzleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_wsc_puzzle, parent, false);

        View btnPlay = itemView.findViewById(R.id.btnPlay);
        if (btnPlay != null) {
            // Only the play button is clickable. A missing btnPlay leaves the row without a click
            // handler.
            btnPlay.setOnClickListener((btn) -> onPuzzleButtonClick(itemView, btn));
        }

        return new PuzzleViewHolder(itemView);
    }

    /**
     * Set puzzle click listener
     *
     * @param listener OnPuzzleClickListener
     */
    public void setListener(OnPuzzleClickListener listener) {
        this.listener = listener;
    }

    public void setLastWonId(String lastWonId) {
        this.lastWonId = lastWonId;
    }

    /**
     * Set puzzle data
     *
     * @param puzzleData List of puzzle
     */
    public void setPuzzles(String[][] puzzleData) {
        puzzles = puzzleData;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Puzzle click listener
     */
    public interface OnPuzzleClickListener {
        void onPuzzleClick(View v);
    }

    /**
     * Holds the views of a WSC puzzle item
     */
    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {
        public final TextView hintCount;
        public final TextView mistakeCount;
        public final TextView timeUsed;
        public final TextView playButton;
        public final SparkButton cup;

        public PuzzleViewHolder(View itemView) {
            super(itemView);

            cup = itemView.findViewById(R.id.wscCup);
            hintCount = itemView.findViewById(R.id.hintCount);
            mistakeCount = itemView.findViewById(R.id.mistakeCount);
            timeUsed = itemView.findViewById(R.id.timeUsed);
            playButton = itemView.findViewById(R.id.btnPlay);
        }
    }

}
