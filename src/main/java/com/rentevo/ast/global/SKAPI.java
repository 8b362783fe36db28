/*
 * Runs one in-app purchase for a caller and returns the outcome through the activity result.
 * onCreate reads a request buffer ("buf") and a type ("rtype") from the launching intent. It reads
 * a price from the buffer at an offset chosen by the type, finds that price's index in Price and
 * requests the PID product at the same index through BillingService. Results come back through
 * Nexus2PurchaseObserver, which is registered with ResponseHandler in onCreate and onStart and
 * unregistered in onStop. A successful request finishes with RESULT_OK, while any failure or
 * cancel goes through back() and finishes with RESULT_FIRST_USER.
 */
package com.rentevo.ast.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.WindowManager;

import com.rentevo.ast.global.BillingService.RequestPurchase;
import com.rentevo.ast.global.BillingService.RestoreTransactions;
import com.rentevo.ast.global.Consts.PurchaseState;
import com.rentevo.ast.global.Consts.ResponseCode;

import java.util.Locale;

public class SKAPI  extends Activity{

    static final int SERVER_PORT = 9010;
    static final String SERVER_IP = "203.0.113.46";
    static final String[] AppID = {"APP_ID_PLACEHOLDER_1", "APP_ID_PLACEHOLDER_2", "APP_ID_PLACEHOLDER_3", "APP_ID_PLACEHOLDER_4"};
    /**
     * Price and PID line up by position: onCreate finds the index of the price read from the
     * buffer and requests PID at that index, so 3000 matches index 2 and requests PID[2]. Price
     * has nine entries, so only the first nine PID entries can be chosen.
     */
    static final int[] Price = {1000, 2000, 3000, 4000, 10000, 20000, 50000, 100000, 49500};
    static final String[] PID  = {"idadf_800k_1", "idadf_skillpoints_1", "idadf_forgingsts_1", "idadf_4000k_1", "idadf_11500k_1", "idadf_26000k_1", "idadf_70000k_1", "idadf_150000k_1", "0900392470", "0900392471"};
    static final String[] PID_F  = {"0900428045", "0900428046", "0900429027", "0900428039", "0900429028", "0900429030", "0900428041", "0900428042", "0900428043", "0900428044"};
    static final String[] PID_AD  = {"0900299864", "0900299865", "0900299866", "0900299867", "0900299868", "0900299869", "0900299870", "0900299871", "0900299872"};
    static final String[] PID_NATE  = {"9000542308", "9000542309", "9000542310", "9000542311", "9000542312", "9000542313", "9000542314", "9000542315", "9000542316"};

    public static ProgressDialog dialog;

    /**
     * netIn holds the "buf" extra from the launching intent. rtype and val are set in onCreate and
     * read again when the result is returned.
     */
    byte[] netIn, netOut;
    int rtype, val;
    /**
     * Request type codes compared with the "rtype" extra to decide where the price field sits in
     * netIn.
     */
    final int PK_CASH_GOLD_C2S = 14006;

    final int PK_K_BUY_C2S  = 14002;
    final int PK_K_BUY_S2C  = 14003;

    final int PK_CHARGE_ITEM_C2S  = 14010;
    final int PK_CHARGE_ITEM_S2C  = 14011;

    final int PK_LAST_MAP_INFO    = 5001;

    @Override
    public void onBackPressed() {
        // The back key takes the same path as a failed purchase, so the caller gets
        // RESULT_FIRST_USER rather than RESULT_CANCELED.
        back();
    }

    /**
     * Finishes with RESULT_OK but an empty intent, with neither "buf" nor "rtype".
     */
    public void close(){
    	Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop unregisters the observer, so it is registered again here to keep getting
        // callbacks each time the activity becomes visible.
        ResponseHandler.register(mNexus2PurchaseObserver);
    }

