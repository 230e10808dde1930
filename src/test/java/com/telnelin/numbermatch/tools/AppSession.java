package com.telnelin.numbermatch.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
 * one a line from standard input when app.actions is "-". Actions, looking in the shown dialog first:
 * click:ID (click:about) taps a view, item:ID:POSITION (item:gameBoard:3) taps an item of a list or
 * grid, text:TEXT (text:2009) taps the view showing that text or its nearest clickable parent,
 * type:ID:VALUE (type:ratingBar:3) sets a field's text or a RatingBar's rating, an empty VALUE
 * clears it, open:CLASS:ACTION (open:WSCEntryActivity:android.intent.action.VIEW) starts that
 * activity with that action on top, back, png:FILE (png:home.png), quit. A second passes after each.
 * A tap on a view that is not enabled does nothing. The screen marks a disabled view [disabled] and
 * a Checkable one [on] or [off]. An activity that the screen starts becomes the screen shown; one
 * that finishes is paused, stopped and destroyed, and back returns to the one below.
 * -Dapp.remoteConfig.KEY=VALUE gives a value the remote config service would send.
 * Started by Launch (main class), or directly with -Dtest=AppSession (or AppSessionWithPixels,
 * which also takes png:FILE).
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
    private final PrintStream out = System.out;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws IOException {
        // -Dapp.remoteConfig.KEY=VALUE stands for a value the remote config service would send
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("app.remoteConfig.")) {
                FirebaseRemoteConfig.values.put(name.substring("app.remoteConfig.".length()), System.getProperty(name));
            }
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launcher);
        settle();

        String actions = System.getProperty("app.actions", "");
        if ("-".equals(actions)) {
            out.println("(one action a line: click:ID, item:ID:POSITION, text:TEXT, type:ID:VALUE, open:CLASS:ACTION, back, png:FILE, quit)");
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

    /**
     * Lets a second pass, as a player waits for the screen to answer (animations end, delayed posts
     * run), follows started activities and ends finished ones, then prints the screen. The top
     * activity is resumed, the ones below it stopped.
     */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : stack) {
                Intent started = shadowOf(c.get()).getNextStartedActivity();
                if (started != null) next = started;
            }
            boolean changed = false;
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                (changed ? done : done.pause().stop()).destroy();
                out.println("== finished " + done.get().getClass().getSimpleName());
                changed = true;
            }
            if (next != null && next.getComponent() != null) {
                if (!changed && !stack.isEmpty()) stack.peek().pause().stop();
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
                    View v = find(activity, arg);
                    if (v == null) { out.println("no view with id " + arg); return; }
                    if (!tap(v, "#" + arg)) return;
                    break;
                }
                case "item": {
                    String[] idAndPosition = arg.split(":", 2);
                    View v = find(activity, idAndPosition[0]);
                    if (!(v instanceof AdapterView)) { out.println("no list or grid with id " + idAndPosition[0]); return; }
                    AdapterView<?> list = (AdapterView<?>) v;
                    int position = Integer.parseInt(idAndPosition[1]);
                    View item = list.getChildAt(position - list.getFirstVisiblePosition());
                    if (item == null) item = list.getAdapter().getView(position, null, list);
                    list.performItemClick(item, position, list.getAdapter().getItemId(position));
                    break;
                }
                case "text": {
                    View v = null;
                    for (View root : roots(activity)) {
                        v = withText(root, arg);
                        if (v != null) break;
                    }
                    if (v == null) { out.println("no view shows " + arg); return; }
                    while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                    if (!tap(v, "\"" + arg + "\"")) return;
                    break;
                }
                case "type": {
                    String[] idAndValue = arg.split(":", 2);
                    View v = find(activity, idAndValue[0]);
                    String value = idAndValue.length > 1 ? idAndValue[1] : "";
                    if (v instanceof RatingBar) ((RatingBar) v).setRating(value.isEmpty() ? 0 : Float.parseFloat(value));
                    else if (v instanceof TextView) ((TextView) v).setText(value);
                    else { out.println("no text field or rating bar with id " + idAndValue[0]); return; }
                    break;
                }
                case "open": {
                    String[] classAndAction = arg.split(":", 2);
                    Intent intent = new Intent(classAndAction.length > 1 ? classAndAction[1] : null);
                    for (ActivityInfo info : activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                        if (info.name.endsWith("." + classAndAction[0])) intent.setClassName(activity.getPackageName(), info.name);
                    }
                    if (intent.getComponent() == null) { out.println("no activity " + classAndAction[0]); return; }
                    stack.peek().pause().stop();
                    start(intent);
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
        } catch (RuntimeException | PackageManager.NameNotFoundException e) {
            out.println("action failed: " + e);
            return;
        }
        settle();
    }

    /** Taps v as a finger does: a view that is not enabled ignores the tap. */
    private boolean tap(View v, String what) {
        if (!v.isEnabled()) {
            out.println(what + " is disabled: the tap did nothing");
            return false;
        }
        v.performClick();
        return true;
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
            if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [on]" : " [off]");
            if (!v.isEnabled()) sb.append(" [disabled]");
            out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(activity, g.getChildAt(i), named ? depth + 1 : depth);
        }
    }

    /** The shown dialogs, the one shown last first, then the activity's window. */
    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static View find(Activity activity, String name) {
        int id = idOf(activity, name);
        if (id == 0) return null;
        for (View root : roots(activity)) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** The first shown view under v whose text is exactly text. */
    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
