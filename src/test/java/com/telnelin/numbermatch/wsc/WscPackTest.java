/*
 * Runs the championship pack screens under Robolectric, from the entry screen opened by the app
 * shortcut, through the simulated store purchase and the year list, to a year's puzzles and the
 * game. The store's purchases and the logged analytics events are static, and DailyChallengeStore
 * keeps the local purchase record and each year's progress, so every test starts from a clean
 * store. The helpers chain openFromShortcut, buyPack, openYear and playPuzzle. Each helper idles
 * the main looper after an action so that queued callbacks have run before it asserts.
 */
package com.telnelin.numbermatch.wsc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telnelin.numbermatch.game.GameState;
import com.telnelin.numbermatch.session.GameSaveManager;
import com.telnelin.numbermatch.ui.GameActivity;
import com.telnelin.numbermatch.ui.WSCEntryActivity;
import com.telnelin.numbermatch.ui.WSCPuzzleActivity;
import com.telnelin.numbermatch.ui.YouWinActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;

import free.elemob.classic.number.match.puzzle.games.R;

/** The championship pack: purchase check, year list and puzzle list. */
@RunWith(RobolectricTestRunner.class)
public class WscPackTest {
    /**
     * Also the DailyChallengeStore key whose value assertLocked expects to be empty while the pack
     * is unpaid.
     */
    private static final String SKU = "wscpuzzles_classic";
    /**
     * Namespace of the android: attributes read from the shortcuts XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test because BillingClient purchases and
     * FirebaseAnalytics.loggedEvents are static and would otherwise carry over into the next test.
     */
    @Before
    @After
    public void forgetPurchases() {
        BillingClient.resetForTest();
        FirebaseAnalytics.loggedEvents.clear();
    }