    @Override
    protected void onStop() {
    	System.out.println("onStop!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    	SkeletonLauncher.in_app_chk  =true;
        super.onStop();
        ResponseHandler.unregister(mNexus2PurchaseObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBillingService is created in onCreate, so this relies on onCreate having run.
        mBillingService.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        overridePendingTransition(0, 0);
        // The handler is bound to the main thread's looper because it is created here, and it is
        // handed to the observer.
        mBillingHandler = new Handler();
        mNexus2PurchaseObserver = new Nexus2PurchaseObserver(mBillingHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);
            // Check if billing is supported.
        ResponseHandler.register(mNexus2PurchaseObserver);
        // An unsupported result only shows a dialog; onCreate still goes on to read the price and
        // request the purchase.
        if (!mBillingService.checkBillingSupported()) {
             showDialog(DIALOG_CANNOT_CONNECT_ID);
        }

        System.out.println("NetWork.REC_SERVER:::::::::::::"+NetWork.REC_SERVER);
        System.out.println("NetWork.CASH_SERVER_PORT:::::::"+NetWork.CASH_SERVER_PORT);
        netIn   = getIntent().getByteArrayExtra("buf");
        rtype   = getIntent().getIntExtra("rtype", 0);

        // For PK_CHARGE_ITEM_C2S the price sits at byte offset 139, and for the other two types at
        // offset 4. For any other rtype, including the default 0 when the extra is absent, val
        // stays 0, which matches no Price entry, so back() runs.
        if (rtype == PK_CHARGE_ITEM_C2S) {
            val = NetWork.readInt_p(netIn, 139);
        } else if (rtype == PK_K_BUY_C2S) {
            val = NetWork.readInt_p(netIn, 4);
        } else if (rtype == PK_CASH_GOLD_C2S) {
            val = NetWork.readInt_p(netIn, 4);
        }
        System.out.println("val:::::::"+val);
        // The search runs from the end and leaves i at -1 when nothing matches. For example, val
        // 49500 stops at i = 8 and requests PID[8].
        int i = Price.length-1;
        for (; i >= 0; i--) {if (Price[i] == val) break;}
        if (i < 0) back();
        else {
        	System.out.println("SkeletonLauncher.GAME_TYPE:::::::"+SkeletonLauncher.GAME_TYPE);
            // Only GAME_TYPE 0 issues a request. For any other value the activity stays on the
            // wait layout until back or close ends it.
            switch (SkeletonLauncher.GAME_TYPE) {
                case 0: requestPurchaceIAP(PID[i]); break;
            }
        }

    }

    public void back() {
        // The caller can tell this result apart from the RESULT_OK that a successful request
        // returns.
        setResult(RESULT_FIRST_USER);
        finish();
    }

    public Nexus2PurchaseObserver mNexus2PurchaseObserver;
    public BillingService mBillingService;
    public PurchaseDatabase mPurchaseDatabase;
    public Handler mBillingHandler;
    private Handler mHandler;
    private static final String DB_INITIALIZED = "db_initialized";
    private String mPayloadContents = null;

    private static final String TAG = "Nexus2Billing";

    private enum Managed { MANAGED, UNMANAGED }

    private void prependLogEntry(CharSequence cs) {
        new SpannableStringBuilder(cs).append('\n');
    }

    private void logProductActivity(String product, String activity) {
        SpannableStringBuilder contents = new SpannableStringBuilder();
        contents.append(Html.fromHtml("<b>" + product + "</b>: "));
        contents.append(activity);
        prependLogEntry(contents);
    }

    /**
     * Inner class, so each callback acts on this activity directly: it shows dialogs, sets the
     * result and finishes.
     */
    public class Nexus2PurchaseObserver extends PurchaseObserver {
        public Nexus2PurchaseObserver(Handler handler) {
            super(SKAPI.this, handler);
        }

        @Override
        public void onSupported(boolean supported) {
            System.out.println("+-------------------------------");
            System.out.println("|onBillingSupported ");
            System.out.println("+-------------------------------");
            if (!supported) {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseChange(PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	System.out.println("onPurchaseChange::::::::::::::::::::::::::::::::::::" );
        	// Only the PURCHASED state calls showDialog. Every state cancels the static progress
        	// dialog if one is set.
        	if (purchaseState == PurchaseState.PURCHASED){
        		showDialog(DIALOG_BILLING_COMPLETE);
        	}

        	if (dialog != null) dialog.cancel();
        }

        @Override
        public void onRequestPurchaseCallback(RequestPurchase request, ResponseCode responseCode) {
            System.out.println("+-------------------------------");
            System.out.println("|| onRequestPurchaseResponse " + request.mProductId + ": " + responseCode);
            System.out.println("| mProductId " + request.mProductId);
            System.out.println("|| responseCode " + responseCode);
            System.out.println("+-------------------------------");
            // The two branches are exclusive and both finish the activity: any code other than
            // RESULT_OK backs out, and RESULT_OK returns data below.
            if (responseCode != ResponseCode.RESULT_OK) {

            	if (dialog != null) dialog.cancel();
            	back();
            	System.out.println("ResponseCode.RESULT_USER_ERR::::::::::::::::::::::::::::::::");
            }
            if (responseCode == ResponseCode.RESULT_OK) {
            	if (dialog != null) dialog.cancel();
            	// The result echoes the rtype from the launching intent next to the "buf" extra,
            	// so the caller receives the same type it sent.
            	Intent intent = new Intent();
        		intent.putExtra("buf", netOut);
        		intent.putExtra("rtype", rtype);
        		setResult(RESULT_OK, intent);
        		finish();
            }
        }

        @Override
        public void onRestoreTransactionsCallback(RestoreTransactions request,
                ResponseCode responseCode) {
            if (responseCode == ResponseCode.RESULT_OK) {
                System.out.println("+-------------------------------");
                System.out.println("|completed RestoreTransactions request\t\t ");
                System.out.println("+-------------------------------");
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            } else {
                System.out.println("+-------------------------------");
                System.out.println("|RestoreTransactions error: " + responseCode );
                System.out.println("+-------------------------------");
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }

    /**
     * Asks the service to restore transactions only until a RESULT_OK restore callback has stored
     * the flag. After that, calls do nothing. A failed restore leaves the flag unset, so the next
     * call tries again.
     */
    private void restoreDatabase() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        if (!initialized) {
            mBillingService.restoreTransactions();
        }
    }

    public void requestPurchaceIAP(String pID){
    	// Requests the product with a null developer payload. A false return means the request
    	// could not be sent, and the not-supported dialog is shown.
    	if (!mBillingService.requestPurchase(pID, null)) {
    	    showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
    	}
    }


    /**
     * Ids passed to showDialog. onCreateDialog builds dialogs only for ids 1 and 2 and returns
     * null for the rest.
     */
    public static final int DIALOG_CANNOT_CONNECT_ID = 1;
    public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    public static final int DIALOG_BILLING_IN_PROGRESS = 3;
    public static final int DIALOG_BILLING_COMPLETE = 4;
    @Override
    protected Dialog onCreateDialog(int id) {
    	System.out.println("onCreateDialog id::::::::::::::::::::;;"+id);
        Dialog dialog;
        switch (id) {
            case DIALOG_CANNOT_CONNECT_ID:
                dialog = createDialog(R.string.cannot_connect_title,
                        R.string.cannot_connect_message);
                break;
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Builds a non-cancelable warning alert. OK only dismisses it, while the learn-more button
     * opens help_url in a viewer after the locale placeholders are filled in.
     */
    private Dialog createDialog(int titleId, int messageId) {
    	System.out.println("titleId id::::::::::::::::::::;;"+titleId);
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        Log.i(TAG, helpUrl);
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                    startActivity(intent);
                }
            });
        return builder.create();
    }

    /**
     * Replaces the language and/or country of the device into the given string.
     * The pattern "%lang%" will be replaced by the device's language code and
     * the pattern "%region%" will be replaced with the device's country code.
     *
     * @param str the string to replace the language/country within
     * @return a string containing the local language and region codes
     */
    private String replaceLanguageAndRegion(String str) {
        // Substitute language and or region if present in string
        if (str.contains("%lang%") || str.contains("%region%")) {
            // With a default locale of en_US, "%lang%/%region%" becomes "en/us". The codes are
            // lowercased, and a placeholder whose code is empty is simply removed.
            Locale locale = Locale.getDefault();
            str = str.replace("%lang%", locale.getLanguage().toLowerCase());
            str = str.replace("%region%", locale.getCountry().toLowerCase());
        }
        return str;
    }
}
