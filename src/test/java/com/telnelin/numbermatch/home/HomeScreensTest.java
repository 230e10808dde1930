/*
 * Drives the home screens end to end under Robolectric: MainActivity with its home and daily tabs,
 * the tutorial launcher, the trophy room, the daily result screen, and the settings and rating
 * dialogs. Each activity is started through build, which sets it up, records its controller and
 * drains the main looper. Tests then act by clicking views and check tab state, texts and the next
 * started Intent. State reaches the screens through DailyChallengeStore and GameSaveManager,
 * written before an activity starts or before it resumes. After each test the remote config values
 * are cleared and recorded activities are destroyed, so the next test starts fresh.
 */
package com.telnelin.numbermatch.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.library.calendarview.MaterialCalendarView;
import com.telnelin.numbermatch.controller.helper.GameInfoContainer;
import com.telnelin.numbermatch.screens.RatingTap;
import com.telnelin.numbermatch.session.GameSaveManager;
import com.telnelin.numbermatch.ui.AboutActivity;
import com.telnelin.numbermatch.ui.DCCompleteActivity;
import com.telnelin.numbermatch.ui.GameActivity;
import com.telnelin.numbermatch.ui.HowToPlayActivity;
import com.telnelin.numbermatch.ui.MainActivity;
import com.telnelin.numbermatch.ui.TrophyRoomActivity;
import com.telnelin.numbermatch.ui.TutorialActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import free.elemob.classic.number.match.puzzle.games.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the main looper so that posted UI work has finished before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Holds every controller started by a test so that destroyActivities can tear them down
     * afterwards.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible in that
        // order.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return build(type, intent).get();
    }

    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.values.clear();
    }

    // Night mode is app-wide: leave no started activity behind for the next test.
    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Only activities not yet destroyed are taken through pause, stop and destroy.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private MainActivity startMain(Intent intent) {
        // A null intent means a plain launch of MainActivity with no extras.
        return start(MainActivity.class, intent == null ? new Intent(app, MainActivity.class) : intent);
    }

    private static boolean onDailyTab(Activity activity) {
        // Both checks are needed: the daily tab has the calendar in its view tree and lacks the
        // home tab's new game button, so a tree with both or neither is not the daily tab.
        return activity.findViewById(R.id.calendarView) != null && activity.findViewById(R.id.newGameButton) == null;
    }

    private static boolean isChecked(Activity activity, int itemId) {
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        return nav.getMenu().findItem(itemId).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity, Class<?> type) {
        // Each call consumes one started Intent, and the test fails if nothing was started or a
        // different activity was.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String monthTitle(Activity activity, int year, int month) {
        // The month is 1-based, hence the index month - 1; for example, year 2023 and month 3 give
        // the month_march string, a space and "2023".
        return activity.getString(new int[]{R.string.month_january, R.string.month_february, R.string.month_march,
                R.string.month_april, R.string.month_may, R.string.month_june, R.string.month_july,
                R.string.month_august, R.string.month_september, R.string.month_october,
                R.string.month_november, R.string.month_december}[month - 1]) + " " + year;
    }

    @Test
    public void launcherOpensHomeTabLockedForTheFirstGame() {
        // The launch intent is resolved from the manifest, so this checks that TutorialActivity is
        // the entry point and that it forwards to MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TutorialActivity.class.getName(), launch.getComponent().getClassName());
        TutorialActivity tutorial = start(TutorialActivity.class, launch);
        MainActivity main = startMain(nextStarted(tutorial, MainActivity.class));

        assertNotNull(main.findViewById(R.id.newGameButton));
        assertTrue(isChecked(main, R.id.navigation_home));
        // With no game played yet, the mask and new game guide are shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomMask).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.newGameGuide).getVisibility());
        // The daily tab stays locked before the first game, so this click leaves the home tab in
        // place.
        click(main, R.id.navigation_daily);
        assertFalse(onDailyTab(main));
    }

    @Test
    public void bottomTabsAndBack() {
        MainActivity main = startMain(null);
        click(main, R.id.navigation_daily);
        assertTrue(onDailyTab(main));
        CalendarDay today = CalendarDay.today();
        // startsWith is used because the title can carry a suffix after the month, such as "
        // 1/31".
        assertTrue(text(main, R.id.title).startsWith(monthTitle(main, today.getYear(), today.getMonth())));

        // Back from the daily tab returns to home; only a back press on home finishes the
        // activity.
        main.onBackPressed();
        idle();
        assertNotNull(main.findViewById(R.id.newGameButton));
        assertTrue(isChecked(main, R.id.navigation_home));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void continueAndNewGameWithConfirmWhenASaveExists() {
        // The save is written before MainActivity starts, so the screen finds it on creation and
        // shows the continue button.
        GameInfoContainer save = new GameInfoContainer();
        save.setBoardState("123456789");
        new GameSaveManager(app).saveGame(false, "", save);
        MainActivity main = startMain(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.continueButton).getVisibility());

        click(main, R.id.continueButton);
        assertTrue(nextStarted(main, GameActivity.class).getBooleanExtra("isContinue", false));

        // Because a save exists, new game first asks for confirmation, and nothing starts until
        // the dialog's new game button is pressed.
        click(main, R.id.newGameButton);
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNewGame).performClick();
        idle();
        Intent game = nextStarted(main, GameActivity.class);
        // A new game defaults to the 9x9 type on Easy, both passed as string extras.
        assertEquals("Default_9x9", game.getStringExtra("gameType"));
        assertEquals("Easy", game.getStringExtra("gameDifficulty"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homePlaysTodaysChallengeAndADoneDayOpensTheDailyTab() {
        MainActivity main = startMain(null);
        // On the home tab, daily play starts today's challenge directly, with today as the
        // selectDay extra.
        click(main, R.id.dailyPlay);
        Intent game = nextStarted(main, GameActivity.class);
        assertTrue(game.getBooleanExtra("isDCPlay", false));
        assertEquals(CalendarDay.today(), game.getParcelableExtra("selectDay"));

        DailyChallengeStore.saveDailyStatus(app, CalendarDay.today(), "done");
        // Switching tabs away and back refreshes the home card after today was marked done; it
        // then shows well_done and opens the daily tab instead of a game.
        click(main, R.id.navigation_daily);
        click(main, R.id.navigation_home);
        assertEquals(main.getString(R.string.well_done), text(main, R.id.dailyPlay));
        click(main, R.id.dailyPlay);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(onDailyTab(main));
    }

    @Test
    public void dailyTabPicksPagesAndPlaysADay() {
        CalendarDay today = CalendarDay.today();
        // March of last year lies wholly in the past whatever today is, and it has 31 days for the
        // count in the title.
        int year = today.getYear() - 1;
        DailyChallengeStore.saveDailyStatus(app, CalendarDay.from(year, 3, 6), "playing");
        DailyChallengeStore.saveDailyStatus(app, CalendarDay.from(year, 3, 7), "done");
        // These extras open the daily tab directly on the given month.
        Intent intent = new Intent(app, MainActivity.class).putExtra("isFromTrophyRoom", true)
                .putExtra("dcYear", year).putExtra("dcMonth", 3);
        MainActivity main = startMain(intent);
        assertTrue(onDailyTab(main));
        // One done day out of 31 gives the " 1/31" suffix; the playing day on the 6th is not
        // counted.
        assertEquals(monthTitle(main, year, 3) + " 1/31", text(main, R.id.title));

        View calendar = main.findViewById(R.id.calendarView);
        // Day cells are found by their CalendarDay tag, and the play button text follows the
        // chosen day's status: playing gives win_button_text, done gives well_done and no status
        // gives dc_guide_btn_text.
        calendar.findViewWithTag(CalendarDay.from(year, 3, 6)).performClick();
        idle();
        assertEquals(main.getString(R.string.win_button_text), text(main, R.id.dcPlay));
        calendar.findViewWithTag(CalendarDay.from(year, 3, 7)).performClick();
        idle();
        assertEquals(main.getString(R.string.well_done), text(main, R.id.dcPlay));
        calendar.findViewWithTag(CalendarDay.from(year, 3, 5)).performClick();
        idle();
        assertEquals(main.getString(R.string.dc_guide_btn_text), text(main, R.id.dcPlay));
        click(main, R.id.dcPlay);
        Intent game = nextStarted(main, GameActivity.class);
        assertEquals(CalendarDay.from(year, 3, 5), game.getParcelableExtra("selectDay"));
        assertTrue(game.getBooleanExtra("isDCPlay", false));
        // A day with no status starts as a daily challenge without any dcStatus extra.
        assertFalse(game.hasExtra("dcStatus"));

        // Paging back shows February; paging forward stops at the current month.
        click(calendar, "Previous month");
        assertTrue(text(main, R.id.title).startsWith(monthTitle(main, year, 2)));
        // Home drops the pending play, so the tab opens on the current month again.
        click(main, R.id.navigation_home);
        click(main, R.id.navigation_daily);
        assertTrue(text(main, R.id.title).startsWith(monthTitle(main, today.getYear(), today.getMonth())));
        click(main.findViewById(R.id.calendarView), "Next month");
        assertTrue(text(main, R.id.title).startsWith(monthTitle(main, today.getYear(), today.getMonth())));
    }

    /**
     * Clicks the first descendant whose content description matches, which is how the calendar's
     * month arrows are reached; it throws IndexOutOfBoundsException if nothing matches.
     */
    private static void click(View parent, String description) {
        ArrayList<View> found = new ArrayList<>();
        parent.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void dayNightToggleAndAllTimeRecord() {
        // The record is saved before the screen starts and is shown with grouping separators, so
        // 1234567 reads "1,234,567" in the test's default locale.
        DailyChallengeStore.saveInt(app, "allTimeRecord", 1234567);
        MainActivity main = startMain(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scoreContainer).getVisibility());
        assertEquals("1,234,567", text(main, R.id.scoreText));

        // Each toggle saves the mode under uiMode, and the next MainActivity started carries the
        // matching night bits in its configuration.
        click(main, R.id.dayNightIcon);
        assertEquals("night", DailyChallengeStore.getString2(app, "uiMode", ""));
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightBits(startMain(null)));
        MainActivity night = startMain(null);
        click(night, R.id.dayNightIcon);
        assertEquals("day", DailyChallengeStore.getString2(app, "uiMode", ""));
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightBits(startMain(null)));
    }

    private static int nightBits(Activity activity) {
        // Masks uiMode down to its night field, which compares equal to UI_MODE_NIGHT_YES or
        // UI_MODE_NIGHT_NO.
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void settingsSheetOpensHowToPlayAboutAndRateUs() {
        MainActivity main = startMain(null);
        // The settings sheet is a dialog, reopened before each entry and reached through the
        // latest dialog shown.
        click(main, R.id.settingIcon);
        ShadowDialog.getLatestDialog().findViewById(R.id.howToPlay).performClick();
        idle();
        nextStarted(main, HowToPlayActivity.class);
        click(main, R.id.settingIcon);
        ShadowDialog.getLatestDialog().findViewById(R.id.about).performClick();
        idle();
        nextStarted(main, AboutActivity.class);
        click(main, R.id.settingIcon);
        ShadowDialog.getLatestDialog().findViewById(R.id.rateUs).performClick();
        idle();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the plain rate dialog records hasRateUs and starts an ACTION_VIEW intent.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(DailyChallengeStore.getBoolean2(app, "hasRateUs", false));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void withTheFilterAWholeStarRatingIsTakenAtOnce() {
        // With rate_us_filter set to "true", the rating dialog shows a star bar; tapping five
        // stars starts ACTION_VIEW and closes the dialog with no further button.
        FirebaseRemoteConfig.values.put("rate_us_filter", "true");
        MainActivity main = startMain(null);
        click(main, R.id.settingIcon);
        ShadowDialog.getLatestDialog().findViewById(R.id.rateUs).performClick();
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        RatingTap.tapStar(rate.findViewById(R.id.ratingBar), 5);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(rate.isShowing());

        // The daily result asks on the fifth completed game, once its win animation ends.
        DailyChallengeStore.saveBoolean(app, "hasRateUs", false);
        DailyChallengeStore.saveInt(app, "completeGames", 5);
        start(DCCompleteActivity.class, new Intent(app, DCCompleteActivity.class).putExtra("gameScore", 600));
        // Advancing the clock by five seconds lets the win animation end, so the rating dialog is
        // shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog dcRate = ShadowDialog.getLatestDialog();
        // Four stars reveal the feedback body instead of leaving the app, and hasRateUs is still
        // recorded.
        RatingTap.tapStar(dcRate.findViewById(R.id.ratingBar), 4);
        assertEquals(View.VISIBLE, dcRate.findViewById(R.id.feedbackBody).getVisibility());
        assertTrue(DailyChallengeStore.getBoolean2(app, "hasRateUs", false));
    }

    @Test
    public void trophyRoomListsMonthsAndOpensOne() {
        MainActivity main = startMain(null);
        click(main, R.id.trophyIcon);
        // The trophy room is started from the Intent that MainActivity sent, so it receives the
        // same extras as in the app.
        TrophyRoomActivity room = start(TrophyRoomActivity.class, nextStarted(main, TrophyRoomActivity.class));
        CalendarDay today = CalendarDay.today();
        ArrayList<View> headers = new ArrayList<>();
        // Exactly one view in the month list carries the year two back.
        room.findViewById(R.id.monthList).findViewsWithText(headers, String.valueOf(today.getYear() - 2), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, headers.size());
        // Newest month first, right after the current year's header.
        ArrayList<View> names = new ArrayList<>();
        // Only the month name is taken from the title; the first match is the newest month, and
        // its parent row is what gets clicked.
        room.findViewById(R.id.monthList).findViewsWithText(names, monthTitle(room, today.getYear(), today.getMonth()).split(" ")[0], View.FIND_VIEWS_WITH_TEXT);
        View first = (View) names.get(0).getParent();
        first.performClick();
        idle();
        // Opening a month sends MainActivity the month as dcMonth and finishes the trophy room.
        Intent back = nextStarted(room, MainActivity.class);
        assertTrue(room.isFinishing());
        assertEquals(today.getMonth(), back.getIntExtra("dcMonth", 0));

        TrophyRoomActivity again = start(TrophyRoomActivity.class, new Intent(app, TrophyRoomActivity.class));
        // The toolbar home item is reported as handled and finishes the trophy room.
        assertTrue(again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(again.isFinishing());

        // Earlier month through the main screen: January two years back.
        back.putExtra("dcYear", today.getYear() - 2).putExtra("dcMonth", 1);
        MainActivity daily = startMain(back);
        assertTrue(onDailyTab(daily));
        assertTrue(text(daily, R.id.title).startsWith(monthTitle(daily, today.getYear() - 2, 1)));
    }

    @Test
    public void dailyResultGreetsAFullScoreAndRestartsAPartialOne() {
        // A fixed March date makes the greeting predictable: it contains the month_march string
        // and " 5".
        CalendarDay day = CalendarDay.from(2024, 3, 5);
        Intent result = new Intent(app, DCCompleteActivity.class).putExtra("gameScore", 600).putExtra("selectDay", day);
        // A score of 600 counts as full, so btnCollect only closes the screen.
        DCCompleteActivity done = start(DCCompleteActivity.class, result);
        assertTrue(text(done, R.id.tvGreeting).contains(done.getString(R.string.month_march) + " 5"));
        click(done, R.id.btnCollect);
        assertTrue(done.isFinishing());

        // 300 out of 600 gives 50, shown as "50" followed by partial_completed; btnCollect becomes
        // restart and btnLater appears.
        DCCompleteActivity partial = start(DCCompleteActivity.class, new Intent(result).putExtra("gameScore", 300));
        assertEquals("50" + partial.getString(R.string.partial_completed), text(partial, R.id.tvCongrats));
        assertEquals(View.VISIBLE, partial.findViewById(R.id.btnLater).getVisibility());
        assertEquals(partial.getString(R.string.restart), text(partial, R.id.btnCollect));
        // Restarting replays the same day as a daily challenge.
        click(partial, R.id.btnCollect);
        Intent game = nextStarted(partial, GameActivity.class);
        assertEquals(day, game.getParcelableExtra("selectDay"));
        assertTrue(game.getBooleanExtra("isDCPlay", false));

        // A fresh result screen is started because the previous one has finished; btnLater only
        // closes it.
        DCCompleteActivity later = start(DCCompleteActivity.class, new Intent(result).putExtra("gameScore", 300));
        click(later, R.id.btnLater);
        assertTrue(later.isFinishing());
    }

    @Test
    public void arrivalsFromWinAndNotificationsAndRecreation() {
        // Both win extras open the daily tab, and showTodayDCWin also selects today in the
        // calendar.
        assertTrue(onDailyTab(startMain(new Intent(app, MainActivity.class).putExtra("isFromWinDC", true))));
        MainActivity win = startMain(new Intent(app, MainActivity.class).putExtra("showTodayDCWin", true));
        assertTrue(onDailyTab(win));
        assertEquals(CalendarDay.today(), ((MaterialCalendarView) win.findViewById(R.id.calendarView)).getSelectedDate());

        // From a notification, isDCPlay selects the daily tab and stores daily_tab as currentView;
        // without it the home tab opens.
        MainActivity dc = startMain(new Intent(app, MainActivity.class).putExtra("isDCPlay", true).putExtra("isFromNotification", true));
        assertTrue(onDailyTab(dc));
        assertEquals("daily_tab", DailyChallengeStore.getString2(app, "currentView", ""));
        MainActivity home = startMain(new Intent(app, MainActivity.class).putExtra("isFromNotification", true));
        assertFalse(onDailyTab(home));

        // After recreate, controller.get() returns the new instance, which must still show the
        // daily tab with its menu item checked.
        ActivityController<MainActivity> controller = build(MainActivity.class, new Intent(app, MainActivity.class));
        click(controller.get(), R.id.navigation_daily);
        controller.recreate();
        idle();
        assertTrue(onDailyTab(controller.get()));
        assertTrue(isChecked(controller.get(), R.id.navigation_daily));
    }

    @Test
    public void todaysWinJumpsToTheDailyTabOnce() {
        ActivityController<MainActivity> controller = build(MainActivity.class, new Intent(app, MainActivity.class));
        MainActivity main = controller.get();
        click(main, R.id.navigation_daily);
        // Choosing today and playing leaves a pending daily play that the resume below acts on.
        main.findViewById(R.id.calendarView).findViewWithTag(CalendarDay.today()).performClick();
        idle();
        click(main, R.id.dcPlay);
        nextStarted(main, GameActivity.class);

        // Marking today done while the game is away means the resume shows the daily tab with
        // well_done.
        DailyChallengeStore.saveDailyStatus(app, CalendarDay.today(), "done");
        controller.pause().resume();
        idle();
        assertTrue(onDailyTab(main));
        assertEquals(main.getString(R.string.well_done), text(main, R.id.dcPlay));

        // After going back to home, a second resume does not jump to the daily tab again.
        click(main, R.id.navigation_home);
        controller.pause().resume();
        idle();
        assertFalse(onDailyTab(main));
    }
}