    /**
     * Runs the tasks queued on the main looper, such as click handlers or store callbacks, before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the pack screen with the app shortcut's intent: it starts unpaid. */
    private WSCEntryActivity openFromShortcut() throws Exception {
        XmlResourceParser xml = app.getResources().getXml(R.xml.shortcuts);
        Intent intent = null;
        // Scans the whole document, so if it has several intent tags the last one wins.
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlPullParser.START_TAG && "intent".equals(xml.getName())) {
                intent = new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
            }
        }
        // Checks that the shortcut's action and target resolve through the manifest to
        // WSCEntryActivity, which keeps the shortcut XML and the manifest in step.
        assertEquals(WSCEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        WSCEntryActivity entry = Robolectric.buildActivity(WSCEntryActivity.class, intent).setup().get();
        idle();
        assertLocked(entry);
        return entry;
    }

    private void assertLocked(WSCEntryActivity entry) {
        assertEquals(View.VISIBLE, entry.findViewById(R.id.purchaseGuide).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.wscPuzzleList).getVisibility());
        assertEquals("", DailyChallengeStore.getString2(app, SKU, ""));
    }

    /** Unpaid first, then the store reports the purchase (the test's own call). */
    private ViewGroup buyPack(WSCEntryActivity entry) {
        BillingClient.reportPurchaseForTest(SKU, 1);
        idle();
        assertEquals(View.GONE, entry.findViewById(R.id.purchaseGuide).getVisibility());
        ViewGroup years = entry.findViewById(R.id.wscPuzzleList);
        assertEquals(View.VISIBLE, years.getVisibility());
        idle();
        return years;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidGuideConsentEnablesPurchaseWhoseFlowUnlocksNothing() throws Exception {
        WSCEntryActivity entry = openFromShortcut();
        // The product row shows the SKU itself as its description.
        assertEquals(SKU, text(entry.findViewById(R.id.productList), R.id.productDesc));
        View purchase = entry.findViewById(R.id.purchaseBtn);
        assertFalse(purchase.isEnabled());

        // Purchase stays disabled until this control is clicked. The flow then succeeds (logging
        // BillingFlow_Success), but no purchase is reported, so the pack stays locked.
        entry.findViewById(R.id.checkProd).performClick();
        idle();
        assertTrue(purchase.isEnabled());

        purchase.performClick();
        idle();
        assertTrue(FirebaseAnalytics.loggedEvents.stream().anyMatch(e -> "BillingFlow_Success".equals(e.first)));
        assertLocked(entry);
    }

    @Test
    public void paidYearListShowsDoneOfTotalAndCrown() throws Exception {
        // 2006 has all three puzzles done, which gives "3/3" and the active crown. 2007 has one
        // done, which gives "1/2" and the inactive crown. Rows 2 and 3 have no saved data and show
        // "0/2". The totals 3, 2, 2, 2 come from the pack, not from this JSON.
        DailyChallengeStore.saveString(app, "wsc2006",
                "{\"2006-1\":\"done\",\"2006-2\":\"done\",\"2006-3\":\"done\",\"donePuzzles\":3,\"wscStatus\":\"done\"}");
        DailyChallengeStore.saveString(app, "wsc2007", "{\"2007-1\":\"done\",\"donePuzzles\":1}");
        WSCEntryActivity entry = openFromShortcut();
        ViewGroup years = buyPack(entry);

        assertEquals(4, years.getChildCount());
        assertEquals("2006", text(years.getChildAt(0), R.id.year));
        assertEquals("3/3", text(years.getChildAt(0), R.id.crownStats));
        assertEquals(R.drawable.ic_wsc_crown, crownOf(years.getChildAt(0)));
        assertEquals("1/2", text(years.getChildAt(1), R.id.crownStats));
        assertEquals(R.drawable.ic_wsc_crown_inactive, crownOf(years.getChildAt(1)));
        assertEquals("0/2", text(years.getChildAt(2), R.id.crownStats));
        assertEquals("0/2", text(years.getChildAt(3), R.id.crownStats));
    }

    /**
     * Reads, through the shadow, the resource id that the trophy's drawable was created from.
     */
    private static int crownOf(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.wscTrophy)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void everyYearOpensItsPuzzlesAndTheLastOnesPlay() throws Exception {
        // Year 2006 lists three puzzles. Its last row's button carries dc_guide_btn_text instead
        // of a plain Play label.
        ViewGroup list = openYear(0).get().findViewById(R.id.puzzleList);
        assertEquals(3, list.getChildCount());
        assertEquals(app.getString(R.string.dc_guide_btn_text), text(list.getChildAt(2), R.id.btnPlay));

        // Without this, the entry screen would restore the earlier purchase and openFromShortcut's
        // locked check would fail. With the store emptied, the screen clears the local record, as
        // in the refund test.
        BillingClient.resetForTest();   // openYear buys the pack anew
        ActivityController<WSCPuzzleActivity> puzzles2009 = openYear(3);
        assertEquals(2, ((ViewGroup) puzzles2009.get().findViewById(R.id.puzzleList)).getChildCount());
        playPuzzle(puzzles2009, 1);
        assertEquals("playing", DailyChallengeStore.getWscValue(app, "2009-2", "2009"));
        // The second 2009 puzzle is saved in its own slot, and its board matches once the commas
        // are removed.
        assertEquals("421149749762765546153968271", GameSaveManager.loadWscGame(app, "2009-2").getBoardState().replace(",", ""));
    }

    @Test
    public void pendingPurchaseShowsItsDialogAndStaysLocked() throws Exception {
        WSCEntryActivity entry = openFromShortcut();
        // The purchase state reported here brings up the pending-purchase dialog instead of
        // unlocking the pack.
        BillingClient.reportPurchaseForTest(SKU, 2);
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.purchase_pending_msg), shadowOf(dialog).getMessage().toString());
        assertLocked(entry);
        // Confirming the dialog finishes the entry screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void ownedPackIsRestoredOnOpenAndARefundedOneLockedAgain() throws Exception {
        buyPack(openFromShortcut());
        // Clears the local record, so the unlock on the next open can only come from the store's
        // owned purchase.
        DailyChallengeStore.saveString(app, SKU, "");   // as after a reinstall

        WSCEntryActivity restored = Robolectric.buildActivity(WSCEntryActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, restored.findViewById(R.id.wscPuzzleList).getVisibility());

        // The store now reports no purchase, so the next open finds none and locks the pack again,
        // clearing the local record.
        BillingClient.resetForTest();                   // the store refunds it
        WSCEntryActivity refunded = Robolectric.buildActivity(WSCEntryActivity.class).setup().get();
        idle();
        assertLocked(refunded);
    }

    /** Taps Play on the puzzle in row position of an opened year's list and starts the game it asks for. */
    private ActivityController<GameActivity> playPuzzle(ActivityController<WSCPuzzleActivity> puzzles, int position) {
        ViewGroup list = puzzles.get().findViewById(R.id.puzzleList);
        list.getChildAt(position).findViewById(R.id.btnPlay).performClick();
        idle();
        // Robolectric only records the started intent, so the test builds GameActivity from it.
        Intent play = shadowOf(puzzles.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        // Pauses and stops the puzzle list, as leaving it would, so that a later
        // restart().resume() rebuilds it from the stored status.
        puzzles.pause().stop();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, play).setup();
        idle();
        return game;
    }

    /** Buys the pack and opens the year in row position of the year list (0 is 2006). */
    private ActivityController<WSCPuzzleActivity> openYear(int position) throws Exception {
        WSCEntryActivity entry = openFromShortcut();
        // Clicking a year row starts WSCPuzzleActivity for that year.
        buyPack(entry).getChildAt(position).performClick();
        idle();
        Intent opened = shadowOf(entry).getNextStartedActivity();
        assertEquals(WSCPuzzleActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<WSCPuzzleActivity> puzzles = Robolectric.buildActivity(WSCPuzzleActivity.class, opened).setup();
        idle();
        return puzzles;
    }

    @Test
    public void puzzleOpensTheGameOnItsNumbersInItsOwnSlot() throws Exception {
        GameActivity game = playPuzzle(openYear(0), 0).get();

        GridView board = game.findViewById(R.id.gameBoard);
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < 18; i++) {
            numbers.append(((GameState) board.getAdapter().getItem(i)).getValue());
        }
        // Puzzle 2006-1 fills the first 18 cells with 1 to 9 and then 9 to 1, and cell 18 is empty
        // (0).
        assertEquals("123456789987654321", numbers.toString());
        assertEquals(0, ((GameState) board.getAdapter().getItem(18)).getValue());
        assertEquals("playing", DailyChallengeStore.getWscValue(app, "2006-1", "2006"));
        assertEquals("123456789987654321", GameSaveManager.loadWscGame(app, "2006-1").getBoardState().replace(",", ""));
        // A championship game is kept apart from the regular last-game save, which stays empty.
        assertNull(GameSaveManager.loadLastGame(app));
    }

    @Test
    public void winningAPuzzleMarksItDoneInTheListAndTheYear() throws Exception {
        ActivityController<WSCPuzzleActivity> puzzles = openYear(0);
        GameActivity game = playPuzzle(puzzles, 0).get();
        GridView board = game.findViewById(R.id.gameBoard);
        // Cell col holds col+1 and cell col+9 holds 9-col, so each pair sums to ten (column 4
        // holds 5 and 5). Tapping all nine pairs finishes the board. The child index subtracts the
        // first visible position because getChildAt counts only shown rows.
        for (int col = 0; col < 9; col++) {
            for (int pos : new int[] {col, col + 9}) {
                board.performItemClick(board.getChildAt(pos - board.getFirstVisiblePosition()), pos, pos);
                idle();
            }
        }
        // Advances the clock ten seconds so that delayed work after the win, such as starting
        // YouWinActivity, runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

        Intent won = shadowOf(game).getNextStartedActivity();
        assertEquals(YouWinActivity.class.getName(), won.getComponent().getClassName());
        assertTrue(won.getBooleanExtra("isWSCPlay", false));
        assertEquals("done", DailyChallengeStore.getWscValue(app, "2006-1", "2006"));
        assertEquals(1, DailyChallengeStore.getPuzzlesDone(app, "2006"));

        // Restarting and resuming the stopped list makes it rebuild its rows from the stored
        // status.
        puzzles.restart().resume();
        idle();
        View row = ((ViewGroup) puzzles.get().findViewById(R.id.puzzleList)).getChildAt(0);
        assertEquals(app.getString(R.string.well_done), text(row, R.id.btnPlay));
        assertFalse(row.findViewById(R.id.btnPlay).isEnabled());
        // The row shows the hints used that were stored in the puzzle's save.
        assertEquals(String.valueOf(GameSaveManager.loadWscGame(app, "2006-1").getHintsUsed()), text(row, R.id.hintCount));

        // The pack is still bought, so a fresh entry screen shows 2006 as one done of three.
        ViewGroup years = Robolectric.buildActivity(WSCEntryActivity.class).setup().get().findViewById(R.id.wscPuzzleList);
        idle();
        assertEquals("1/3", text(years.getChildAt(0), R.id.crownStats));
    }
}
