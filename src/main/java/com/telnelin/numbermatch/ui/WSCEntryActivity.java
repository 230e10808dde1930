/*
 * Screen that sells a single one-time product and, once it is owned, shows a list of puzzle years.
 * onCreate connects a BillingClient, and after a successful setup it fetches the product details,
 * which fill in the description, price and details map, and then queries owned purchases. Both
 * owned and newly bought purchases pass through processPurchases, which publishes them to the live
 * data and either acknowledges each one or hands it to handlePurchase. handlePurchase stores the
 * purchase token under the product id in DailyChallengeStore, and updatePurchaseViews reads that
 * token to choose between the purchase guide and the year list. Tapping a year opens the puzzle
 * screen for that year.
 */
package com.telnelin.numbermatch.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telnelin.numbermatch.ui.adapters.YearAdapter;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.util.PuzzleData;
import com.safedk.android.utils.Logger;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.PurchaseBaseBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the billing state, purchase update, product details, click and year
 * selection listener, so every callback lands on this instance.
 */
public class WSCEntryActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, View.OnClickListener, YearAdapter.OnYearSelectListener {

    private PurchaseBaseBinding binding;
    private BillingClient billingClient;
    private YearAdapter yearAdapter;

    //region Live Data
    public SingleLiveEvent<List<Purchase>> purchaseEvents = new SingleLiveEvent<>();
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    /**
     * Maps product id to its details; filled in onSkuDetailsResponse and read by onClick to build
     * the billing flow.
     */
    public MutableLiveData<Map<String, SkuDetails>> skuDetails = new MutableLiveData<>();
    //endregion

    //region Purchase Helper Methods
    private boolean isAlreadyProcessed(List<Purchase> purchaseList) {
        boolean result = false;
        return result;
    }

