package com.telnelin.numbermatch.game;

/**
 * One cell of the board: its number (level 1-9, 0 for an empty cell), whether it has been matched
 * (finished), whether it is the current selection (paused) and whether it is a hint target
 * (muted).
 */
public class GameState {
    private int level;
    private boolean finished;
    private boolean paused;
    private boolean muted;

    public GameState(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
