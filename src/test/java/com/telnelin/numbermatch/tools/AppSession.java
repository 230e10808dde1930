package com.telnelin.numbermatch.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: boots the app under Robolectric from its launcher activity, prints what the screen
 * shows, and plays actions given in the system property "app.actions" (comma separated), or read
 * one a line from standard input when app.actions is "-". Actions: click:ID_NAME, back, quit.
 * An activity that the screen starts becomes the screen shown; back returns to the one below.
 * Started by Launch (main class), or directly with -Dtest=AppSession (or AppSessionWithPixels,
 * which also takes png:FILE).
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
    private final PrintStream out = System.out;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws IOException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launcher);
        settle();

        String actions = System.getProperty("app.actions", "");
        if ("-".equals(actions)) {
            out.println("(one action a line: click:ID, back, png:FILE, quit)");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null && !stack.isEmpty()) {
                line = line.trim();
                if (line.isEmpty()) continue;
                if (line.equals("quit") || line.equals("exit")) break;
                act(line);
            }
        } else {
            for (String a : actions.split(",")) {
                if (!a.trim().isEmpty() && !stack.isEmpty()) act(a.trim());
            }
        }
        out.println("== finished");
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
            out.println("== started " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            out.println("no activity " + intent.getComponent());
        }
    }

    /** Runs what is posted, follows started activities and drops finished ones, then prints the screen. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : stack) {
                Intent started = shadowOf(c.get()).getNextStartedActivity();
                if (started != null) next = started;
            }
            boolean changed = false;
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                out.println("== finished " + stack.pop().get().getClass().getSimpleName());
                changed = true;
            }
            if (next != null && next.getComponent() != null) {
                if (!stack.isEmpty()) stack.peek().pause().stop();
                start(next);
                changed = true;
            } else if (changed && !stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            if (!changed) break;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.println("  [toast] " + toast);
            ShadowToast.reset();
        }
        if (!stack.isEmpty()) printScreen(stack.peek().get());
    }

    private void act(String action) throws IOException {
        out.println("> " + action);
        Activity activity = stack.peek().get();
        String[] parts = action.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : null;
        try {
            switch (parts[0]) {
                case "click": {
                    View v = activity.findViewById(idOf(activity, arg));
                    if (v == null) { out.println("no view with id " + arg); return; }
                    v.performClick();
                    break;
                }
                case "back":
                    activity.onBackPressed();
                    break;
                case "png":
                    savePng(activity, new File(arg));
                    return;
                default:
                    out.println("unknown action " + parts[0]);
                    return;
            }
        } catch (RuntimeException e) {
            out.println("action failed: " + e);
            return;
        }
        settle();
    }

    private void printScreen(Activity activity) {
        out.println("-- screen: " + activity.getClass().getSimpleName());
        dump(activity, activity.getWindow().getDecorView(), 1);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.println("-- dialog");
                dump(activity, dialog.getWindow().getDecorView(), 1);
            }
        }
    }

    private void dump(Activity activity, View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean named = v.getId() != View.NO_ID || v instanceof TextView || v.isClickable();
        if (named) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) sb.append(" #").append(nameOf(activity, v.getId()));
            if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
            if (v.isClickable()) sb.append(" [clickable]");
            out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(activity, g.getChildAt(i), named ? depth + 1 : depth);
        }
    }

    private static int idOf(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
        return id;
    }

    private static String nameOf(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return Integer.toHexString(id);
        }
    }

    /** Draws the window into a bitmap (real pixels need Robolectric's native graphics). */
    private void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        if (w == 0 || h == 0) { out.println("window has no size yet"); return; }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("  [png] " + file.getAbsolutePath() + " " + w + "x" + h);
    }
}
