package com.telnelin.numbermatch.game;

/**
 * One cell of the board: its number (value 1-9, 0 for an empty cell), whether it has been matched,
 * whether it is the current selection and whether it is active (a hint target).
 */
public class GameState {
    private int value;
    private boolean matched;
    private boolean selected;
    private boolean active;

    public GameState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
