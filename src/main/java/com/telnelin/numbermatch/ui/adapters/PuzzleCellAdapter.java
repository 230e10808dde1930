/*
 * Feeds a grid of GameState cells to an AdapterView and draws each cell as a SquareTextView. The
 * value sets the text, the matched flag sets the text color, and the selected or active flags set
 * the background. Every view that getView returns is also stored by position, so game code can
 * later fetch the views for given cell indexes without going back through the AdapterView.
 */
package com.telnelin.numbermatch.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.telnelin.numbermatch.game.GameState;
import com.telnelin.numbermatch.ui.view.SquareTextView;

import free.elemob.classic.number.match.puzzle.games.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PuzzleCellAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GameState> cells;
    /**
     * Maps a position to the view last returned for it by getView. Entries are replaced but never
     * removed.
     */
    private final HashMap<Integer, View> viewCache = new HashMap<>();

    public PuzzleCellAdapter(Context context, ArrayList<GameState> gridStates) {
        super();
        this.context = context;
        cells = gridStates;
    }

    @Override
    public GameState getItem(int index) {
        return cells.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so callers cannot tell cells apart by id and have to use
        // positions.
        return 0;
    }

    public View getCachedView(int index) {
        return viewCache.get(index);
    }

    public View[] getCachedViews(int[] indexes) {
        View[] views = new View[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            // An index with no cached view yields a null entry in the same slot of the result.
            views[i] = viewCache.get(indexes[i]);
        }
        return views;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameState gs = cells.get(position);
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.view_grid_cell, null);
        }
        // A view whose root is not a SquareTextView is returned and cached without any binding.
        if (v instanceof SquareTextView) {
            // A value of 0 or below shows an empty cell.
            if (gs.getValue() > 0) {
                ((SquareTextView) v).setText(String.valueOf(gs.getValue()));
            } else {
                ((SquareTextView) v).setText("");
            }

            if (gs.isMatched()) {
                ((SquareTextView) v).setTextColor(ContextCompat.getColor(context, R.color.grid_text_color_matched));
            } else {
                ((SquareTextView) v).setTextColor(ContextCompat.getColor(context, R.color.fixed_text));
            }

            // Selected takes precedence over active, and active over the default background.
            if (gs.isSelected()) {
                v.setBackgroundResource(R.color.cell_selected);
            } else if (gs.isActive()) {
                v.setBackgroundResource(R.color.bg_target_cell);
            } else {
                v.setBackgroundResource(R.color.cell_default);
            }
        }

        // Caching happens after binding, so a fetched view already shows this cell's current
        // state.
        viewCache.put(position, v);
        return v;
    }
}
