/*
 * Hosts a Cocos2d-x game as its only Android activity and links the native engine to platform
 * services. The static native methods push results into C++, and the public and static Java
 * methods are the entry points the engine calls. onCreate sets things up in order: language and
 * country go to native code, billing setup runs an inventory query that feeds prices and consumes
 * pending purchases, Play Games sign-in goes through mHelper, and then AdMob banners, the
 * interstitial and rewarded video load. Much of the state is static and shared (mHelper,
 * mGoogleApiClient, mes, mAct, handler and the ad objects), so every entry point assumes onCreate
 * has already run. Results return asynchronously through listeners: billing consumes, snapshot
 * save and load, room lifecycle and ad events each end in a native call.
 */
package com.alnorix.bduckm3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnorix.bduckm3.iabutil.IabHelper;
import com.alnorix.bduckm3.iabutil.IabResult;
import com.alnorix.bduckm3.iabutil.Inventory;
import com.alnorix.bduckm3.iabutil.Purchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class blmfour extends Cocos2dxActivity
        implements View.OnClickListener, RealTimeMessageReceivedListener,
        RoomStatusUpdateListener, RoomUpdateListener,
        OnInvitationReceivedListener
{
    /**
     * Loads the engine library before any native method below can be called; a native call made
     * before this load would throw UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * These methods are implemented in the loaded library, and Java calls them to push state into
     * the engine. Their integer arguments are status codes whose meaning comes only from the
     * values each caller passes.
     */
    private static native void ContryKr(int bval);
    private static native void ContryMy(String Contry);
    private static native void LanguageMy(String Language);
    private static native void InterstitialAdClose(int bval);

    /**
     * The cloud result calls take these codes. Save reports 0 on a successful open and write, 1
     * when conflict retries run out, and 2 for any other open failure. Load reports 0 on success,
     * 1 on a read error and 2 on an open failure.
     */
    private static native void GoogleCloudDate(String val);
    private static native void GoogleCloudSaveCall(int bval);
    private static native void GoogleCloudSaveResult(int bval);
    private static native void GoogleCloudLoadResult(int bval);
    private static native void GoogleCloudLoad(byte[] pListData);

    private static native void StorageDirectory(String val);
    /**
     * recvGameOut receives 1 from onLeftRoom, 2 from onDisconnectedFromRoom, 3 from GameOut when
     * there is no room, and 5 from leaveRoom when the API client is not connected.
     */
    private static native void recvGameOut(int val);

    private static native void UIWaitingRoom(int val);

    private static native void MultiStart(int val);
    private static native void TestSignIn(int val);

    /**
     * Receives the raw payload of every realtime message, with no sender id and no framing added
     * on the Java side.
     */
    private static native void Recv(byte[] pListData);

    private static native void OtherName(String val);

    private static native void cppOKtoGiveV4VCReward();

    /**
     * Takes six price strings in STRproductPrices slot order; slots never filled by the inventory
     * query still hold "NONE".
     */
    private static native void cppPriceSet(String e1,String e2,String e3,String e4,String e5,String e6);
    private static native void InAppBillingResult(int bval);

    //  Static Var
    public static Handler handler;
    /**
     * Set in onCreate and used only by sendEvent.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Taken from mHelper right after its setup; the snapshot, multiplayer and invitation calls all
     * go through this client.
     */
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Set to the activity first thing in onCreate, because the static helpers use it as their
     * Context for toasts, string resources, billing and launching activities.
     */
    public static Context mes;

    /**
     * Log tag shared by every log call in this class.
     */
    final static String TAG = "===>> bduckm3";

    private final static String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private final static String AD_REWARD_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private final static String AD_FULL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final static String AD_MID_ID = "YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID";

    private static final String ADMOB_APPID = "YOUR_ADMOB_APP_ID";

    private static AdView adView;
    private static AdView adView_MID;
    /**
     * Raised from 0 to 1 the first time ShowADMob_Mid runs.
     */
    static int ADMob_MID_First = 0;

    private static RewardedVideoAd mAdmobReward;
    /**
     * True after a rewarded ad loads. It goes back to false when the ad closes, when a load fails,
     * or when the config path shows the ad. isMediatedVideoAdReady reports this value to the
     * engine.
     */
    static boolean mAdmobRewardIsReady = false;

    private static InterstitialAd mAdmobInters;
    /**
     * Ordered lists of ad network names for the config show paths; onCreate sets both to a single
     * "admob" entry, and setConfigJSONOnJAVA can replace them.
     */
    static JSONArray mIntersMediationArray;
    static JSONArray mVideoMediationArray;

    /**
     * Set when a save or load is requested while signed out; onSignInSucceeded clears the flag and
     * resumes the request. A save resumes through GoogleCloudSaveCall(1) instead of cloudsave,
     * because the bytes from the first request are not kept.
     */
    static boolean loginAndLaunchSave = false;
    static boolean loginAndLaunchLoad = false;
    /**
     * At 0 (its initial value) onCreate builds billing, Games and ads, and the lifecycle methods
     * forward to them; any other value skips all of these.
     */
    static int JM_Switch = 0;

    private static final String FANPAGE_URL = "market://details?id=com.alnorix.bduckm3";
    private static final String MOREGAME_URL = "https://play.google.com/store/apps/dev?id=0000000000000000000";
    private static final String REVIEW_URL = "market://details?id=com.alnorix.bduckm3";

    /**
     * Request codes that onActivityResult uses to route each returned result, so each value must
     * stay distinct, RC_BILLING included.
     */
    private static final int RC_SIGN_IN = 9001;
    final static int RC_SELECT_PLAYERS = 10000;
    final static int RC_INVITATION_INBOX = 10001;
    final static int RC_WAITING_ROOM = 10002;
    static final int REQUEST_ACHIEVEMENTS = 11111;
    static final int REQUEST_LEADERBOARDS = 22222;

    /**
     * Passed as the second argument when the IabHelper is built.
     */
    static String SPCOMES_GAMEID = "YOUR_GAME_ID";

    //  ETC
    static String LANGUAGE;
    /**
     * Network country ISO code read in onCreate; "kr" also drives ContryKr(1) and GetContry.
     */
    static String CONTRY;

    /**
     * Same activity as mes, typed as Activity so static code can call runOnUiThread and system
     * services on it.
     */
    private static Activity mAct ;

    /** This array lists everything we can buy. The order of productPrices[] corresponds to the order of productIDs[]. */
    public static final String[] productIDs = new String[] {
            "bd_gold_1",
            "bd_gold_2",
            "bd_gold_3",
            "bd_gold_4",
            "bd_gold_5",
            "bd_gold_6"
    };

    /**
     * Parallel to productIDs: index i in one matches index i in the other. For example, consuming
     * bd_gold_3 (index 2) logs 11000 through sendBillingLog.
     */
    static final int[] productPrices = { 1100,  5500,  11000,   33000,  55000, 99000 };
    /**
     * Filled in order by the inventory query, one slot for each SKU that returned details. A
     * slot's index equals its product index only when every earlier SKU also returned details.
     */
    static String[] STRproductPrices = { "NONE","NONE","NONE","NONE","NONE","NONE"};

    // The helper object
    static IabHelper mHelper_Billing;    //  In App Billing
    /**
     * Request code for the purchase flow; onActivityResult hands results with this code back to
     * mHelper_Billing.
     */
    static final int RC_BILLING = 20000;

    // Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mQueryInvFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after setup queries the six SKUs. On failure it returns before cppPriceSet, so the
        // engine gets no prices in that case. On success it records owned purchases and prices,
        // sends the prices, then consumes each owned purchase, so a purchase left unconsumed
        // earlier is granted at the next start through mConsumeFinishedListener.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory successful.");

            // Collected first and consumed only after the loop, so prices reach the engine before
            // any consume result does.
            List<Purchase> items_to_consume = new ArrayList<Purchase>();
            int price_idx=0;

            for (String productId : productIDs) {
                // 아이템을 가지고 있는지 확인
                if (inventory.hasPurchase(productId))
                    items_to_consume.add(inventory.getPurchase(productId));
                // price_idx advances only here, so SKUs without details leave no gap in
                // STRproductPrices.
                if (inventory.hasDetails(productId))
                {
                    STRproductPrices[price_idx] = inventory.getSkuDetails(productId).getPrice();
                    Log.d(TAG, "===>> a STRproductPrices: " + productId + " : " +STRproductPrices[price_idx] );
                    price_idx++;
                }
            }
            // Always sends all six slots, including any still set to "NONE".
            cppPriceSet(STRproductPrices[0], STRproductPrices[1], STRproductPrices[2], STRproductPrices[3], STRproductPrices[4], STRproductPrices[5]);

            // Each consume runs asynchronously, and each one calls mConsumeFinishedListener
            // separately.
            for (Purchase productId : items_to_consume) {
                // 아이템을 가지고 있으면 소비처리
                Log.d(TAG, "Found unprocessed purchase. Consuming it.");
                mHelper_Billing.consumeAsync(productId, mConsumeFinishedListener);
            }
        }


    };
    // Report result of a consumption back to the game
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        // result는 IAB 설정 및 ProductId의 소비 성공여부를 판단
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // The grant happens here and not at purchase time: a successful consume matches the
            // SKU to its index, logs it with that index's price, and reports
            // InAppBillingResult(1). A failed consume is only logged and sends nothing to the
            // engine.
            Log.d(TAG, "Consumption finished. result: " + result);

            if (result.isSuccess()) {
                // MAXSKUCOUNT bounds the index into both productIDs and productPrices, which both
                // hold six entries.
                for (int i=0 ;i<MAXSKUCOUNT ;i++)
                {
                    String productId = productIDs[i];
                    if (purchase.getSku().equals(productId))
                    {
                        // 아이템 지급.
                        mHelper_Billing.sendBillingLog(purchase.getOriginalJson(), productPrices[i]);
                        InAppBillingResult(1) ;
                    }
                }
            }
            else {
                Log.d(TAG, "Error while consuming: " + result);
            }
        }
    };
    // IabHelper.OnIabPurchaseFinishedListener : 아이템 구매하고 난후의결과를 리스닝하는 리스너
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        // 구매가 액티비티에서 진행되고 난후에 수행되는 콜백
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // Any purchase failure reports InAppBillingResult(2) and stops, and nothing is
            // consumed.
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                InAppBillingResult(2);
                return;
            }
            Log.d(TAG, "purchase successful. Consuming.");
            // Only SKUs listed in productIDs are consumed; a purchase of any other SKU is neither
            // consumed nor reported.
            for (int i=0 ;i<MAXSKUCOUNT ;i++)
            {
                String productId = productIDs[i];
                if (purchase.getSku().equals(productId))
                {
                    mHelper_Billing.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        }
    };

    /** Are we currently resolving a connection failure? */
    private boolean mResolvingConnectionFailure = false;

    /** Did the user click the Sign in button? */
    private boolean mSignInClicked = false;

    private boolean mAutoStartSignInFlow = true;

    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    String mRoomId = null;

    // Are we playing in multiplayer mode?
    boolean mMultiplayer = false;

    // The participants in the currently active game
    ArrayList<Participant> mParticipants = null;

    // My participant ID in the currently active game
    String mMyId = null;

    // If non-null, this is the id of the invitation we received via the
    // invitation listener
    String mIncomingInvitationId = null;

    // Message buffer for sending messages
    byte[] mMsgBuf = new byte[2];

    /**
     * Created in onCreate; every isSignedIn check and sign-in start in this class goes through it.
     */
    static GameHelper mHelper ;

    /**
     * The setup order matters. mes and mAct are set before billing and ads use them, native code
     * gets the storage path, language and country, the mediation defaults are set, and the Play
     * services and ads come up only when JM_Switch is 0. handler is created last.
     */
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // initGoogleIABillingV3 passes mes to IabHelper and initAdmob posts through mAct, so both
        // must be set before those calls.
        mes = this ;
        mAct = this;
        //  Storage 패스 반환
        StorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());

        // JAVA -> C++ 전달 언어 국가
        LANGUAGE = Locale.getDefault().getLanguage();
        // Splits Chinese by exact locale equality. zh_CN becomes "zhs", while zh_TW or any other
        // zh locale, including zh_SG, becomes "zht".
        if ("zh".equals(LANGUAGE)) {
            Locale currentLocale = Locale.getDefault();
            if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
                LANGUAGE = "zhs";
            } else {
                LANGUAGE = "zht";
            }
        }
        // Every other language is passed on as its bare language code, for example "en" or "ko".
        LanguageMy(LANGUAGE);

        // JAVA -> C++ 전달 국가 코드
        CONTRY = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        // ContryKr fires only for "kr", but ContryMy always gets the raw code.
        if ("kr".equals(CONTRY))
            ContryKr(1);
        ContryMy(CONTRY);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Defaults to AdMob only, so the config show paths try AdMob until setConfigJSONOnJAVA
        // supplies other lists.
        try {
            mIntersMediationArray = new JSONArray("[\"admob\"]");
            mVideoMediationArray = new JSONArray("[\"admob\"]");

        } catch (JSONException e) {
            Log.d(TAG, "==== JSON ARRAY ERROR:"+ e.getMessage());
        }

        //  PLAYGAME
        if (JM_Switch == 0) {
            // Starts async billing setup; prices and pending consumes arrive later through the
            // listeners above.
            initGoogleIABillingV3();

            mHelper = new GameHelper(this, 11);
            // onSignInFailed does nothing, so loginAndLaunchSave and loginAndLaunchLoad stay set
            // until a later sign-in succeeds.
            GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
                @Override
                public void onSignInFailed() {
                }

                @Override
                public void onSignInSucceeded() {
                    // Registering here makes onInvitationReceived fire for this activity once
                    // signed in.
                    Games.Invitations.registerInvitationListener(mGoogleApiClient, blmfour.this);
                    // Each flag is cleared before its request resumes, so the resumed request can
                    // set it again if it still finds the user signed out.
                    if (loginAndLaunchSave) {
                        loginAndLaunchSave =false;
                        GoogleCloudSaveCall(1);
                    }
                    if (loginAndLaunchLoad) {
                        loginAndLaunchLoad = false;
                        cloudload();
                    }
                }
            };
            mHelper.setup(gameHelperListener);
            // Must run after setup, because the client is read from mHelper only once and cached
            // in the static field.
            mGoogleApiClient=mHelper.getApiClient();

            // Ad setup runs only in this JM_Switch branch, so with any other value the ad objects
            // stay null.
            initAdmob();
        }

        // Created on the main thread, so Runnables posted to it from the helper threads run on the
        // UI thread.
        handler = new Handler() ;
    }

    /**
     * Asks for an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * Loop bound for the billing listeners; it must not exceed the length of productIDs or
     * productPrices.
     */
    final static int MAXSKUCOUNT = 6 ;     //	select sku count
    // 최대 클라우드 동기화 시도 횟수
    static int MAX_cloudSaveRetryCount = 5 ;

    // 현재 클라우드 동기화 시도 횟수
    static int cloudSaveRetryCount = 0;

    /**
     * When signed out, the bytes are dropped and sign-in starts; onSignInSucceeded later asks the
     * engine to save again. When signed in, a background task opens "defaultSnapshot", writes the
     * bytes and commits. On a conflict it resolves and calls itself again until the retry limit is
     * hit.
     */
    static void cloudsave(final byte[] byData)
    {
        if (!mHelper.isSignedIn()) {
            loginAndLaunchSave =true;
            mHelper.beginUserInitiatedSignIn();
            return;
        }

        // Reads byData.length, so a null byData throws here before any work starts.
        Log.e(TAG, "===>> cloudsave : 2 -> "+ byData.length);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                // 스냅샷 오픈 요청
                Snapshots.OpenSnapshotResult openResult =
                        Games.Snapshots.open(mGoogleApiClient, "defaultSnapshot", true).await();

                Log.e(TAG, "===>> snapshot open for save result:"+openResult.getStatus().getStatusMessage());
                // A successful open resets the static retry counter, so the counter only ever
                // counts conflicts in a row.
                if (openResult.getStatus().isSuccess()) {

                    Snapshot snapshot = openResult.getSnapshot();

                    // 클라우드 동기화 시도 횟수 초기화
                    cloudSaveRetryCount = 0;

                    snapshot.getSnapshotContents().writeBytes(byData);

                    // Only the description is changed in the metadata; the content comes from
                    // writeBytes above.
                    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                            .setDescription("default").build();

                    Games.Snapshots.commitAndClose(mGoogleApiClient, snapshot, metadataChange);

                    // The date reported comes from the metadata of the snapshot as opened.
                    Date date = new Date(snapshot.getMetadata().getLastModifiedTimestamp());
                    Log.d(TAG, "===>>  LAST MODIFIED:" + date);
                    GoogleCloudDate(date.toString());

                    GoogleCloudSaveResult(0);

                } else if (openResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {

                    // 스냅샷이 충돌할 경우 conflict를 해결
                    Snapshot snapshot = openResult.getConflictingSnapshot();
                    // The conflict is resolved by keeping the conflicting copy. This call is
                    // awaited, so the retry opens against the resolved state.
                    Games.Snapshots.resolveConflict(mGoogleApiClient, openResult.getConflictId(), snapshot).await();

                    // Trace: starting from 0, conflicts 1 through 4 raise the count to 1..4 and
                    // retry; the fifth conflict in a row makes it 5, 5 < 5 fails, and the engine
                    // gets 1.
                    cloudSaveRetryCount++;
                    if (cloudSaveRetryCount < MAX_cloudSaveRetryCount) {
                        // 재귀호출로 conflict 해결
                        cloudsave(byData);
                    } else {
                        Log.d(TAG,"===>>resolve conflict retry time out!");
                        GoogleCloudSaveResult(1);
                    }
                } else {
                    // conflict 이외의 실패는 에러처리
                    Log.d(TAG,"===>>open snapshot fail!");
                    GoogleCloudSaveResult(2);
                }
                // The task has no onPostExecute, so this return value is unused; all results go
                // through the native calls.
                return null;
            }
        }.execute();
    }

    // called when cloudLoad
    static void cloudload()
    {
        // Same sign-in deferral as cloudsave, except that onSignInSucceeded resumes by calling
        // cloudload directly.
        if (!mHelper.isSignedIn()) {
            loginAndLaunchLoad=true;
            mHelper.beginUserInitiatedSignIn();
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                Snapshots.OpenSnapshotResult openResult =
                        Games.Snapshots.open(mGoogleApiClient, "defaultSnapshot", true).await();

                Log.e(TAG, "===>> snapshot open for load result:"+openResult.getStatus().getStatusMessage());

                // A conflict is also read as a normal load from getSnapshot(), with no conflict
                // resolution on this path.
                if (openResult.getStatus().isSuccess() || openResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT)
                {
                    Snapshot snapshot = openResult.getSnapshot();

                    try {
                        byte[] byData = snapshot.getSnapshotContents().readFully();

                        // The bytes reach the engine before the date and the result code, so the
                        // data is already in place when GoogleCloudLoadResult(0) arrives.
                        GoogleCloudLoad(  byData );

                        // 마지막 수정시간
                        Date date = new Date(snapshot.getMetadata().getLastModifiedTimestamp());
                        Log.d(TAG, "===>>  LAST MODIFIED:" + date);
                        GoogleCloudDate(date.toString());

                        GoogleCloudLoadResult(0);

                    } catch (IOException e) {
                        Log.e(TAG, "===>> Error while reading snapshot:"+e);
                        GoogleCloudLoadResult(1);
                    } finally {
                        // Closes without writing on both the success and IOException paths, so a
                        // load never changes the stored snapshot.
                        Games.Snapshots.discardAndClose(mGoogleApiClient, snapshot);
                    }

                } else {
                    GoogleCloudLoadResult(2);
                    Log.e(TAG, "===>> Error while loading:"+openResult.getStatus().getStatusMessage());
                }
                return null;
            }
        }.execute();
    }

    /**
     * Builds the billing helper and starts setup. If setup fails it only logs, so neither
     * cppPriceSet nor any consume ever runs in that session.
     */
    public void initGoogleIABillingV3()
    {
        mHelper_Billing = new IabHelper(mes, SPCOMES_GAMEID);
        mHelper_Billing.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                // consume할 상품들
                ArrayList<String> skuList = new ArrayList<String> ();
                // The SKUs are queried in productIDs order, and the true flag requests item
                // details, which is what fills STRproductPrices.
                skuList.add(productIDs[0]);
                skuList.add(productIDs[1]);
                skuList.add(productIDs[2]);
                skuList.add(productIDs[3]);
                skuList.add(productIDs[4]);
                skuList.add(productIDs[5]);
                mHelper_Billing.queryInventoryAsync(true,skuList, mQueryInvFinishedListener);
            }
        });

    }

    // 구매 개시
    public void purchaseIAB(final int fiIndx) {
        // fiIndx must be between 0 and 5 to index productIDs. The flow starts on the UI thread
        // because it launches an activity, whose result comes back through onActivityResult with
        // RC_BILLING.
        Log.d(TAG, "purchaseIAB");
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "prod.item:" + productIDs[fiIndx]);
                mHelper_Billing.launchPurchaseFlow((Activity) mes,productIDs[fiIndx]
                        , RC_BILLING, mPurchaseFinishedListener);
            }
        });
    }

    /**
     * Logs one event to each analytics service. For example, category "Stage", act "Clear" and lab
     * "3" become a Flurry event "StageClear" with stage=3, and a Firebase event "Stage" with
     * Action "Clear" and Label "3".
     */
    public void sendEvent(final String category,final String act,final String lab)
    {
        Log.d(TAG, "sendEvent"+lab);
        Map<String, String> flurryParam = new HashMap<String, String>();
        flurryParam.put("stage", lab);
        FlurryAgent.logEvent(category + act, flurryParam);

        Bundle params = new Bundle();
        params.putString("Action", act);
        params.putString("Label", lab);
        mFirebaseAnalytics.logEvent(category, params);
    }


    /**
     * The Flurry session and mHelper start only when JM_Switch is 0, matching the setup done in
     * onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (JM_Switch == 0)
        {
            FlurryAgent.onStartSession(this);
            if (mHelper != null) mHelper.onStart(this);
        }
    }
    /**
     * Ends what onStart began, under the same JM_Switch check.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (JM_Switch == 0) {
            FlurryAgent.onEndSession(this);
            mHelper.onStop();

        }
    }

    /**
     * mHelper sees every result before the switch below, including the billing and multiplayer
     * ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        super.onActivityResult(requestCode, responseCode, intent);

        mHelper.onActivityResult(requestCode,responseCode,intent);

        switch (requestCode)
        {
            default:
                break;
            case RC_INVITATION_INBOX:
                handleInvitationInboxResult(responseCode, intent);
                break;
            case RC_SELECT_PLAYERS:
                handleSelectPlayersResult(responseCode, intent);
                break;
            case RC_WAITING_ROOM:
                // RESULT_OK from the waiting room means the room is ready, so the game starts as
                // multiplayer; a cancel or an explicit leave abandons the room.
                if (responseCode == Activity.RESULT_OK) {
                    startGame(true);
                }
                else if (responseCode == Activity.RESULT_CANCELED || responseCode == GamesActivityResultCodes.RESULT_LEAVE_ROOM) {
                    leaveRoom();
                }
                break;
            // Resets both sign-in flags, and reconnects the client only when sign-in returned OK.
            case RC_SIGN_IN:
                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                if (responseCode == Activity.RESULT_OK) {
                    mGoogleApiClient.connect();
                }
                break;
            case REQUEST_ACHIEVEMENTS:
                // A RESULT_RECONNECT_REQUIRED from the achievements or leaderboards screen signs
                // out through signOut_ex.
                if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                    mHelper.signOut_ex();
                }
                break;
            case REQUEST_LEADERBOARDS:
                if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                    mHelper.signOut_ex();
                }
                break;
            // Hands the purchase result to the billing helper, which then calls
            // mPurchaseFinishedListener.
            case RC_BILLING:
                mHelper_Billing.handleActivityResult(requestCode, responseCode, intent);
                break;
        }



    }

    /**
     * Every realtime message, reliable or unreliable, goes straight to the engine as raw bytes.
     */
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm)
    {
        Recv(rtm.getMessageData());
    }



    // Send a reliable message to all other participants (TCP).
    public void SendMessage_TCP(final byte[] msg) {
        // Send to every other participant.
        if (mRoomId == null) return;
        // Runs on the UI thread and sends to every participant except this player and anyone not
        // in STATUS_JOINED. The null callback means no delivery confirmation is reported.
        runOnUiThread(new Runnable() {
            public void run() {
                for (Participant p : mParticipants) {
                    if (p.getParticipantId().equals(mMyId))
                        continue;
                    if (p.getStatus() != Participant.STATUS_JOINED)
                        continue;

                    Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null, msg,
                            mRoomId, p.getParticipantId());
                }
            }
        });
    }

    // Send an unreliable message to all other participants (UDP).
    public void SendMessage_UDP(final byte[] msg) {
        // Send to every other participant.
        if (mRoomId == null) return;
        // Same filtering as SendMessage_TCP, but uses unreliable delivery, so messages can be lost
        // or arrive out of order.
        runOnUiThread(new Runnable() {
            public void run() {
                for (Participant p : mParticipants) {
                    if (p.getParticipantId().equals(mMyId))
                        continue;
                    if (p.getStatus() != Participant.STATUS_JOINED)
                        continue;

                    Games.RealTimeMultiplayer.sendUnreliableMessage(mGoogleApiClient, msg,
                            mRoomId, p.getParticipantId());
                }
            }
        });
    }

    ///////////////
    static int Sign_In_Action = 0 ;
    /**
     * Replays the action that a sign-in delayed: 1 quick game, 2 invite players, 3 invitation
     * inbox, 4 leaderboards and 5 achievements. The stored action is then cleared to 0.
     */
    public void OnConnect_End()
    {
        if (Sign_In_Action==1) {
            OnstartQuickGame();
        }
        else if (Sign_In_Action==2) {
            OnInvitePlayers();
        }
        else if (Sign_In_Action==3) {
            OnSeeInvitations();
        }
        else if (Sign_In_Action==4) {
            ShowReaderBoard();
        }
        else if (Sign_In_Action==5) {
            ShowAchievementBoard();
        }

        Sign_In_Action = 0 ;
    }

    /**
     * When signed out, it records action 1, tells the engine through TestSignIn(1), and starts
     * sign-in. When signed in, it builds an auto-match room for exactly one opponent with no
     * exclusive role mask. The creation result comes back in onRoomCreated, because the builder
     * registers this activity as the room update listener.
     */
    public void OnstartQuickGame()
    {
        if (!mHelper.isSignedIn()) {
            Sign_In_Action = 1 ;
            TestSignIn(1);
            mHelper.beginUserInitiatedSignIn();
        }
        else {
            // quick-start a game with 1 randomly selected opponent
            final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
            Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS,
                    MAX_OPPONENTS, 0);
            RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
            rtmConfigBuilder.setMessageReceivedListener(this);
            rtmConfigBuilder.setRoomStatusUpdateListener(this);
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            // The screen is kept on from room creation until leaveRoom clears the flag.
            keepScreenOn();
            Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());
        }
    }

    /**
     * The work is handed from a new thread to handler, so OnstartQuickGame always runs on the main
     * thread whatever thread the engine calls from. InvitePlayers, SeeInvitations and Invitation
     * follow the same pattern.
     */
    public void startQuickGame() {
        Runnable runnable = new Runnable() {
            public void run()
            {
                handler.post(new Runnable() {
                    public void run() {
                        OnstartQuickGame();
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }


    /**
     * When signed in, it opens the opponent picker for exactly one opponent; the choice comes back
     * as RC_SELECT_PLAYERS.
     */
    public void OnInvitePlayers()
    {
        if (!mHelper.isSignedIn()) {
            Sign_In_Action = 2 ;
            mHelper.beginUserInitiatedSignIn();
        }
        else {
            Log.d(TAG,"OnInvitePlayers()");
            final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
            startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient,
                    MIN_OPPONENTS, MAX_OPPONENTS), RC_SELECT_PLAYERS);

        }
    }

    public void InvitePlayers() {
        Runnable runnable = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        OnInvitePlayers();
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }


    /**
     * When signed in, it opens the invitation inbox; a chosen invitation comes back as
     * RC_INVITATION_INBOX.
     */
    public void OnSeeInvitations()
    {
        if (!mHelper.isSignedIn()) {
            Sign_In_Action = 3 ;
            mHelper.beginUserInitiatedSignIn();
        }
        else {
            Log.d(TAG,"OnSeeInvitations()");
            startActivityForResult(Games.Invitations.getInvitationInboxIntent(mGoogleApiClient),RC_INVITATION_INBOX);
        }
    }

    public void SeeInvitations() {
        Runnable runnable = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        OnSeeInvitations();
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Accepts the latest invitation stored by onInvitationReceived and clears it, so the same id
     * is not accepted twice.
     */
    public void OnInvitation()
    {
        acceptInviteToRoom(mIncomingInvitationId);
        mIncomingInvitationId = null;
    }

    public void Invitation()
    {
        Runnable runnable = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        OnInvitation();
                    }
                });
            }
        };
        Thread thread = new Thread( runnable );
        thread.start();
    }




    // Handle the result of the "Select players UI" we launched when the user clicked the
    // "Invite friends" button. We react by creating a room with those players.
    private void handleSelectPlayersResult(int response, Intent data) {
        // A cancelled or failed picker returns here with no notice to the engine.
        if (response != Activity.RESULT_OK) {

            return;
        }
        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        // Auto-match criteria are added only when the picker requested them. For example, one
        // chosen friend with no auto-match slots gives min=max=0, so the room invites only that
        // friend.
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }
        // create the room
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        keepScreenOn();
        Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());

    }

    /**
     * Accepts the invitation picked in the inbox UI; a cancel is only logged.
     */
    private void handleInvitationInboxResult(int response, Intent data)
    {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);

            return;
        }

        // The invitation picked in the inbox arrives as a parcelable extra of the result intent.
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        acceptInviteToRoom(inv.getInvitationId());
    }

    /**
     * Joins the room for the given invitation id, with this activity as the message and status
     * listener; the result arrives in onJoinedRoom.
     */
    void acceptInviteToRoom(String invId)
    {
        // accept the invitation
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder.setInvitationIdToAccept(invId)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
        keepScreenOn();
        Games.RealTimeMultiplayer.join(mGoogleApiClient, roomConfigBuilder.build());
    }

    // Leave the room.
    void leaveRoom() {
        // stop trying to keep the screen on
        stopKeepingScreenOn();
        // Does something only while in a room. A connected client leaves through the API, and
        // onLeftRoom then reports 1; otherwise 5 is reported here directly. mRoomId is cleared in
        // both cases, so a second call does nothing.
        if (mRoomId != null) {
            if (mGoogleApiClient.isConnected())
                Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, mRoomId);
            else
                recvGameOut(5) ;
            mRoomId = null;
        }
    }

    /**
     * Without a room, recvGameOut(3) is reported at once on the caller's thread; with one,
     * leaveRoom runs on the main thread.
     */
    public void GameOut() {
        if (mRoomId != null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            leaveRoom();
                        }
                    });
                }
            };
            Thread thread = new Thread( runnable );
            thread.start();
        }
        else
            recvGameOut(3) ;
    }

    /**
     * Integer.MAX_VALUE is the largest possible start threshold, so the waiting room only finishes
     * once every participant has connected. The engine is told through UIWaitingRoom(1) after the
     * screen is launched.
     */
    void showWaitingRoom(Room room) {
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, room, MIN_PLAYERS);
        startActivityForResult(i, RC_WAITING_ROOM);
        UIWaitingRoom(1);
    }

    // //////////////////////////
    // Message Handle //
    // /////////////////////////

    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Only the most recent invitation id is kept; a new one replaces it. A toast tells the
        // player, and Invitation() accepts it later.
        mIncomingInvitationId = invitation.getInvitationId();
        MessageShow("onInvitationReceived") ;
    }
    @Override
    public void onInvitationRemoved(String invitationId)
    {
        // Clears the stored id only when the removed invitation is the one being held.
        if (mIncomingInvitationId != null && mIncomingInvitationId.equals(invitationId)) {
            mIncomingInvitationId = null;
        }
    }


    // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody is connected yet)
    @Override
    public void onConnectedToRoom(Room room)
    {
        // Records the room, participants and this player's participant id. The send methods and
        // updateRoom depend on these.
        mRoomId = room.getRoomId();
        mParticipants = room.getParticipants();
        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
    }
    @Override
    public void onLeftRoom(int statusCode, String roomId)
    {
        // Reports 1 whatever status code the leave finished with.
        recvGameOut(1) ;
    }

    // Called when we get disconnected from the room.
    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Clearing mRoomId first makes any later send call return at once.
        mRoomId = null;
        showGameError();
        recvGameOut(2) ;
    }
    // Show error message about game being cancelled.
    void showGameError()
    {
        // Shows a dialog built from the game_problem string resource.
        BaseGameUtils.makeSimpleDialog(this, getString(R.string.game_problem));
    }

    /**
     * These status callbacks are empty; the participant list is refreshed only from
     * onRoomConnected through updateRoom.
     */
    @Override
    public void onRoomConnecting(Room room) {
    }
    @Override
    public void onRoomAutoMatching(Room room) {
    }
    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {
    }
    @Override
    public void onPeerJoined(Room room, List<String> list) {
    }
    @Override
    public void onPeerLeft(Room room, List<String> list) {
    }
    @Override
    public void onPeersConnected(Room room, List<String> peers) {
    }
    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
    }
    @Override
    public void onP2PConnected(String participantId) {
    }
    @Override
    public void onP2PDisconnected(String participantId) {
    }

    /**
     * The creator's path: a failure shows the error dialog, and success records the room
     * identifiers and opens the waiting room.
     */
    @Override
    public void onRoomCreated(int statusCode, Room room)
    {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            showGameError();
            return;
        }
        mRoomId = room.getRoomId();
        mParticipants = room.getParticipants();
        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
        showWaitingRoom(room);
    }
    // Called when room is fully connected.
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            return;
        }
        // Only a fully connected room sends the opponent names to the engine.
        updateRoom(room);
    }
    /**
     * The joiner's path: this only opens the waiting room, and the room identifiers are recorded
     * later in onConnectedToRoom.
     */
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            return;
        }
        showWaitingRoom(room);
    }
    // Refreshes the participant list and reports the names of the other joined players
    void updateRoom(Room room)
    {
        // A null room keeps the previous participant list. OtherName is called once for each other
        // joined participant, which is one call in the one-opponent rooms built here.
        if (room != null) {
            mParticipants = room.getParticipants();
        }
        if (mParticipants != null && mRoomId != null)
        {
            for (Participant p : mParticipants) {
                if (p.getParticipantId().equals(mMyId)) continue;
                if (p.getStatus() != Participant.STATUS_JOINED)
                    continue;
                OtherName(p.getDisplayName()) ;
            }
        }
    }

    /**
     * Reached only from an OK waiting-room result, and tells the engine through MultiStart(1).
     */
    void startGame(boolean multiplayer)
    {
        mMultiplayer = multiplayer;
        MultiStart(1);
    }

    /**
     * Added before creating or joining a room, and cleared again in leaveRoom.
     */
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClick(View view)
    {


    }



    /**
     * Gives native callers the activity stored in mes, typed as Object.
     */
    public static Object getActivity() {
        return mes ;
    }

    /**
     * CallGoogleHome and CallShopView both open MOREGAME_URL, using the Cocos2dx context to start
     * the view intent.
     */
    static public void CallGoogleHome()
    {
        final Uri url = Uri.parse(MOREGAME_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW,url);
        Cocos2dxActivity.getContext().startActivity(intent);
    }

    static public void CallShopView()
    {
        final Uri url = Uri.parse(MOREGAME_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW,url);
        Cocos2dxActivity.getContext().startActivity(intent);
    }

    /**
     * FANPAGE_URL holds the same store link as REVIEW_URL, so FanPageView and ReviewView open the
     * same page.
     */
    static public void FanPageView()
    {
        final Uri url = Uri.parse(FANPAGE_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW,url);
        Cocos2dxActivity.getContext().startActivity(intent);
    }

    /**
     * Offers a share chooser with the app name as subject and a store link built from the package
     * name as text. Any exception is caught and printed, so a failed share never reaches the
     * engine.
     */
    static public void ShareView()
    {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String fName = mes.getString(R.string.app_name);
            intent.putExtra(Intent.EXTRA_SUBJECT, fName);
            intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id="+ mes.getPackageName() + "\n");
            mes.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store page in REVIEW_URL through a view intent.
     */
    static public void ReviewView()
    {
        final Uri url = Uri.parse(REVIEW_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW,url);
        Cocos2dxActivity.getContext().startActivity(intent);
    }



    /****************************************************************
     *		메세지 출력
     ****************************************************************/

    public static void MessageShow(final String Text)
    {
        // Starts a thread that posts to handler, so the toast is shown on the main thread even
        // when called from the engine's thread.
        Runnable runnable = new Runnable() {
            public void run()
            {
                handler.post(new Runnable() {
                    public void run()
                    {
                        Toast.makeText(mes, Text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        Thread thread = new Thread( runnable );
        thread.start();
    }



    /*********************************************************
     *		PlayService
     *********************************************************/

    public static void GoogleInit()
    {
        // Marks Play as started on mHelper and then starts an interactive sign-in.
        mHelper.setGooglePlayStart(true);
        GoogleLogIn();
    }
    public static int GoogleIsSigned()
    {
        // The result of isConnecting() is not used; only isSignedIn decides the result, returned
        // to native code as 1 or 0.
        mHelper.isConnecting();
        if (mHelper.isSignedIn()){
            return 1 ;
        }
        else {
            return 0 ;
        }
    }
    /**
     * Clears any pending action so that sign-in replays nothing through OnConnect_End.
     */
    public void GoogleAutoLogIn(){
        mHelper.setGooglePlayStart(true);
        Sign_In_Action = 0 ;
        mHelper.AutoLogIn();
    }
    public static void GoogleLogIn(){
        // Also clears the pending action, so an explicit login does not replay an earlier request.
        Sign_In_Action = 0 ;
        mHelper.beginUserInitiatedSignIn();
    }
    public static void GoogleLogOut(){
        mHelper.signOut();
    }

    /****************************************************************
     *
     *		New Leaderboard Stuff
     *
     ****************************************************************/
    public static void SendReaderBoardScore(String Score) {
        // Submits only when signed in, and otherwise drops the score silently. Integer.parseInt
        // throws NumberFormatException for text such as "12a".
        if (mHelper.isSignedIn()) {
            Games.Leaderboards.submitScore(mHelper.getApiClient(), mes.getString(R.string.Multi_Best_Score), Integer.parseInt(Score));
        }
    }
    public static void SendReaderBoardStage(String Score) {
        // Same rules as SendReaderBoardScore, but posts to the leaderboard named by the
        // Heighst_Stages string resource.
        if (mHelper.isSignedIn()) {
            Games.Leaderboards.submitScore(mHelper.getApiClient(), mes.getString(R.string.Heighst_Stages), Integer.parseInt(Score));
        }
    }

    public void ShowReaderBoard()
    {
        // When signed out, it records action 4 for OnConnect_End and starts sign-in; when signed
        // in, it shows all leaderboards.
        if (!mHelper.isSignedIn()) {
            Sign_In_Action = 4 ;
            mHelper.beginUserInitiatedSignIn();
        }
        else {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), REQUEST_LEADERBOARDS);
        }
    }


    /****************************************************************
     *
     *		New Achievement Stuff
     *
     ****************************************************************/

    public static void SendAchievementBoardID(String Id) {
        // Unlocks the given achievement id only when signed in; otherwise the call does nothing.
        if (mHelper.isSignedIn()) {
            Games.Achievements.unlock(mHelper.getApiClient(), Id);
        }
    }
    public void ShowAchievementBoard()
    {
        // When signed out, it records action 5 and starts sign-in; when signed in, it opens the
        // achievements screen.
        if (!mHelper.isSignedIn()) {
            Sign_In_Action = 5 ;
            mHelper.beginUserInitiatedSignIn();
        }
        else {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
        }
    }


    @Override
    public void onPause() {

        super.onPause();

        // Pauses whichever ad objects exist, because some may be null when setup failed or was
        // skipped.
        if (JM_Switch == 0)
        {
            if (adView != null) adView.pause();
            if (adView_MID != null) adView_MID.pause();
            if (mAdmobReward != null) mAdmobReward.pause(this);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Resumes the same set of ad objects that onPause paused.
        if (JM_Switch == 0)
        {
            if (adView != null) adView.resume();
            if (adView_MID != null) adView_MID.resume();
            if (mAdmobReward != null) mAdmobReward.resume(this);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes billing and the ads before super.onDestroy, and nulls the billing helper so
        // nothing can reuse it afterwards.
        if (JM_Switch == 0) {
            if (mHelper_Billing != null) mHelper_Billing.dispose();
            mHelper_Billing = null;
            if (adView != null) adView.destroy();
            if (adView_MID != null) adView_MID.destroy();
            if (mAdmobReward != null) mAdmobReward.destroy(this);
        }
        super.onDestroy();
    }

    void initAdmob()
    {
        // Initialises the ads SDK with the app id before any ad object is built.
        MobileAds.initialize(this, ADMOB_APPID);

        // The rewarded ad instance is created and loaded on the UI thread, and any failure there
        // is only logged.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAdmobReward = MobileAds.getRewardedVideoAdInstance(mAct);
                    mAdmobReward.setRewardedVideoAdListener(mAdmobRewardListener);
                    loadAdmobRewardAd();

                } catch (Exception admobRewardEx) {
                    Log.d(TAG, "admob error " + admobRewardEx.getLocalizedMessage());
                }
            }
        });
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            float screenHeight = metrics.heightPixels;
            int smartHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
            int bannerHeight = AdSize.BANNER.getHeightInPixels(this);
            // The banner may use at most 80 px for every 800 px of screen height, which is 10%.
            // For example, a 1280 px screen allows 128 px: if the smart banner is taller than
            // that, BANNER (50 dp, which is 100 px at density 2.0) fits and is used.
            float viewHeight = (screenHeight / 800f) * 80f;

            if (smartHeight <= viewHeight) {
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);

            } else if (bannerHeight <= viewHeight) {
                adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);

            } else {
                // With no size fitting, no banner exists; ShowADMob and HideADMob check for null
                // before using it.
                adView = null;
            }
            final AdRequest adRequest = new AdRequest.Builder().build();

            if (adView != null) {
                adView.setAdUnitId(AD_UNIT_ID);

                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The banner is added hidden and paused but still loads, so ShowADMob only has to
                // make it visible and resume it.
                this.addContentView(adView, adParams);
                adView.setVisibility(View.GONE);
                adView.pause();
                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adView.setBackgroundColor(android.graphics.Color.BLACK);
                            }
                        });

                    }
                });

            }

            // The medium rectangle is always created and sits at the bottom of a full-screen
            // LinearLayout added over the game view.
            adView_MID = new AdView(this);
            adView_MID.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView_MID.setAdUnitId(AD_MID_ID);
            adView_MID.setVisibility(View.GONE);
            adView_MID.pause();

            LinearLayout layout = new LinearLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            lp.gravity = Gravity.BOTTOM;
            this.addContentView(layout, lp);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.BOTTOM;
            layout.addView(adView_MID, p);
            // Reuses the banner's AdRequest, which is built even when adView is null.
            adView_MID.loadAd(adRequest);

            adView_MID.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adView_MID.setBackgroundColor(android.graphics.Color.BLACK);
                        }
                    });
                }
            });

            // full(inters) ad loading..
            mAdmobInters = new InterstitialAd(this);
            // One interstitial loads at setup, and the show paths replace it after each display.
            mAdmobInters.setAdListener(mAdmobIntersListener);
            mAdmobInters.setAdUnitId(AD_FULL_ID);
            mAdmobInters.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            Log.i(TAG, "AdMob Failed");
        }
    }

    /**
     * Called at setup and again after each rewarded ad closes; whether it loaded is reported
     * through mAdmobRewardListener.
     */
    private static void loadAdmobRewardAd() {

        mAdmobReward.loadAd(AD_REWARD_ID,
                new AdRequest.Builder().build());

    }

    /**
     * Turns an AdRequest error code into text for logging; unknown codes give an empty string.
     */
    private static String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }


    /**
     * The thread-then-handler hop puts the view change on the main thread; the banner is also
     * resumed so it refreshes while visible.
     */
    public static void ShowADMob() {
        Runnable runnable = new Runnable() {
            public void run()
            {
                handler.post(new Runnable() {
                    public void run()
                    {
                        if (adView == null) return;
                        adView.setVisibility(View.VISIBLE);
                        adView.resume();

                    }
                });
            }
        };
        Thread thread = new Thread( runnable );
        thread.start();
    }
    /**
     * Hides and pauses the banner on the main thread, so it stops refreshing while out of view.
     */
    public static void  HideADMob() {
        Runnable runnable = new Runnable() {
            public void run()
            {
                handler.post(new Runnable() {
                    public void run()
                    {
                        if (adView == null) return;
                        adView.setVisibility(View.GONE);
                        adView.pause();
                    }
                });
            }
        };
        Thread thread = new Thread( runnable );
        thread.start();
    }
    /**
     * Shows the medium rectangle on the main thread and resumes it.
     */
    public static void ShowADMob_Mid() {
        Runnable runnable = new Runnable() {
            public void run()
            {
                handler.post(new Runnable() {
                    public void run()
                    {
                        if (ADMob_MID_First == 0) {
                            ADMob_MID_First = 1;
                        }
                        adView_MID.setVisibility(View.VISIBLE);
                        adView_MID.resume();
                    }
                });
            }
        };
        Thread thread = new Thread( runnable );
        thread.start();
    }

    /**
     * Hides and pauses the medium rectangle on the main thread.
     */
    public static void HideADMob_Mid() {
        Runnable runnable = new Runnable() {
            public void run()
            {
                handler.post(new Runnable() {
                    public void run() {
                        adView_MID.setVisibility(View.GONE);
                        adView_MID.pause();
                    }
                });
            }
        };
        Thread thread = new Thread( runnable );
        thread.start();
    }

    /**
     * An interstitial object is used only once, so right after show() a new one is built and
     * starts loading for the next call. When none is loaded, the engine gets
     * InterstitialAdClose(1) at once instead of waiting for a close event.
     */
    public static void showMediatedIntersDefault() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdmobInters.isLoaded()) {
                    mAdmobInters.show();
                    mAdmobInters = new InterstitialAd(mes);
                    mAdmobInters.setAdListener(mAdmobIntersListener);
                    mAdmobInters.setAdUnitId(AD_FULL_ID);
                    mAdmobInters.loadAd(new AdRequest.Builder().build());
                } else {
                    Log.d(TAG, "                no inters!!");
                    // tell cpp that the inters is closed
                    InterstitialAdClose(1);
                }
            }
        });
    }



    /**
     * Expects the keys "mediationArray" and "videomediArray". The first list is assigned before
     * the second is read, so if only the second key is missing the interstitial list changes and
     * the video list stays. For example, {"mediationArray":["admob"],"videomediArray":[]} leaves
     * video on the default path.
     */
    public static void setConfigJSONOnJAVA(String msg) {

        try {
            JSONObject jsonObject = new JSONObject(msg);
            mIntersMediationArray = jsonObject.getJSONArray("mediationArray");
            mVideoMediationArray = jsonObject.getJSONArray("videomediArray");

        } catch (JSONException e) {
            Log.d(TAG, "==== JSON ERROR"+ e.getMessage());
        }
    }

    /**
     * An empty list uses the default path. Otherwise the networks are walked in order and the
     * first loaded one is shown; only "admob" is recognised, so ["other","admob"] skips "other"
     * and shows AdMob if it is loaded.
     */
    public static void showMediatedIntersConfig() {

        if (mIntersMediationArray.length() == 0) {
            // display default mediation

            showMediatedIntersDefault();
            return;

        } else {

            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // stopFlagRaised ends the walk early after a show, and showedOne decides
                    // whether the engine must be told that nothing was shown.
                    boolean stopFlagRaised = false;
                    boolean showedOne = false;
                    int i = 0;

                    while (!stopFlagRaised) {
                        try {
                            String net = mIntersMediationArray.getString(i);
                            Log.d(TAG, "==== inters mediation : checking "+net);

                            if ("admob".equals(net)) {
                                Log.d(TAG, "==== mediation : checking AdMob");
                                if (mAdmobInters.isLoaded()) {
                                    stopFlagRaised = true;
                                    showedOne = true;
                                    Log.d(TAG, "///////////// show admob!!");
                                    mAdmobInters.show();
                                    mAdmobInters = new InterstitialAd(mes);
                                    mAdmobInters.setAdListener(mAdmobIntersListener);
                                    mAdmobInters.setAdUnitId(AD_FULL_ID);
                                    mAdmobInters.loadAd(new AdRequest.Builder().build());
                                }
                            }

                        } catch (JSONException e) {
                            // json array conversion error

                            Log.d(TAG, "=== mIntersMediationArray JSON Error!! display default!!");
                            // A read error falls back to the default path, which reports the close
                            // to the engine itself.
                            showMediatedIntersDefault();
                            return;
                        }

                        // Advancing past the last entry ends the walk even when nothing was shown.
                        i++;
                        if (i >= mIntersMediationArray.length()) {
                            stopFlagRaised = true;
                        }
                    }

                    // The engine always learns the outcome: here immediately when nothing showed,
                    // or through onAdClosed after a show.
                    if (!showedOne) {
                        Log.d(TAG, "                no inters!!");
                        // tell cpp that the inters is closed
                        InterstitialAdClose(1);
                    }
                }
            });
        }
    }


    /**
     * onRewarded triggers the native reward grant on its own, without waiting for the close. A
     * close clears readiness and loads the next ad, and a failed load only clears readiness.
     */
    static RewardedVideoAdListener mAdmobRewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            mAdmobRewardIsReady = true;
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            mAdmobRewardIsReady = false;
            loadAdmobRewardAd();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            cppOKtoGiveV4VCReward();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            mAdmobRewardIsReady = false;
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

    };

    /**
     * A closed interstitial tells the engine through InterstitialAdClose(1); a failed load is only
     * logged, with a readable reason from getErrorReason.
     */
    static AdListener mAdmobIntersListener = new AdListener() {
        @Override
        public void onAdLoaded() {

        }
        @Override
        public void onAdFailedToLoad(int i) {
            Log.d(TAG, String.format("onAdFailedToLoad (%s)", getErrorReason(i)));
        }

        @Override
        public void onAdClosed() {
            InterstitialAdClose(1);
        }
        @Override
        public void onAdLeftApplication() {
        }

    };
    /**
     * Returns "YES" only for the country code "kr" and "NO" for anything else, including no code.
     */
    public static String GetContry()
    {
        if ("kr".equals(CONTRY)) {
            return "YES" ;
        }
        else {
            return "NO" ;
        }
    }
    /**
     * Opens whatever URL the engine passes in, through a view intent.
     */
    public static void RF_AD_ad(String Url)
    {
        Uri url = Uri.parse(Url);
        Intent intent = new Intent(Intent.ACTION_VIEW,url);
        Cocos2dxActivity.getContext().startActivity(intent);
    }

    public  static void MoveToGooglePlayStore(final String packageName) {
        Uri url = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW,url);
        Cocos2dxActivity.getContext().startActivity(intent);
    }
    /**
     * A network that is still connecting also counts as online; no active network gives false.
     */
    public static boolean IsOnline()
    {
        ConnectivityManager cm = (ConnectivityManager)mAct.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * When no ad is loaded this only logs, and sends nothing to the engine. Unlike the config
     * path, it leaves mAdmobRewardIsReady unchanged, and the listener clears it when the ad
     * closes.
     */
    public static void showMediatedVideoAdDefault() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdmobReward.isLoaded()) {
                    mAdmobReward.show();
                } else {
                    Log.d(TAG, "                no video ad!!");
                }
            }
        });
    }

    /**
     * Walks mVideoMediationArray like the interstitial version and shows the first loaded "admob"
     * entry. When nothing is shown, the engine receives no signal.
     */
    public static void showMediatedVideoAdConfig() {

        if (mVideoMediationArray.length() == 0) {
            // display default mediation

            showMediatedVideoAdDefault();
            return;
        } else {

            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    boolean stopFlagRaised = false;

                    int i = 0;
                    while (!stopFlagRaised) {

                        try {
                            String net = mVideoMediationArray.getString(i);
                            if ("admob".equals(net)) {
                                if (mAdmobReward.isLoaded()) {
                                    stopFlagRaised = true;
                                    Log.d(TAG, "*********** show admob!!");
                                    mAdmobReward.show();
                                    mAdmobRewardIsReady = false;
                                }
                            }

                        } catch (JSONException e) {
                            // json array conversion error

                            Log.d(TAG, "=== mVideoMediationArray JSON Error!! display default!!");
                            showMediatedVideoAdDefault();
                            return;
                        }
                        i++;
                        if (i >= mVideoMediationArray.length()) {
                            stopFlagRaised = true;
                        }
                    }
                }
            });
        }
    }


    /**
     * Reports the flag kept by mAdmobRewardListener and the config show path, not a fresh
     * isLoaded() check.
     */
    public static boolean isMediatedVideoAdReady() {
        return mAdmobRewardIsReady;
    }

    /**
     * Returns versionName and versionCode joined by an underscore, for example "1.2_15", or "?.?"
     * if the package lookup fails.
     */
    public static String getVersionStr() {
        String ver = "?.?";
        try {
            PackageInfo i = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), 0);
            ver = i.versionName + "_" + i.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ver;
    }

}
