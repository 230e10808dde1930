/*
 * Runs the home screen. It inflates the bound layout, routes eight views to one click handler, and
 * on each resume refreshes the continue button, the record score, the first-game hint and the
 * daily challenge card from stored values. Clicks either open dialogs (new-game confirmation,
 * settings sheet, rating flows) or build a GameActivity intent carrying game type and difficulty
 * names. That intent goes to the attached GameLaunchListener when the host provides one, and
 * otherwise is started directly. The host context is captured in onAttach and cleared in onDetach,
 * so most methods here depend on the fragment being attached when they run.
 */
package com.telnelin.numbermatch.ui.dailychallenge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameType;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.session.AppSettings;
import com.telnelin.numbermatch.session.GameSaveManager;
import com.telnelin.numbermatch.ui.AboutActivity;
import com.telnelin.numbermatch.ui.GameActivity;
import com.telnelin.numbermatch.ui.HowToPlayActivity;
import com.telnelin.numbermatch.ui.MainActivity;
import com.telnelin.numbermatch.ui.TrophyRoomActivity;
import com.telnelin.numbermatch.ui.WelcomePrefs;
import com.telnelin.numbermatch.ui.dialog.LayoutDialog;
import com.telnelin.numbermatch.ui.listener.GameLaunchListener;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.safedk.android.utils.Logger;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.HomeScreenBaseBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One onClick, dispatched on the view id, handles every view registered in onCreateView, so a new
 * clickable view needs both a setOnClickListener call there and a case in onClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

  private HomeListener callback;
  /**
   * Set in onAttach and cleared in onDetach; startGameWithDifficulty may reassign it from
   * getActivity() when it is null.
   */
  private Context context;
  private SharedPreferences prefs;
  /**
   * Cleared together with gameType by refreshNewGameButton when no saved game loads; both are read
   * when the continue click builds its level parameter.
   */
  private GameDifficulty difficulty;
  private GameType gameType;
  private WelcomePrefs firstRunHelper;
  /**
   * Last whole-star value accepted by onRatingChanged; sendFeedbackEmail puts it in the mail
   * subject.
   */
  private float rating;
  private HomeScreenBaseBinding binding;
  private GameLaunchListener gameLauncher;
  private final String tag = "HomeFragment";
  /**
   * Event logged by the daily play button. Each onResume resets it from today's stored status, and
   * it falls back to the play event when the status is neither done nor playing.
   */
  private String dcPlayEvent = "HomeBtnDCPlay_Click";

  public interface HomeListener {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Relies on onAttach having set context, which the fragment lifecycle does before the view is
    // created.
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    firstRunHelper = new WelcomePrefs(context);

    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home,
        container, false);

    // The pattern uses the default locale and gives the full month name and a two-digit day, so
    // the fifth of March shows as "March 05".
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd");
    String dateStr = dateFormat.format(new Date());
    binding.dailyDate.setText(dateStr);
    binding.continueButton.setOnClickListener(this);
    binding.newGameButton.setOnClickListener(this);
    binding.trophyIcon.setOnClickListener(this);
    binding.settingIcon.setOnClickListener(this);
    binding.dailyPlayButton.setOnClickListener(this);
    binding.dayNightIcon.setOnClickListener(this);
    binding.dailyCard.setOnClickListener(this);
    binding.appNameText.setOnClickListener(this);

    RelativeLayout dailyCard = binding.dailyCard;

    if (dailyCard != null) {
      Drawable background = dailyCard.getBackground();
      if (background != null) {
        background.setAlpha(60); // about 24% opacity
      }
    }

    firstRunHelper.isNightModeDisabled();

    // The badge and hint are only made visible here and only hidden in onResume. Once the flag turns
    // false they stay hidden until the view is recreated.
    boolean isFirstGame = DailyChallengeStore.getBoolean2(context, "firstGame", false);
    if (isFirstGame) {
      binding.maskView.setVisibility(View.VISIBLE);
      binding.newGameGuide.setVisibility(View.VISIBLE);
    }

    return binding.getRoot();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    callback = null;
    context = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reads this.context without a null check, so this runs only while attached; the same reset is
    // used when startGameWithDifficulty refuses a game.
    AppSettings.getInstance(
        this.context.getApplicationContext(), prefs)
        .reset();
    // The continue button's visibility set here is what a later new-game click reads to decide
    // whether to confirm first.
    refreshNewGameButton();
    updateRecordView();

    boolean isFirstGame = DailyChallengeStore.getBoolean2(this.context, "firstGame", false);
    if (!isFirstGame) {
      binding.maskView.setVisibility(View.GONE);
      binding.newGameGuide.setVisibility(View.GONE);
    }

    // The status is stored per day, here for today's CalendarDay. The empty default matches
    // neither branch, so the card keeps its layout icon and text and the plain play event.
    String dailyStatus = DailyChallengeStore.getDailyStatusValue(this.context, CalendarDay.today(), "dcGameStatus", "");
    if ("done".equals(dailyStatus)) {
      binding.dailyIcon.setImageResource(R.drawable.ic_cup_with_bg);
      binding.dailyPlayButton.setText(R.string.well_done);
      dcPlayEvent = "HomeBtnWelDone_Click";
    } else if ("playing".equals(dailyStatus)) {
      binding.dailyIcon.setImageResource(R.drawable.ic_data_usage_black_24dp);
      binding.dailyPlayButton.setText(R.string.win_button_text);
      dcPlayEvent = "HomeBtnDCContinue_Click";
    } else {
      dcPlayEvent = "HomeBtnDCPlay_Click";
    }

    // HomeShow is logged only when the stored view is non-empty and not home_tab. A first launch
    // (empty) or a resume with home_tab still stored logs nothing.
    if (context != null) {
      String originView = DailyChallengeStore.getString2(context, "currentView", "");
      if (!TextUtils.isEmpty(originView) && !originView.equals("home_tab")) {
        AnalyticsLogger.logEventWithParam("HomeShow", "src", originView);
      }
      // Writing home_tab means the next resume logs nothing unless some other screen has stored a
      // different value in between.
      DailyChallengeStore.saveString(context, "currentView", "home_tab");
    }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.newGameButton:
        // A visible continue button means a saved game exists, so the user confirms before a new
        // game is started in its place.
        boolean isContinueVisible = binding.continueButton.getVisibility() == View.VISIBLE;
        if (isContinueVisible) {
          showNewGameAlert();
        } else {
          // Index 0 picks the first entry of GameDifficulty.getValidDifficultyList().
          startGame(GameType.Default_9x9, 0);
        }
        break;
      case R.id.continueButton: {
        String difficultyName = AnalyticsLogger.levelName(difficulty, gameType);
        AnalyticsLogger.logEventWithParam("HomeBtnContinue_Click", "level", difficultyName);
        if (context != null) {
          Intent intent = new Intent(context, GameActivity.class);
          // Only the isContinue flag is added; unlike startGameWithDifficulty, no type or
          // difficulty extras are sent.
          intent.putExtra("isContinue", true);
          if (gameLauncher != null) {
            gameLauncher.launchGame(intent);
          } else {
            AnalyticsLogger.logEvent("OpenGame_Listener_Null");
            safeStartActivity(this, intent);
          }
        }
        break;
      }
      case R.id.settingIcon:
        AnalyticsLogger.logEvent("HomeBtnSettings_Click");
        showSettingsSheet();
        break;

        case R.id.trophyIcon:
            AnalyticsLogger.logEvent("HomeBtnTrophyRoom_Click");
            Intent intent = new Intent(context, TrophyRoomActivity.class);
            safeStartActivity(this, intent);
            break;

      // Both daily entries pass index 3. startGameWithDifficulty still looks that index up and
      // then swaps it for the stored daily difficulty.
      case R.id.dailyCard:
        AnalyticsLogger.logEvent("HomeDCPlay_Click");
        startGameWithDifficulty(GameType.Default_9x9, 3, true);
        break;
      case R.id.dailyPlay:
        AnalyticsLogger.logEvent(dcPlayEvent);
        startGameWithDifficulty(GameType.Default_9x9, 3, true);
        break;
      // Toggles on the stored uiMode, which defaults to "day", so the first tap switches to night.
      // AppCompatDelegate applies the new default mode across the app, and the stored value keeps
      // the choice for the next check.
      case R.id.dayNightIcon:
        String nightMode = DailyChallengeStore.getString2(context, "uiMode", "day");
        if ("night".equals(nightMode)) {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
          DailyChallengeStore.saveString(context, "uiMode", "day");
          AnalyticsLogger.logEventWithParam("HomeBtnNightMode_Click", "dest", "day");
        } else {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
          DailyChallengeStore.saveString(context, "uiMode", "night");
          AnalyticsLogger.logEventWithParam("HomeBtnNightMode_Click", "dest", "night");
        }
        break;
      case R.id.appNameText:
        AnalyticsLogger.logEvent("HomeSudokuBrand_Click");
        break;
      default:
        break;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    // Either interface is optional. Without GameLaunchListener, gameLauncher stays null, and every
    // launch logs OpenGame_Listener_Null and starts the activity directly.
    if (context instanceof HomeListener) {
      callback = (HomeListener) context;
    }
    if (context instanceof GameLaunchListener) {
      gameLauncher = (GameLaunchListener) context;
    }
  }

  /**
   * Non-daily entry point: the chosen index decides the difficulty, and no daily extras are added.
   */
  private void startGame(GameType gameType, int difficultyIndex) {
    startGameWithDifficulty(gameType, difficultyIndex, false);
  }

  private void startGameWithDifficulty(GameType gameType,
      int difficultyIndex,
      boolean isDailyChallenge) {
    // onDetach clears context, so fall back to getActivity() and do nothing if that is also null.
    if (context == null) {
      if (getActivity() == null) {
        return;
      }
      context = getActivity();
    }

    // Only negative indices are clamped. An index past the list end makes get() throw
    // IndexOutOfBoundsException, and the daily path still performs this lookup with index 3, so
    // the list needs at least four entries.
    if (difficultyIndex < 0) {
      difficultyIndex = 0;
    }
    List<GameDifficulty> difficulties = GameDifficulty.getValidDifficultyList();
    GameDifficulty d = difficulties.get(difficultyIndex);
    if (isDailyChallenge) {
      // The daily difficulty replaces the indexed one after the lookup, so the index only has to
      // be in range.
      d = DailyChallengeStore.getDailyDifficulty(context);
    }

    AppSettings settings = AppSettings.getInstance(context.getApplicationContext(), prefs);
    // When the settings refuse the type and difficulty, no game starts; the settings are reset and
    // a "generating" toast is shown instead.
    if (settings.isGameAllowed(gameType, d)) {
      SharedPreferences.Editor editor = prefs.edit();
      // Stored by enum name; apply() writes to disk asynchronously, so the intent can be sent
      // before the write finishes.
      editor.putString("lastChosenGameType", gameType.name());
      editor.putString("lastChosenDifficulty", d.name());

      editor.apply();

      Intent intent = new Intent(context, GameActivity.class);

      intent.putExtra("gameType", gameType.name());
      intent.putExtra("gameDifficulty", d.name());
      if (isDailyChallenge) {
        intent.putExtra("selectDay", CalendarDay.today());
        intent.putExtra("isDCPlay", true);
        String status = DailyChallengeStore.getDailyStatusValue(
            context, CalendarDay.today(), "dcGameStatus", "");
        boolean done = "done".equals(status);
        // dcStatus is added only for a finished daily challenge; a playing or empty status adds
        // nothing beyond selectDay and isDCPlay.
        if (done) {
          intent.putExtra("dcStatus", "done");
        }
      }
      if (gameLauncher != null) {
        gameLauncher.launchGame(intent);
      } else {
        AnalyticsLogger.logEvent("OpenGame_Listener_Null");
        safeStartActivity(this, intent);
      }
    } else {
      settings.reset();
      Toast.makeText(context, R.string.generating, Toast.LENGTH_SHORT).show();
    }
  }

  private void showNewGameAlert() {
    // A new dialog is built on every call. Because it cannot be cancelled or dismissed by touching
    // outside, only its two buttons close it.
    LayoutDialog dialog = new LayoutDialog(context, R.style.Theme_dialog,
        R.layout.view_new_game_alert);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);

    // LayoutDialog inflates its layout in onCreate, which show() triggers, so the findViewById
    // calls below must come after show() or they return null.
    dialog.show();
    Button btnNewGame = dialog.findViewById(R.id.btnNewGame);
    if (btnNewGame != null) {
      btnNewGame.setOnClickListener((view) -> startDefaultGame(dialog, view));
    }

    Button btnCancel = dialog.findViewById(R.id.btnCancel);
    if (btnCancel != null) {
      btnCancel.setOnClickListener((view) -> {
        dialog.dismiss();
      });
    }
  }

  private void showRatePrompt() {
    // "ratingShowTimes" is shared with showRateDialog, and each shows and then counts, so a stored
    // 2 becomes 3.
    int count = DailyChallengeStore.getInt2(context, "ratingShowTimes", 0);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.rate_us)
        .setMessage(R.string.rate_us_message)
        .setPositiveButton(R.string.okay, (dialog, which) -> {
          onRateOkay(dialog, which);
        })
        .setNegativeButton(R.string.no_thanks_mark, (dialog, which) -> {
          dialog.dismiss();
        })
        .setCancelable(false)
        .create()
        .show();
    count++;
    DailyChallengeStore.saveInt(context, "ratingShowTimes", count);
  }

  private void onRateOkay(DialogInterface dialog, int which) {
    dialog.dismiss();
    // hasRateUs is set before the store opens, so it is stored even if neither store intent can be
    // handled.
    DailyChallengeStore.saveBoolean(context, "hasRateUs", true);
    openStorePage();
  }

  /**
   * Rating flow with a filter: the star choice decides between the store page and a feedback form,
   * and submitting mails the text with the rating.
   */
  private void showRateDialog() {
    int count = DailyChallengeStore.getInt2(context, "ratingShowTimes", 0);
    LayoutDialog dialog = new LayoutDialog(context, R.style.Theme_dialog,
        R.layout.dialog_rate_us_filter);
    dialog.setCancelable(false);
    // The same show-before-lookup order as showNewGameAlert applies here. These lookups are used
    // without null checks, so the layout must contain every id read below.
    dialog.show();
    count++;
    DailyChallengeStore.saveInt(context, "ratingShowTimes", count);
    Button btnLater = dialog.findViewById(R.id.btnLater);
    btnLater.setOnClickListener(v -> {
      dialog.dismiss();
    });
    LinearLayout feedBackPanel = dialog.findViewById(R.id.btnContainer);
    Button btnCancel = dialog.findViewById(R.id.btnCancel);
    btnCancel.setOnClickListener(v -> {
      dialog.dismiss();
    });
    Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
    EditText feedbackBody = dialog.findViewById(R.id.feedbackBody);
    RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
    ratingBar.setOnRatingBarChangeListener((v, rating, fromUser) -> {
      onRatingChanged(btnLater, feedBackPanel, feedbackBody, dialog, v, rating, fromUser);
    });

    btnSubmit.setOnClickListener(v -> {
      onFeedbackSubmit(feedbackBody, dialog, v);
    });
    // Submit is enabled only while the feedback text is non-empty; until the first edit, its state
    // comes from the layout.
    feedbackBody.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        String input = editable.toString();
        if (TextUtils.isEmpty(input)) {
          btnSubmit.setEnabled(false);
        } else {
          btnSubmit.setEnabled(true);
        }
      }
    });
  }

  private void onFeedbackSubmit(EditText feedbackBody, LayoutDialog dialog, View v) {
    String feedbackText = feedbackBody.getText().toString();
    sendFeedbackEmail(feedbackText);
    dialog.dismiss();
  }

  private void onRatingChanged(Button btnLater,
      LinearLayout feedBackPanel,
      EditText feedbackBody,
      LayoutDialog dialog,
      RatingBar v,
      float rating,
      boolean fromUser) {
    // A user change is rounded up to a whole star, for example 3.5 to 4.0. The programmatic
    // setRating that follows arrives with fromUser false and is handled in the else branch. A
    // whole star would fire nothing again, so it goes to the else branch at once.
    if (fromUser && rating != Math.ceil(rating)) {
      v.setRating((float) Math.ceil(rating));
    } else {
      // A rating counts only once it is whole. Any accepted value sets hasRateUs. Below five
      // stars, 4.0 for example, hides Later and shows the feedback form; 5.0 opens the store and
      // closes the dialog.
      this.rating = rating;
      DailyChallengeStore.saveBoolean(context, "hasRateUs", true);
      if (rating < 5.0f) {
        btnLater.setVisibility(View.GONE);
        feedBackPanel.setVisibility(View.VISIBLE);
        feedbackBody.setVisibility(View.VISIBLE);
        feedbackBody.requestFocus();
      } else {
        openStorePage();
        dialog.dismiss();
      }
    }
  }

  /**
   * Remote config picks the flow: true shows the star-filter dialog, false shows the plain
   * two-button prompt.
   */
  private void onRateUsClicked(BottomSheetDialog bottomSheetDialog, View v) {
    bottomSheetDialog.dismiss();

    AnalyticsLogger.logEvent("SMenuSettings_Click");
    if (RemoteConfigUtils.isRateUsFilter()) {
      showRateDialog();
    } else {
      showRatePrompt();
    }
  }

  private void onHowToPlayClicked(BottomSheetDialog bottomSheetDialog, View v) {
    bottomSheetDialog.dismiss();

    AnalyticsLogger.logEvent("SMenuHelp_Click");
    safeStartActivity(this, new Intent(context, HowToPlayActivity.class));

    // Passing 0, 0 removes the enter and exit animations for this switch when the host is
    // MainActivity.
    if (context instanceof MainActivity) {
      ((MainActivity) context).overridePendingTransition(0, 0);
    }
  }

  private void onAboutClicked(BottomSheetDialog bottomSheetDialog, View v) {
    bottomSheetDialog.dismiss();

    AnalyticsLogger.logEvent("SMenuAbout_Click");
    safeStartActivity(this, new Intent(context, AboutActivity.class));

    if (context instanceof MainActivity) {
      ((MainActivity) context).overridePendingTransition(0, 0);
    }
  }

  private void showSettingsSheet() {
    // Inflated with no parent, because setContentView attaches it to the sheet. The lookups below
    // are not null-checked, so the layout must hold rateUs, howToPlay and about.
    final View bottomSheetView = getLayoutInflater().inflate(
        R.layout.bottom_sheet_settings, null);
    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
    bottomSheetDialog.setContentView(bottomSheetView);
    bottomSheetDialog.show();
    bottomSheetDialog.findViewById(R.id.rateUs).setOnClickListener(v -> onRateUsClicked(bottomSheetDialog, v));

    bottomSheetDialog.findViewById(R.id.howToPlay).setOnClickListener(v -> onHowToPlayClicked(bottomSheetDialog, v));

    bottomSheetDialog.findViewById(R.id.about).setOnClickListener(v -> onAboutClicked(bottomSheetDialog, v));
  }

  private void refreshNewGameButton() {
    // Whether a saved game loads decides the styling. With one, continue is shown and new game
    // gets the stroke background. Without one, continue is hidden, the stored difficulty and type
    // are cleared, and new game gets the filled background with white text.
    boolean foundGame = GameSaveManager.loadLastGame(context) != null;

    if (foundGame) {
      binding.continueButton.setVisibility(View.VISIBLE);
      binding.newGameButton.setBackgroundResource(R.drawable.bg_stroke_4dp_accent);
      binding.newGameButton.setTextColor(getResources().getColor(R.color.new_game_button_bg));
    } else {
      binding.continueButton.setVisibility(View.GONE);
      difficulty = null;
      gameType = null;
      binding.newGameButton.setBackgroundResource(R.drawable.bg_rect_4dp_primary_dark);
      binding.newGameButton.setTextColor(getResources().getColor(R.color.white));
    }
  }

  private void updateRecordView() {
    int record = DailyChallengeStore.getInt2(context, "allTimeRecord", 0);
    // A zero or negative stored record, including the missing-key default 0, hides the whole score
    // container.
    if (record > 0) {
      binding.scoreContainer.setVisibility(View.VISIBLE);
      String content = DailyChallengeStore.formatWithCommas(record);
      binding.scoreText.setText(content);
    } else {
      binding.scoreContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Takes no arguments and puts nothing in the fragment's arguments bundle.
   */
  public static HomeFragment newInstance() {
    return new HomeFragment();
  }

  /**
   * Used by the confirmation dialog: it closes first, then starts the same default game a direct
   * new-game click would.
   */
  private void startDefaultGame(LayoutDialog dialog, View view) {
    dialog.dismiss();
    startGame(GameType.Default_9x9, 0);
  }

  private void openStorePage() {
    // The store page is addressed by this app's package name. NO_HISTORY keeps the store out of
    // the back stack, and MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate task.
    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
          Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
          Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    } else {
      goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
          Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
          Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    }
    // Fragment.startActivity throws ActivityNotFoundException when nothing handles the store
    // scheme; the catch retries with the web address of the same page.
    try {
      safeStartActivity(this, goToMarket);
    } catch (ActivityNotFoundException e) {
      safeStartActivity(this, new Intent(Intent.ACTION_VIEW,
          Uri.parse(
              "http://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
  }

  private void sendFeedbackEmail(String feedbackText) {
    // SENDTO with a bare mailto: URI limits handlers to email apps. The float concatenates with
    // one decimal, so a four-star rating gives a subject starting "Rating: 4.0".
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@support.example" });
    intent.putExtra(Intent.EXTRA_SUBJECT, "Rating: " + rating + ", Version: 1.1.7");
    intent.putExtra(Intent.EXTRA_TEXT, feedbackText);
    try {
      // With no email app, the user gets a toast; any other failure is only printed, and the
      // dialog still closes in onFeedbackSubmit.
      safeStartActivity(this, intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, context.getString(R.string.no_email_client),
          Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Logs the call, then starts the activity unless the intent is null.
  public static void safeStartActivity(Fragment fragment, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    // Fragment.startActivity throws IllegalStateException when the fragment is not attached, and
    // it passes ActivityNotFoundException on to callers such as openStorePage.
    fragment.startActivity(intent);
  }
}
