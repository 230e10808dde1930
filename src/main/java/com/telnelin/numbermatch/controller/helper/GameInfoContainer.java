/*
 * Holds one game's progress (time, hint counts, mistake counts, board state and mistake limit) and
 * moves it in two forms: a slash-joined string that GameSaveManager writes and then parses back
 * through the String setters, and a Parcel. Both forms carry the same ten fields in the same
 * order, and each reader takes them by position. Any change to the field list must therefore be
 * made in serialize, readGameFile, writeToParcel and the Parcel constructor together.
 */
package com.telnelin.numbermatch.controller.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class GameInfoContainer implements Parcelable {

    private int time;
    private int hintsUsed;
    private int mistakes;
    private int totalMistakes;
    private String boardState;
    private int extraHints;
    private int hintsBonus;
    private int hintsRemaining;
    private int usedHints;
    
    /**
     * -1 means no limit is stored; getMistakeLimit turns any negative value into 8, and files or
     * parcels without this field leave it at -1.
     */
    private int mistakeLimit = -1;

    public int getHintsBonus() {
        return hintsBonus;
    }

    /**
     * Each String setter parses with Integer.valueOf and rethrows a bad number as
     * IllegalArgumentException, which readGameFile catches to discard a damaged save. A null
     * argument fails the same way, since Integer.valueOf(null) throws NumberFormatException.
     */
    public void setUsedHints(String usedHints) {
        try {
            this.usedHints = Integer.valueOf(usedHints);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse hints used.", e);
        }
    }
    
    public void setMistakes(String mistakes) {
        try {
            this.mistakes = Integer.valueOf(mistakes);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse mistakes.", e);
        }
    }
    
    /**
     * Accepts any int, including negatives, which getMistakeLimit reads back as 8.
     */
    public void setMistakeLimit(String mistakeLimit) {
        try {
            this.mistakeLimit = Integer.valueOf(mistakeLimit);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse mistakes.", e);
        }
    }
    

    public void setHintsRemaining(String hintsRemaining) {
        try {
            this.hintsRemaining = Integer.valueOf(hintsRemaining);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse hints used.", e);
        }
    }

    public void setTotalMistakes(String totalMistakeCount) {
        try {
            this.totalMistakes = Integer.valueOf(totalMistakeCount);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse totalMistakeCount.", e);
        }
    }

    /**
     * Stored without parsing; serialize writes a null board as the text "null".
     */
    public void setBoardState(String boardState) {
        this.boardState = boardState;
    }

    public void setHintsUsed(String hintsUsed) {
        try {
            this.hintsUsed = Integer.valueOf(hintsUsed);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse hints used.", e);
        }
    }

    public void setTime(String time) {
        try {
            this.time = Integer.valueOf(time);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse time.", e);
        }
    }

    public void setExtraHints(String extraHints) {
        try {
            this.extraHints = Integer.valueOf(extraHints);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse hints used.", e);
        }
    }
    
    public void setHintsBonus(String hintsBonus) {
        try {
            this.hintsBonus = Integer.valueOf(hintsBonus);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("GameInfoContainer: Can not parse hints used.", e);
        }
    }
    
    public int getUsedHints() {
        return this.usedHints;
    }
    
    /**
     * Joins the ten fields with "/" in a fixed order. For example, time 120, hints 2, mistakes 1,
     * total 3, board B, then 0, 0, 5, 2 and no limit gives "120/2/1/3/B/0/0/5/2/-1". readGameFile
     * maps the parts back by index, so the board text must hold no "/" or every later field
     * shifts.
     */
    public String serialize() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append(time);
        buffer.append("/");
        buffer.append(hintsUsed);
        buffer.append("/");
        buffer.append(mistakes);
        buffer.append("/");
        buffer.append(totalMistakes);
        buffer.append("/");
        buffer.append(boardState);
        buffer.append("/");
        buffer.append(extraHints);
        buffer.append("/");
        buffer.append(hintsBonus);
        buffer.append("/");
        buffer.append(hintsRemaining);
        buffer.append("/");
        buffer.append(usedHints);
        buffer.append("/");
        buffer.append(mistakeLimit);
        
        return buffer.toString();
    }

    public GameInfoContainer() {

    }
    
    public GameInfoContainer(int time, int hintsUsed, int mistakes, int totalMistakeCount, String boardState, int extraHints, int hintsBonus, int hintsRemaining, int usedHints, int mistakeLimit) {
        this.time = time;
        this.hintsUsed = hintsUsed;
        this.mistakes = mistakes;
        this.totalMistakes = totalMistakeCount;
        this.boardState = boardState;
        this.extraHints = extraHints;
        this.hintsBonus = hintsBonus;
        this.hintsRemaining = hintsRemaining;
        this.usedHints = usedHints;
        this.mistakeLimit = mistakeLimit;
    }
    
    public int getMistakes() {
        return this.mistakes;
    }

    public int getMistakeLimit() {
        // Example: a stored -1 (never set) gives 8, a stored 3 gives 3, and a stored 0 stays 0.
        return this.mistakeLimit < 0 ? 8 : this.mistakeLimit;
    }

    public int getHintsRemaining() {
        return this.hintsRemaining;
    }
    
    public int getTotalMistakes() {
        return totalMistakes;
    }

    public String getBoardState() {
        return boardState;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }

    public int getTime() {
        return time;
    }

    public int getExtraHints() {
        return extraHints;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them. The mistake limit
     * goes last, which is what lets the constructor check dataAvail for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeInt(hintsUsed);
        dest.writeInt(mistakes);
        dest.writeInt(totalMistakes);
        dest.writeString(boardState);
        dest.writeInt(extraHints);
        dest.writeInt(hintsBonus);
        dest.writeInt(hintsRemaining);
        dest.writeInt(usedHints);
        dest.writeInt(mistakeLimit);
    }
    
    private GameInfoContainer(Parcel in) {
        time = in.readInt();
        hintsUsed = in.readInt();
        mistakes = in.readInt();
        totalMistakes = in.readInt();
        boardState = in.readString();
        extraHints = in.readInt();
        hintsBonus = in.readInt();
        hintsRemaining = in.readInt();
        usedHints = in.readInt();
        // Older parcels may not contain the mistake limit
        if(in.dataAvail() > 0) {
            mistakeLimit = in.readInt();
        }
    }
    
    /**
     * Android uses this to rebuild instances from a Parcel: createFromParcel goes through the
     * private constructor, and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<GameInfoContainer> CREATOR = new Parcelable.Creator<GameInfoContainer>() {
        public GameInfoContainer createFromParcel(Parcel in) {
            return new GameInfoContainer(in); 
        }
        
        public GameInfoContainer[] newArray(int size) { 
            return new GameInfoContainer[size]; 
        }
    };

}
