package com.telnelin.numbermatch.game.levels;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the starting numbers of each stage from assets/levels.txt: one line a stage, one digit
 * 1-9 a cell in reading order. Stages past the last line start over from the first line.
 */
public class LevelLoader {
    private static final String LEVELS_FILE = "levels.txt";
    private static List<String> levels;

    public static String loadLevel(Context context, int stage) {
        List<String> all = readLevels(context);
        int index = (Math.max(stage, 1) - 1) % all.size();
        return all.get(index);
    }

    private static synchronized List<String> readLevels(Context context) {
        if (levels == null) {
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(LEVELS_FILE), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + LEVELS_FILE, e);
            }
            levels = lines;
        }
        return levels;
    }
}
