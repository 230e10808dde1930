package com.telnelin.numbermatch.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside the test suite: runs AppSession under Robolectric.
 * Arguments are actions (see AppSession); none means read them from standard input.
 */
public final class Launch {
    public static void main(String[] args) {
        if (System.getProperty("app.actions") == null) {
            System.setProperty("app.actions", args.length == 0 ? "-" : String.join(",", args));
        }
        String arch = System.getProperty("os.arch");
        boolean pixels = "amd64".equals(arch) || "x86_64".equals(arch);
        Result result = new JUnitCore().run(Request.method(pixels ? AppSessionWithPixels.class : AppSession.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric keeps a non-daemon main thread alive: without exit, exec:java waits forever
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
