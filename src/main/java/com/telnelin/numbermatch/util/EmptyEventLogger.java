package com.telnelin.numbermatch.util;

/**
 * Accepts events and discards them; nothing is sent through this class.
 */
public class EmptyEventLogger {
    public static void logEvent(String tag, String message) {
        // Nothing will happen here
    }
}