    private void logAcknowledgementStatus(List<Purchase> purchaseList) {
        // Purchases that are already acknowledged go to handlePurchase at once; the others are
        // acknowledged first and handled in that callback when it succeeds. The counts only feed a
        // log string.
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchaseList) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
                handlePurchase(purchase);
            } else {
                ack_no++;
                acknowledgePurchase(purchase);
            }
        }
        String log = "logAcknowledgementStatus: acknowledged=" + ack_yes + " unacknowledged=" + ack_no;
    }

    private void processPurchases(List<Purchase> purchaseList) {
        // A non-empty list is published to both live data fields before acknowledgement; a null or
        // empty list writes an empty token under the product key and refreshes the views.
        if (null != purchaseList && purchaseList.size() > 0) {
            String log = "processPurchases: " + purchaseList.size() + " purchase(s)";
            if (isAlreadyProcessed(purchaseList)) {
                return;
            }

            purchaseEvents.setValue(purchaseList);
            purchases.setValue(purchaseList);
            logAcknowledgementStatus(purchaseList);
        } else {
            DailyChallengeStore.saveString(this, "wscpuzzles_classic", "");
            updatePurchaseViews();
        }
    }

    private void handlePurchase(Purchase purchase) {
        // The first product id of the purchase is the storage key. The token is saved only when
        // the state is 1, but the views refresh in every case, so any other state keeps whatever
        // token was stored before. Example: state 1 for "wscpuzzles_classic" saves its token, and
        // the list becomes visible.
        String purchaseId = purchase.getSkus().get(0);
        String purchaseToken = purchase.getPurchaseToken();

        if (purchase.getPurchaseState() == 1) {
            DailyChallengeStore.saveString(this, purchaseId, purchaseToken);
        }
        // Grant entitlement to the user.
        updatePurchaseViews();
    }

    private void updatePurchaseViews() {
        // Unlocking depends only on whether a non-empty string is stored for this key. Example: ""
        // shows the guide and hides the list.
        String inApp_1 = DailyChallengeStore.getString2(this, "wscpuzzles_classic", "");
        if (TextUtils.isEmpty(inApp_1)) {
            binding.purchaseGuide.setVisibility(View.VISIBLE);
            binding.wscPuzzleList.setVisibility(View.GONE);
        } else {
            binding.purchaseGuide.setVisibility(View.GONE);
            binding.wscPuzzleList.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    public void queryPurchases() {
        // The owned in-app purchases restore a bought pack; an empty list locks it again.
        billingClient.queryPurchasesAsync("inapp", (billingResult, purchaseList) -> {
            // Other response codes leave the stored token and the views as they were.
            if (billingResult.getResponseCode() == 0) {
                processPurchases(purchaseList);
            }
        });
    }

    /**
     * Acknowledges by purchase token. On code 0 the purchase is handled and its token stored; on
     * any other code only an analytics event is logged, and the purchase remains unacknowledged
     * for the next queryPurchases run to try again.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                String log = "acknowledgePurchase: " + responseCode + " " + debugMessage;
                if (responseCode == 0) {
                    handlePurchase(purchase);
                    AnalyticsLogger.logEvent("Purchase_Acked");
                } else {
                    AnalyticsLogger.logEvent("Purchase_AckFailed");
                }
            }
        });
    }

    /**
     * Opens the store purchase sheet, logs success or a failure bundle with the code and message,
     * and returns the response code.
     */
    public int launchBillingFlow(BillingFlowParams params) {
        billingClient.isReady();
        BillingResult billingResult = billingClient.launchBillingFlow(this, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (responseCode == 0) {
            AnalyticsLogger.logEvent("BillingFlow_Success");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", responseCode);
            bundle.putString("result_msg", debugMessage);
            AnalyticsLogger.logEventWithBundle("BillingFlow_Failed", bundle);
        }
        String log = "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage;
        return responseCode;
    }

    /**
     * Asks for the details of the one "inapp" product; the answer arrives in onSkuDetailsResponse
     * because this activity is the listener.
     */
    public void queryInAppPurchases() {
        List<String> skuList = new ArrayList<>();
        skuList.add("wscpuzzles_classic");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType("inapp")
                .setSkusList(skuList)
                .build();
        billingClient.querySkuDetailsAsync(params, this);
    }

    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchaseList) {
        if (null == billingResult) {
            Log.wtf("WSCEntryActivity", "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        billingResult.getDebugMessage();
        // 0 ok, 1 user canceled, 5 developer error, 6 error, 7 item already owned
        switch (responseCode) {
            case 0:
                // A successful result with a null list is treated like an empty one, so the stored
                // token is cleared and the guide shown.
                if (null == purchaseList) {
                    processPurchases(null);
                    AnalyticsLogger.logEvent("Purchase_NullList");
                } else {
                    for (Purchase purchase : purchaseList) {
                        // Each purchase in state 2 shows its own dialog whose button closes the
                        // activity; after the loop the whole list still goes through
                        // processPurchases.
                        if (purchase.getPurchaseState() == 2) {
                            AlertDialog alertDialog = new AlertDialog.Builder(this)
                                    .setMessage(R.string.purchase_pending_msg)
                                    .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            WSCEntryActivity.this.finish();
                                        }
                                    })
                                    .create();
                            alertDialog.show();

                            AnalyticsLogger.logEvent("Purchase_Pending");
                        }
                    }
                    processPurchases(purchaseList);
                    AnalyticsLogger.logEvent("Purchase_Success");
                }
                break;
            case 7:
                // Only logged here; the owned purchase is picked up by queryPurchases after
                // billing setup.
                AnalyticsLogger.logEvent("Purchase_AlOwned");
                break;
            case 1:
                AnalyticsLogger.logEvent("Purchase_Canceled");
                break;
            case 5:
                AnalyticsLogger.logEvent("Purchase_DevError");
                break;
            case 6:
                AnalyticsLogger.logEvent("Purchase_Error");
                break;
            default:
                // Any code not listed above is reported with its value in a bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("result_code", responseCode);
                AnalyticsLogger.logEventWithBundle("Purchase_Failed", bundle);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.purchaseBtn) {
            // The billing flow starts only after onSkuDetailsResponse has stored the details map.
            if (null != skuDetails && null != skuDetails.getValue()) {
                AnalyticsLogger.logEvent("Purchase_Click");
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails.getValue().get("wscpuzzles_classic"))
                        .build();
                launchBillingFlow(flowParams);
            }
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (null == billingResult) {
            Log.wtf("WSCEntryActivity", "onSkuDetailsResponse: null BillingResult");
            return;
        }
        // Listed failure codes only build a log line, and unlisted codes go to Log.wtf. On 0 every
        // result is mapped by product id, and the description and price views are overwritten for
        // each item, so the last item shown wins.
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String log;
        // 0 ok; -1 and 1 to 6 are known failure codes
        switch (responseCode) {
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                log = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 0:
                log = "onSkuDetailsResponse: " + responseCode + " " + debugMessage + ", list size = "+skuDetailsList.size();
                Map<String, SkuDetails> newSkuDetailsList = new HashMap<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    newSkuDetailsList.put(skuDetails.getSku(), skuDetails);
                    binding.productDesc.setText(skuDetails.getDescription());
                    binding.price.setText(skuDetails.getPrice());
                }
                // Publishing the map is what allows onClick to start a purchase.
                skuDetails.setValue(newSkuDetailsList);
                log = "onSkuDetailsResponse: count " + newSkuDetailsList.size();
                break;
            default:
                Log.wtf("WSCEntryActivity", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

        }
    }

    //region BillingClientStateListener
    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects when the service drops and the client is not ready; a successful reconnect
        // runs onBillingSetupFinished and repeats both queries.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult setupBillingResult) {
        int responseCode = setupBillingResult.getResponseCode();
        String debugMessage = setupBillingResult.getDebugMessage();
        String log = "onBillingSetupFinished: " + responseCode + " " + debugMessage;
        // Both queries need a live connection, so they run only after a setup that returned 0.
        if (responseCode == 0) {
            queryInAppPurchases();
            queryPurchases();
        }
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the stored "uiMode" (default "day") and sets the app-wide night mode before the
        // layout is inflated, so the views use the chosen theme.
        String uiMode = DailyChallengeStore.getString2(this, "uiMode", "day");
        if ("night".equals(uiMode)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_wsc_entry);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.wsc);
        }

        binding.purchaseButton.setOnClickListener(this);

        binding.wscPuzzleList.setHasFixedSize(true);
        binding.wscPuzzleList.setLayoutManager(new LinearLayoutManager(this));
        binding.wscPuzzleList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The checkbox state directly enables or disables the purchase button.
        binding.checkProd.setOnCheckedChangeListener((compoundButton, b) -> {
            binding.purchaseButton.setEnabled(b);
        });

        yearAdapter = new YearAdapter(this);
        yearAdapter.setOnYearSelectListener(this);
        binding.wscPuzzleList.setAdapter(yearAdapter);

        binding.guideText.setMovementMethod(new ScrollingMovementMethod());

        // The builder registers this activity for onPurchasesUpdated, and the billing library
        // requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }

        RelativeLayout rootLayout = binding.rootLayout;
        if (null != rootLayout) {
            Drawable d = rootLayout.getBackground();
            if (null != d) {
                // Alpha 60 out of 255 fades the background drawable.
                d.setAlpha(60);
            }
        }

        AnalyticsLogger.logEvent("WSCEntry_Show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Close the billing connection
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow just finishes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a token saved while the activity was away is shown, and the
        // year list is redrawn.
        updatePurchaseViews();

        yearAdapter.notifyDataSetChanged();
    }

    //region YearAdapter.OnYearSelectListener
    @Override
    public void onYearSelect(View view) {
        // The adapter position indexes yearRecords, whose first column is a year string, and that
        // year minus 2006 indexes puzzlesByYear. Example: "2010" gives index 4; an empty entry
        // there shows a toast, otherwise the year is passed to the puzzle screen as
        // "selectedYear".
        int pos = binding.wscPuzzleList.getChildAdapterPosition(view);

        String year = PuzzleData.yearRecords[pos][0];
        int index = Integer.parseInt(year) - 2006;
        int len = PuzzleData.puzzlesByYear[index].length;
        if(len > 0) {
            final Intent intent = new Intent(this, WSCPuzzleActivity.class);
            intent.putExtra("selectedYear", year);
            startActivityLogged(this, intent);
        } else {
            Toast.makeText(this, "Puzzles for year "+year+" are not available yet.", Toast.LENGTH_SHORT).show();
        }
    }
    //endregion
}
