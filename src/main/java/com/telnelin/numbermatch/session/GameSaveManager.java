/*
 * Stores and restores GameInfoContainer snapshots as small text files in the app's private "saves"
 * directory. There is one slot for the last regular game, one per daily challenge id and one per
 * championship id. Saving writes the output of GameInfoContainer.serialize; loading splits the
 * file on "/" and feeds the parts to the container's String setters, deleting files that fail to
 * parse. The load methods are static and take a Context, while save and delete use the Context
 * given to the constructor.
 */
package com.telnelin.numbermatch.session;

import android.content.Context;

import com.telnelin.numbermatch.controller.helper.GameInfoContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameSaveManager {

	Context context;

	private static String EXTENSION = ".txt";
	private static String LAST_GAME_NAME = "save_lastgame";
	private static String DC_PREFIX = "save_dc_";
	private static String WSC_PREFIX = "save_wsc_";
    private static String SAVES_DIR = "saves";
	
	public GameSaveManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when no file exists for this id, when it could not be read, or when the file
	 * could not be parsed (in that case it is also deleted).
	 */
	public static GameInfoContainer loadDcGame(Context context, String dcId) {
		// getDir creates the directory if needed, so a missing directory causes no error; a
		// missing file simply yields null.
		File savesDirectory = context.getDir(SAVES_DIR, Context.MODE_PRIVATE);
		File dcSaveGame = new File(savesDirectory, DC_PREFIX + dcId + EXTENSION);
		
		if(dcSaveGame.exists())
			return readGameFile(dcSaveGame);	
		return null;
	}
	
	/**
	 * Follows the same null rules as loadDcGame, for the single save_lastgame.txt slot.
	 */
	public static GameInfoContainer loadLastGame(Context context) {
		File savesDirectory = context.getDir(SAVES_DIR, Context.MODE_PRIVATE);
		File lastGameSave = new File(savesDirectory, LAST_GAME_NAME + EXTENSION);
		
		if(lastGameSave.exists())
			return readGameFile(lastGameSave);
		return null;
	}
	
	public static GameInfoContainer loadWscGame(Context context, String wscId) {
		File savesDirectory = context.getDir(SAVES_DIR, Context.MODE_PRIVATE);
		File wscSaveGame = new File(savesDirectory, WSC_PREFIX + wscId + EXTENSION);
		
		if(wscSaveGame.exists())
			return readGameFile(wscSaveGame);
		return null;
	}
	
	
	private static GameInfoContainer readGameFile(File saveFile) {
		GameInfoContainer container = new GameInfoContainer();
		byte[] result = new byte[(int) saveFile.length()];
		
		try {
			FileInputStream inputStream = new FileInputStream(saveFile);
			try {
				inputStream.read(result);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			// An unread file is not a damaged one: it is kept.
			return null;
		}
		
		// Decoded here with the platform default charset, the same one saveGame uses to encode.
		String serializedGame = new String(result);
		String[] serialized = serializedGame.split("/");

		try {
			// This check only rejects very short files. A file with 4 to 8 parts passes it, then
			// fails with IndexOutOfBoundsException at the first missing index and is deleted the
			// same way.
			if(serialized.length < 4)
				throw new IllegalArgumentException("Can not load game info. File seems to be damaged or incomplete.");
			
			container.setTime(serialized[0]);
			container.setHintsUsed(serialized[1]);
			container.setMistakes(serialized[2]);
			container.setTotalMistakes(serialized[3]);
			container.setBoardState(serialized[4]);
			container.setExtraHints(serialized[5]);
			container.setHintsBonus(serialized[6]);
			container.setHintsRemaining(serialized[7]);
			container.setUsedHints(serialized[8]);

			// With exactly nine parts the container keeps its -1 limit, which is read back as 8;
			// any parts past the tenth are ignored.
			if(9 < serialized.length) {
				container.setMistakeLimit(serialized[9]);
			}
			
			return container;
			
		} catch(IllegalArgumentException e) {
			// A number that will not parse makes its setter throw IllegalArgumentException.
			// Deleting the file means the next load returns null instead of failing again.
			saveFile.delete();
			return null;
		} catch(IndexOutOfBoundsException e) {
			saveFile.delete();
			return null;
		}
		
	}
	
	public void deleteGame(boolean isDailyGame, String dcId) {
		File savesDirectory = context.getDir(SAVES_DIR, Context.MODE_PRIVATE);
		// Must build the same name as saveGame, e.g. a daily game with dcId "day1" gives
		// "save_dc_day1.txt".
		String gameFileName = isDailyGame ? DC_PREFIX + dcId + EXTENSION : LAST_GAME_NAME + EXTENSION;
		File gameFile = new File(savesDirectory, gameFileName);
	
		gameFile.delete();	
	}
	
	/**
	 * Overwrites the slot chosen by the same rule as deleteGame. An IOException is swallowed, so
	 * the caller gets no sign that a save failed.
	 */
	public void saveGame(boolean isDailyGame, String dcId, GameInfoContainer gameInfo) {
		String serializedGame = gameInfo.serialize();
		
		File savesDirectory = context.getDir(SAVES_DIR, Context.MODE_PRIVATE);
		String gameFileName = isDailyGame ? DC_PREFIX + dcId + EXTENSION : LAST_GAME_NAME + EXTENSION;
		
		File saveGameFile = new File(savesDirectory, gameFileName);
		
		try {
			FileOutputStream outputStream = new FileOutputStream(saveGameFile);
			try {
				outputStream.write(serializedGame.getBytes());
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {}
	}

	/**
	 * Saves a championship puzzle under its id, the slot loadWscGame reads.
	 */
	public void saveWscGame(String wscId, GameInfoContainer gameInfo) {
		File saveGameFile = new File(context.getDir(SAVES_DIR, Context.MODE_PRIVATE), WSC_PREFIX + wscId + EXTENSION);
		try {
			FileOutputStream outputStream = new FileOutputStream(saveGameFile);
			try {
				outputStream.write(gameInfo.serialize().getBytes());
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {}
	}

	/**
	 * Removes the slot written by saveWscGame; a missing file is ignored because File.delete just
	 * returns false.
	 */
	public void deleteWscGame(String wscId) {
		new File(context.getDir(SAVES_DIR, Context.MODE_PRIVATE), WSC_PREFIX + wscId + EXTENSION).delete();
	}
}
