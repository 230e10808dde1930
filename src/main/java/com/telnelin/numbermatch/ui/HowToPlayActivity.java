/*
 * Runs a scripted tutorial on a fixed 5 by 3 number board: the player is led through a set list of
 * cell pairs, and only the two cells of the current pair are made active and faded in as a hint.
 * Taps go through the item click listener, which checks the value and path rules in
 * canMatchSelected and isPathClear, marks matched cells, and lets onCellsMatched remove rows that
 * are fully matched. advanceStep then moves stepIndex and guideIndex forward, updates the guide
 * text and marks the next pair. At guide page 4 the flow waits for the refill button, which copies
 * unmatched values after the last filled cell. When a row is cleared, the advance waits until a
 * per-column fade finishes, and full-screen mode is kept while remote config asks for it.
 */
package com.telnelin.numbermatch.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.game.GameState;
import com.telnelin.numbermatch.ui.adapters.PuzzleCellAdapter;
import com.telnelin.numbermatch.ui.view.SquareTextView;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.ActivityHowToPlayBase;

import java.util.ArrayList;

public class HowToPlayActivity extends AppCompatActivity {
    private static final String TAG = HowToPlayActivity.class.getSimpleName();
    private ActivityHowToPlayBase binding;
    PuzzleCellAdapter adapter;
    private View decorView;
    /**
     * Index in cells of the first tapped cell of a pending pair; a negative value means nothing is
     * selected, and advanceStep resets it to -1.
     */
    private int selectedIndex;
    /**
     * Board geometry: index = row * columnCount + column, so the 15 starting cells fill 3 rows of
     * 5.
     */
    private final int columnCount = 5;
    private final int rowCount = 3;
    /**
     * Board model shared with PuzzleCellAdapter. Cleared rows are removed from it and empty
     * value-0 cells are appended, so the indices of later cells shift up after a clear.
     */
    ArrayList<GameState> cells = new ArrayList<GameState>();
    /**
     * Rows removed by the latest onCellsMatched call. A non-empty list makes the click handler
     * flash those rows instead of advancing at once.
     */
    ArrayList<Integer> clearedRows = new ArrayList<Integer>();
    /**
     * Scripted pairs of cell indices, one per stepIndex. Each index refers to the board as it
     * stands at that step, after earlier row removals and the refill.
     */
    private final int[][] hintPairs = {
            {2, 3},
            {0, 5},
            {6, 7},
            {8, 14},
            {1, 13},
            {9, 10},
            {7, 12},
            {6, 11},
            {4, 5}
    };
    /**
     * Guide pages are indexed by guideIndex, and guideMessages and stepLabels use the same index,
     * so all three arrays need the same length; guideIndex reaches at most 5.
     */
    private final int[] guideTitles = {
            R.string.guide_title_1,
            R.string.guide_title_2,
            R.string.guide_title_3,
            R.string.guide_title_4,
            R.string.guide_title_5,
            R.string.guide_title_6
    };
    private final int[] guideMessages = {
            R.string.guide_message_1,
            R.string.guide_message_2,
            R.string.guide_message_3,
            R.string.guide_message_4,
            R.string.guide_message_5,
            R.string.guide_message_6
    };
    private final int[] stepLabels = {
            R.string.steps1,
            R.string.steps2,
            R.string.steps3,
            R.string.steps4,
            R.string.steps5,
            R.string.steps6
    };
    /**
     * guideIndex advances on steps 3 through 6 and once more on refill. stepIndex advances once
     * per completed pair or per finished row-clear animation.
     */
    private int guideIndex = 0;
    private int stepIndex = 0;
    /**
     * Set when a hint pair is marked and consumed by the next layout change of the board, so the
     * fade runs on views the adapter has just laid out.
     */
    private boolean hintPending = false;
    /**
     * Delayed message used only for the first hint, giving the board 500 ms before the pair fades
     * in.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            showHintPair();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        // Re-enters immersive mode whenever the system bars reappear.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> onSystemUiVisibilityChanged(visibility));
        binding = DataBindingUtil.setContentView(this, R.layout.activity_how_to_play);
        binding.skipButton.setOnClickListener(view -> onBackClick(view));
        binding.addButtonLayout.setOnClickListener(view -> onRefillClick(view));
        // Hides the completion animation once it has played, so it no longer covers the board.
        binding.guideDoneAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.guideDoneAnimation.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        binding.continueButton.setOnClickListener(view -> onCloseClick(view));
        updateGuideText();
        setupBoard();
    }

    /**
     * Refill step: collects the values of unmatched cells that come before the first empty cell,
     * writes them from that cell onward (overwriting or appending), then pads the board to whole
     * rows. Example: with 7 unmatched values and the first empty cell at index 10 of 15, values go
     * to indices 10 to 14, two more are appended to make 17 cells, and 3 empty cells round that up
     * to 20.
     */
    private void onRefillClick(View view) {
        final int cellCount = cells.size();
        ArrayList<Integer> unmatchedValues = new ArrayList<>();
        int index = 0;
        for (; index < cellCount; index++) {
            GameState state = cells.get(index);
            // A value of 0 or less marks the first empty cell; everything from there on is
            // padding.
            if (state.getValue() <= 0) {
                break;
            }
            if (!state.isMatched()) {
                unmatchedValues.add(state.getValue());
            }
        }
        // No empty cell found: refill starts from the first cell
        if (index >= cellCount) {
            index = 0;
        }
        for (int i = 0; i < unmatchedValues.size(); i++) {
            if (index + i >= cellCount) {
                cells.add(new GameState(unmatchedValues.get(i)));
            } else {
                cells.get(index + i).setValue(unmatchedValues.get(i));
            }
        }
        // Pads the last row so the grid always holds whole rows of five.
        int remainder = cells.size() % columnCount;
        if (remainder > 0) {
            for (int i = 0; i < columnCount - remainder; i++) {
                cells.add(new GameState(0));
            }
        }
        adapter.notifyDataSetChanged();
        // Refill moves past guide page 4 and marks the pair that advanceStep skipped while the
        // flow waited for this button.
        guideIndex++;
        updateGuideText();
        markNextHintPair();
        binding.addButtonLayout.setVisibility(View.GONE);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Hint effect: brightens a cell from 30% to full opacity over one second and keeps the final
     * state.
     */
    private void fadeIn(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatCount(0);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Row-clear effect for one cell. Only the animation of the last column moves the tutorial on,
     * redraws the board from the updated cells and checks for completion.
     */
    private void fadeInAndAdvance(View v, int column) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                if (column == columnCount - 1) {
                    advanceStep();
                    adapter.notifyDataSetChanged();
                    showCompletionViews();
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }
        });
        v.startAnimation(alphaAnimation);
    }

    /**
     * Ends a step by dropping any selection; for steps 3 to 6 it also moves to the next guide
     * page. Example: reaching stepIndex 6 sets guideIndex to 4, which shows the refill button, so
     * no new hint is marked until onRefillClick does it.
     */
    private void advanceStep() {
        selectedIndex = -1;
        stepIndex = stepIndex + 1;
        if (stepIndex >= 3 && stepIndex <= 6) {
            guideIndex++;
            updateGuideText();
        }
        if (guideIndex != 4) {
            markNextHintPair();
        }
    }

    /**
     * Fades the cached views of a row one column at a time, 30 ms apart, recursing until the
     * column passes the last one. The adapter is notified only when the last column's fade ends.
     */
    private void flashRow(int row, int column) {
        if (row >= rowCount || column >= columnCount) {
            return;
        }
        fadeInAndAdvance(adapter.getCachedView(row * columnCount + column), column);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flashRow(row, column + 1);
            }
        }, 30);
    }

    /**
     * guideIndex must be below 6. Page 4 is the refill page, so its button is shown here, and
     * onRefillClick hides it again.
     */
    private void updateGuideText() {
        binding.guideTitleText.setText(guideTitles[guideIndex]);
        binding.guideMessageText.setText(guideMessages[guideIndex]);
        binding.guideStepText.setText(String.format(getString(R.string.steps), getString(stepLabels[guideIndex])));
        if (guideIndex == 4) {
            binding.addButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the two cells of the current pair tappable and flags a hint for the next layout. Past
     * the last pair (stepIndex 9 or more) it does nothing.
     */
    private void markNextHintPair() {
        if (stepIndex >= hintPairs.length) {
            return;
        }
        int[] pair = hintPairs[stepIndex];
        for (int i = 0; i < 2; i++) {
            GameState state = cells.get(pair[i]);
            state.setActive(true);
        }
        hintPending = true;
    }

    /**
     * Checks the cells strictly between two list indices in reading order. With indices on
     * adjacent rows, this covers the end of one row and the start of the next; adjacent indices
     * pass at once.
     */
    private boolean isRowClearBetween(int startIndex, int endIndex) {
        for (int i = startIndex + 1; i < endIndex; i++) {
            GameState state = adapter.getItem(i);
            if (!state.isMatched()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A row clears when each of its cells is empty or matched. Its cells are removed from the last
     * column down so that each remove index stays valid.
     */
    private boolean tryClearRow(int row) {
        for (int i = 0; i < columnCount; i++) {
            GameState state = cells.get(row * columnCount + i);
            if (state.getValue() > 0 && !state.isMatched()) {
                return false;
            }
        }
        clearedRows.add(row);
        for (int i = columnCount - 1; i >= 0; i--) {
            cells.remove(row * columnCount + i);
        }
        return true;
    }

    /**
     * When the pair spans two rows, the lower row (higher indices) is tried first, so removing it
     * does not shift the indices of the upper row. Each tryClearRow call runs before the ||, so
     * short-circuiting never skips one.
     */
    private void onCellsMatched(int firstIndex, int secondIndex) {
        int firstRow = firstIndex / columnCount;
        int secondRow = secondIndex / columnCount;
        clearedRows.clear();
        boolean removed = false;
        if (firstRow == secondRow) {
            removed = tryClearRow(firstRow);
        } else if (firstRow > secondRow) {
            boolean firstRemoved = tryClearRow(firstRow);
            removed = tryClearRow(secondRow) || firstRemoved;
        } else {
            boolean secondRemoved = tryClearRow(secondRow);
            removed = tryClearRow(firstRow) || secondRemoved;
        }
        int currentCount = cells.size();
        // After a removal, empty cells are appended until the board again holds at least 15 cells.
        if (removed && currentCount < rowCount * columnCount) {
            for (; currentCount < rowCount * columnCount; currentCount++) {
                cells.add(new GameState(0));
            }
        }
    }

    /**
     * Fades in the views of the current pair; any null view returned by the adapter is skipped.
     */
    private void showHintPair() {
        int[] pair = hintPairs[stepIndex];
        for (View v : adapter.getCachedViews(pair)) {
            if (v != null) {
                fadeIn(v);
            }
        }
    }

    private void setupBoard() {
        // Fixed tutorial board; a negative entry would start as an already matched cell with the
        // same absolute value.
        final int[] values = {4, 7, 1, 1, 5, 6, 2, 8, 4, 9, 1, 9, 6, 3, 4};
        for (int i = 0; i < rowCount * columnCount; i++) {
            int rawValue = values[i];
            boolean isMatched = false;
            if (rawValue < 0) {
                rawValue = Math.abs(rawValue);
                isMatched = true;
            }
            GameState state = new GameState(rawValue);
            state.setMatched(isMatched);
            cells.add(state);
        }
        // Marked before the adapter is attached, so the first layout of the board triggers the
        // first hint.
        markNextHintPair();
        adapter = new PuzzleCellAdapter(this, cells);
        binding.guideBoardView.setAdapter(adapter);
        // Consumes move events so dragging does not scroll the board, while other events go on to
        // normal handling.
        binding.guideBoardView.setOnTouchListener((v, ev) -> ev.getAction() == MotionEvent.ACTION_MOVE);
        binding.guideBoardView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                if (hintPending) {
                    hintPending = false;
                    // The first hint waits 500 ms through the handler; later hints appear right
                    // after the relayout.
                    if (stepIndex == 0) {
                        handler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        showHintPair();
                    }
                }
            }
        });
        binding.guideBoardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GameState currentItem = cells.get(position);
                // Only non-empty, unmatched, active cells react to taps, which limits input to the
                // current hint pair.
                if (currentItem.getValue() > 0 && !currentItem.isMatched() && currentItem.isActive()) {
                    boolean matchCompleted = false;
                    // A first tap selects; tapping the same cell again deselects; a second,
                    // different cell either completes the pair or becomes the new selection.
                    if (selectedIndex < 0) {
                        selectedIndex = position;
                        currentItem.setSelected(!currentItem.isSelected());
                    } else if (selectedIndex == position) {
                        selectedIndex = -1;
                        currentItem.setSelected(!currentItem.isSelected());
                    } else {
                        GameState selectedItem = adapter.getItem(selectedIndex);
                        selectedItem.setSelected(false);
                        if (canMatchSelected(position)) {
                            selectedItem.setMatched(true);
                            selectedItem.setActive(false);
                            currentItem.setMatched(true);
                            currentItem.setActive(false);
                            onCellsMatched(selectedIndex, position);
                            // If no row was cleared, the tutorial advances now. Otherwise the two
                            // cells are drawn as matched directly on their views, and the advance
                            // waits for the row fade in fadeInAndAdvance, so the early return
                            // skips the refresh here.
                            if (clearedRows.size() <= 0) {
                                advanceStep();
                                matchCompleted = true;
                            } else {
                                adapter.getCachedView(selectedIndex).setBackgroundResource(R.color.white);
                                ((SquareTextView) adapter.getCachedView(selectedIndex)).setTextColor(ContextCompat.getColor(HowToPlayActivity.this, R.color.grid_text_color_matched));
                                adapter.getCachedView(position).setBackgroundResource(R.color.white);
                                ((SquareTextView) adapter.getCachedView(position)).setTextColor(ContextCompat.getColor(HowToPlayActivity.this, R.color.grid_text_color_matched));
                                for (int clearedRow : clearedRows) {
                                    flashRow(clearedRow, 0);
                                }
                                return;
                            }
                        } else {
                            selectedIndex = position;
                            currentItem.setSelected(!currentItem.isSelected());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (matchCompleted) {
                        showCompletionViews();
                    }
                }
            }
        });
    }

    /**
     * Two cells are on a diagonal when their row and column distances are equal. The loop walks
     * from the second cell toward the first and requires every cell in between to be matched.
     * Example: first cell 14 (row 2, column 4) and second cell 2 (row 0, column 2) are 2 apart, so
     * only index 8 is checked.
     */
    private boolean isDiagonalClear(int firstIndex, int secondIndex) {
        int firstRow = firstIndex / columnCount;
        int firstColumn = firstIndex % columnCount;
        int secondRow = secondIndex / columnCount;
        int secondColumn = secondIndex % columnCount;
        int rowDiff = secondRow - firstRow;
        if (rowDiff < 0) {
            rowDiff = -rowDiff;
        }
        int colDiff = secondColumn - firstColumn;
        if (colDiff < 0) {
            colDiff = -colDiff;
        }
        if (rowDiff != colDiff) {
            return false;
        }
        if (firstIndex == secondIndex) {
            return false;
        }
        int step = 0;
        if (firstRow > secondRow && firstColumn > secondColumn) {
            step = secondRow - firstRow;
            if (step < 0) {
                step = -step;
            }
            for (int i = 1; i < step; i++) {
                GameState state = adapter.getItem((secondRow + i) * columnCount + secondColumn + i);
                if (!state.isMatched()) {
                    return false;
                }
            }
        } else if (firstRow > secondRow && firstColumn < secondColumn) {
            step = secondRow - firstRow;
            if (step < 0) {
                step = -step;
            }
            for (int i = 1; i < step; i++) {
                GameState state = adapter.getItem((secondRow + i) * columnCount + secondColumn - i);
                if (!state.isMatched()) {
                    return false;
                }
            }
        } else if (firstRow < secondRow && firstColumn > secondColumn) {
            step = secondRow - firstRow;
            if (step < 0) {
                step = -step;
            }
            for (int i = 1; i < step; i++) {
                GameState state = adapter.getItem((secondRow - i) * columnCount + secondColumn + i);
                if (!state.isMatched()) {
                    return false;
                }
            }
        } else {
            step = firstRow - secondRow;
            if (step < 0) {
                step = -step;
            }
            for (int i = 1; i < step; i++) {
                GameState state = adapter.getItem((secondRow - i) * columnCount + secondColumn - i);
                if (!state.isMatched()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void showCompletionViews() {
        // Cleared rows are removed and empty cells are appended at the end, so an empty first cell
        // is taken as a cleared board.
        boolean isBoardCleared = cells.get(0).getValue() == 0;
        if (isBoardCleared) {
            binding.completeContainer.setVisibility(View.VISIBLE);
            binding.guideDoneAnimation.setVisibility(View.VISIBLE);
            binding.bgRaysAnimation.setVisibility(View.VISIBLE);
            binding.guideDoneAnimation.playAnimation();
            binding.bgRaysAnimation.playAnimation();
        }
    }

    /**
     * Pair rule: the values are equal or sum to 10, and the path between the cells is clear.
     * Example: 4 and 6 at indices 0 and 5 sum to 10 and share a column with nothing between them.
     */
    private boolean canMatchSelected(int position) {
        if (selectedIndex < 0 || position < 0 || selectedIndex == position) {
            return false;
        }
        GameState firstState = adapter.getItem(selectedIndex);
        GameState secondState = adapter.getItem(position);
        if (firstState.getValue() == secondState.getValue() || firstState.getValue() + secondState.getValue() == 10) {
            return isPathClear(position);
        }
        return false;
    }

    /**
     * The path from the selected cell to position is clear in one of these cases: the cells share
     * a row or a column with only matched cells between them; they lie on a clear diagonal; or,
     * failing those, the path wraps from the end of one row to the start of the next in reading
     * order. Example: pair 4 and 5 sits at row 0, column 4 and row 1, column 0; no cells lie
     * between them, so the wrap check passes.
     */
    private boolean isPathClear(int position) {
        int startRow = selectedIndex / columnCount;
        int startColumn = selectedIndex % columnCount;
        int endRow = position / columnCount;
        int endColumn = position % columnCount;
        if (startRow == endRow) {
            if (startColumn < endColumn) {
                return isRowClearBetween(selectedIndex, position);
            } else {
                return isRowClearBetween(position, selectedIndex);
            }
        } else if (startColumn == endColumn) {
            if (startRow < endRow) {
                for (int row = startRow + 1; row < endRow; row++) {
                    GameState state = adapter.getItem(row * columnCount + endColumn);
                    if (!state.isMatched()) {
                        return false;
                    }
                }
            } else {
                for (int row = endRow + 1; row < startRow; row++) {
                    GameState state = adapter.getItem(row * columnCount + endColumn);
                    if (!state.isMatched()) {
                        return false;
                    }
                }
            }
            return true;
        } else if (isDiagonalClear(selectedIndex, position)) {
            return true;
        } else {
            if (selectedIndex > position && startRow == endRow + 1) {
                return isRowClearBetween(position, selectedIndex);
            } else if (selectedIndex < position && startRow + 1 == endRow) {
                return isRowClearBetween(selectedIndex, position);
            } else {
                return false;
            }
        }
    }

    /**
     * Applies only when remote config asks for full screen.
     */
    private void onSystemUiVisibilityChanged(int visibility) {
        if (!RemoteConfigUtils.isAllFullScreen()) {
            return;
        }
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && decorView != null) {
            decorView.setSystemUiVisibility(getImmersiveFlags());
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, under the same remote
        // config condition.
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getImmersiveFlags());
        }
    }

    /**
     * Sticky immersive mode: hides the status and navigation bars, lays content out as if both
     * were hidden, and lets bars that are swiped in hide again.
     */
    private int getImmersiveFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
