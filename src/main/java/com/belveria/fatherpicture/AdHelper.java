/*
 * Loads and shows full-screen interstitial ads from one of three SDKs: AdMob, Facebook Audience
 * Network or Unity Ads. The active one is picked by comparing currentNetwork with network names
 * read from the SharedPreferences file "likelihood". initialize must run first, because it fills
 * those names, the empty value, the date separator and the request code; setNetwork then chooses
 * the network. preload fills the *Preload instances that isAdReady and showAd use, while
 * loadAndShow fills the *Show instances and calls showLoadedAd once loading finishes. Both show
 * paths either call displayAd at once or, for a nonzero timeout, start WaitActivity for a result,
 * and handleResult calls displayAd when that result is RESULT_OK. All state is static and shared,
 * and per-day counters keyed by date and key are kept in the same preferences.
 */
package com.belveria.fatherpicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdHelper {

    /**
     * Separator stripped from the java.sql.Date string (yyyy-mm-dd) so daily counter keys end in
     * yyyymmdd. It is set only by initialize, and until then every key-building String.replace
     * call throws NullPointerException.
     */
    private static String dateSeparator;
    /**
     * Key of the most recent showAd or showLoadedAd call.
     */
    public static String lastPlacement;
    /**
     * Key from the last loadAndShow. Its listeners read it when a click or finish happens, so a
     * later loadAndShow redirects counts from earlier listeners.
     */
    public static String clickKey;
    /**
     * Key from the last preload, read by the preload listeners in the same late way as clickKey.
     */
    public static String preloadKey;
    /**
     * Set by both loadAndShow and preload, so it holds whichever ran last.
     */
    public static String lastKey;
    /**
     * Unity game id and placement parsed from a "gameId#placement" spot. preload fills the
     * *Preload pair and loadAndShow fills the plain pair. displayAd shows unityPlacement when
     * fromWaitActivity is true, otherwise unityPlacementPreload.
     */
    public static String unityGameIdPreload = "";
    public static String unityPlacementPreload = "";
    public static String unityGameId = "";
    public static String unityPlacement = "";
    /**
     * toastContext is the activity from the last load. appContext is set only in showAd, so toasts
     * from displayAd and isAdReady use whatever showAd last stored.
     */
    private static Context toastContext, appContext;
    /**
     * Rebound to the "likelihood" file by almost every method, using the activity passed in.
     */
    private static SharedPreferences prefs;
    /**
     * currentNetwork is null until setNetwork runs. The equals calls on it are inside try blocks,
     * so a null there ends up in the catch. logSuffix is appended to logged load errors.
     */
    private static String currentNetwork, logSuffix;
    /**
     * Rebuilt with default settings on every AdMob load.
     */
    private static AdRequest adRequest;
    /**
     * Each SDK has two instances: *Preload, filled by preload, and *Show, filled by loadAndShow.
     * fromWaitActivity decides which one displayAd shows.
     */
    public static com.google.android.gms.ads.InterstitialAd admobAdPreload;
    private static com.google.android.gms.ads.InterstitialAd admobAdShow;
    private static InterstitialAd facebookAdPreload;
    private static InterstitialAd facebookAdShow;
    /**
     * Request code passed to startActivityForResult and compared in handleResult.
     */
    private static int waitRequestCode;
    /**
     * hostActivity is the activity that last loaded an ad. Its class name is compared against the
     * caller in isAdReady and showAd, and it starts WaitActivity on the loadAndShow path.
     */
    private static Activity hostActivity, callerActivity;
    /**
     * True after showLoadedAd and false after showAd, which selects the *Show or *Preload instance
     * in displayAd.
     */
    private static boolean fromWaitActivity;
    /**
     * Number of preload and loadAndShow calls since initialize. isAdReady returns false while it
     * is zero.
     */
    private static int loadCount;
    /**
     * Network names and defaults read once in initialize. facebookNetwork being non-null also
     * marks initialize as done.
     */
    private static String admobNetwork, facebookNetwork, unityNetwork, emptyValue, requestCodeDefault;


    /**
     * Shows the ad chosen by currentNetwork and fromWaitActivity. For AdMob and Facebook nothing
     * happens if the chosen instance is null. Unity's show is called without checking readiness
     * first.
     */
    static void displayAd() {
        try {

            // The value under "reed" is copied into "comeback" right before each show call.
            String adCompletion = prefs.getString("reed", emptyValue);

            if (currentNetwork.equals(admobNetwork)) {
                if(fromWaitActivity) {
                    if (admobAdShow != null) {
                        prefs.edit().putString("comeback", adCompletion).apply();
                        admobAdShow.show();
                    }
                }
                else{
                    if (admobAdPreload != null) {
                        prefs.edit().putString("comeback", adCompletion).apply();
                        admobAdPreload.show();
                    }
                }
            }
            else if (currentNetwork.equals(facebookNetwork)) {
                if(fromWaitActivity) {
                    if (facebookAdShow != null) {
                        prefs.edit().putString("comeback", adCompletion).apply();
                        facebookAdShow.show();
                    }
                }
                else{
                    if (facebookAdPreload != null) {
                        prefs.edit().putString("comeback", adCompletion).apply();
                        facebookAdPreload.show();
                    }
                }
            }
            else if (currentNetwork.equals(unityNetwork)) {
                if(fromWaitActivity) {
                    prefs.edit().putString("comeback", adCompletion).apply();
                    UnityAds.show(hostActivity, unityPlacement);
                }
                else{
                    prefs.edit().putString("comeback", adCompletion).apply();
                    UnityAds.show(hostActivity, unityPlacementPreload);
                }
            }
            else { if(prefs.getBoolean("bunk", false)) { Toast.makeText(appContext, prefs.getString("foreigners", emptyValue), Toast.LENGTH_LONG).show(); } }
        }
        catch(Exception e) {
            // Any exception from the show calls or from a null prefs/currentNetwork is logged and,
            // when "bunk" is set, toasted.
            Log.e("baghdad", e.getMessage()); if(prefs.getBoolean("bunk", false)) { Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show(); }
        }
    }


    /**
     * Lowercases the name before storing it. The names read in initialize are compared as stored,
     * so only lowercase stored names can match. A null argument throws NullPointerException to the
     * caller.
     */
    public static void setNetwork(String newNetwork) {
        currentNetwork = newNetwork.toLowerCase();
    }

    /**
     * Reads all configuration once per process. getString with the non-null default "" leaves
     * facebookNetwork non-null, so later calls skip the body even if the preferences change.
     */
    public static void initialize(Activity activity) {

        if(facebookNetwork == null) {
            prefs = activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

            loadCount = 0;
            emptyValue = "";
            logSuffix = prefs.getString("said", emptyValue);
            requestCodeDefault = prefs.getString("lucia", emptyValue);
            facebookNetwork = prefs.getString("diplomatic", emptyValue);
            admobNetwork = prefs.getString("scholars", emptyValue);
            unityNetwork = prefs.getString("covers", emptyValue);
            // Parses the "commands" value, falling back to the string under "lucia". If the chosen
            // text is not an integer, NumberFormatException propagates out of initialize.
            waitRequestCode = Integer.parseInt(prefs.getString("commands", requestCodeDefault));
            dateSeparator = "-";
        }
    }

    /**
     * Returns today's "loans" count for key, which showAd and showLoadedAd increment. For key
     * "home" the preference read is "loans" + yyyymmdd + "home", and it is 0 when absent. Requires
     * initialize, because dateSeparator and emptyValue are used.
     */
    public static long getLoanCount(Activity activity, String key) {


        String date = new Date(System.currentTimeMillis()).toString();
        String keyword = "loans" + date.replace(dateSeparator, emptyValue) + key;
        prefs = activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);
        return prefs.getLong(keyword, 0);
    }

    /**
     * Returns today's "jump" count for key, built the same way as the "loans" key. The ad
     * listeners increment it on a click, on leaving the app, or when a Unity ad finishes with
     * COMPLETED or ERROR.
     */
    public static long getJumpCount(Activity activity, String key) {

        String date = new Date(System.currentTimeMillis()).toString();
        String keyword = "jump" + date.replace(dateSeparator, emptyValue) + key;
        prefs = activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);
        return prefs.getLong(keyword, 0);
    }

    // Counts this call and reports whether an ad is due: after the initial delay,
    // on every displayInterval-th call, while the stored cap value is below capFilter.
    public static Boolean isAdDue(Activity activity, String key, Long initialDelay, Long displayInterval, Long capFilter) {

        prefs =
                activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor =
                prefs.edit();

        // The counter is stored before the check, so every call counts whether or not it returns
        // true.
        String keyword = "weekly" + key;
        Long counter = prefs.getLong(keyword,0) + 1;
        editor.putLong(keyword,counter);
        editor.apply();

        prefs =
                activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

        // The cap is only read here from "weaknesses" + key.
        keyword = "weaknesses" + key;
        Long cap = prefs.getLong(keyword,0);

        // Worked case: initialDelay 2 and displayInterval 3 give true on calls 3, 6, 9 and so on
        // (rest 0, 3, 6), while the cap stays below capFilter. A displayInterval of 0 makes the
        // modulo throw ArithmeticException.
        Long rest = counter - initialDelay -1;

        if (counter > initialDelay  &&  (rest % displayInterval == 0)  &&  (cap < capFilter)) {

            return true;
        }
        else {

            return false;}
    }


    /**
     * Loads an interstitial into the *Show fields and shows it as soon as it is ready. Every
     * network goes through showLoadedAd, so it is counted and may wait behind WaitActivity. Host,
     * keys and loadCount are updated before the network branch, so they change even when loading
     * then fails.
     */
    public static void loadAndShow(String spot, Activity activity, Long timeout, String key) {

        prefs = activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

        // Everything below runs inside this try, so a null currentNetwork or any SDK exception is
        // printed and optionally toasted instead of propagating.
        try {
            hostActivity = activity;
            toastContext = activity;
            clickKey = key;
            lastKey = key;
            // Counts the attempt up front, so isAdReady can pass the loadCount check even if this
            // load fails.
            loadCount ++;

            if(currentNetwork.equals(admobNetwork)) {

                // A new instance replaces any previous *Show ad on each call. The old listener can
                // still fire.
                admobAdShow = new com.google.android.gms.ads.InterstitialAd(activity);
                admobAdShow.setAdUnitId(spot);
                adRequest = new AdRequest.Builder().build();

                admobAdShow.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // hostActivity is read when the callback runs, so a load started later
                        // from another activity changes where the WaitActivity is launched.
                        if (admobAdShow != null) { showLoadedAd(hostActivity, timeout, key); }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // Prints the numeric error code followed by logSuffix.
                        System.out.println(errorCode + logSuffix);

                        if(prefs.getBoolean("bunk", false)) {
                            Toast.makeText(toastContext,
                                    errorCode + logSuffix
                                    , Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() { }

                    // On a click that leaves the app, increments today's "jump" counter for
                    // clickKey and for the key stored under "ninety", both in one editor.
                    @Override
                    public void onAdLeftApplication() {

                        SharedPreferences.Editor editor =
                                prefs.edit();

                        String date = new Date(System.currentTimeMillis()).toString();
                        String keyword = "jump" + date.replace(dateSeparator, emptyValue) + clickKey;
                        editor.putLong(keyword,1+prefs.getLong(keyword,0));
                        keyword = "jump" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                        editor.putLong(keyword,1+prefs.getLong(keyword,0));

                        editor.apply();
                        // prefs is rebound to the host's file so later listener reads use a live
                        // object.
                        prefs =
                                hostActivity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);
                        
                    }

                    @Override
                    public void onAdClosed() { }
                });

                admobAdShow.loadAd(adRequest);
            }
            else if(currentNetwork.equals(facebookNetwork)) {

                facebookAdShow = new InterstitialAd(activity, spot);

                facebookAdShow.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookAdShow != null) { showLoadedAd(hostActivity, timeout, key); }
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {

                        System.out.println(error.getErrorMessage());

                        if(prefs.getBoolean("bunk", false)) {
                            Toast.makeText(toastContext,
                                    error.getErrorMessage()
                                    , Toast.LENGTH_LONG).show();
                        }
                    }

                    // Facebook reports clicks here. It gets the same double "jump" increment as
                    // AdMob's onAdLeftApplication.
                    @Override
                    public void onAdClicked(Ad ad) {

                        SharedPreferences.Editor editor =
                                prefs.edit();

                        String date = new Date(System.currentTimeMillis()).toString();
                        String keyword = "jump" + date.replace(dateSeparator, emptyValue) + clickKey;
                        editor.putLong(keyword,1+prefs.getLong(keyword,0));
                        keyword = "jump" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                        editor.putLong(keyword,1+prefs.getLong(keyword,0));

                        editor.apply();
                        prefs =
                                hostActivity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) { }

                    @Override
                    public void onInterstitialDismissed(Ad ad) { }

                    @Override
                    public void onLoggingImpression(Ad ad) { }
                });

                facebookAdShow.loadAd();
            }
            else if(currentNetwork.equals(unityNetwork)) {

                // The spot must be exactly "gameId#placement". For example "1234#video" gives id
                // "1234" and placement "video", while "1234" or "a#b#c" leaves both empty and only
                // toasts.
                String [] networkSubVals = spot.split("#");

                unityGameId = "";
                unityPlacement = "";

                if (networkSubVals.length == 2) {

                    unityGameId = networkSubVals[0];
                    unityPlacement = networkSubVals[1];

                    // The last argument turns on Unity test mode whenever the "bunk" flag is set.
                    UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {

                        @Override
                        public void onUnityAdsReady(final String placementId) {

                            // Only readiness of this call's placement triggers a show. Other
                            // placement ids are ignored.
                            if (placementId.equals(unityPlacement)) {
                                showLoadedAd(hostActivity, timeout, key);
                            }
                        }

                        @Override
                        public void onUnityAdsStart(String placementId) { }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                            // COMPLETED and ERROR both increment the "jump" counters, while
                            // SKIPPED changes nothing.
                            if(finishState == UnityAds.FinishState.COMPLETED) {

                                SharedPreferences.Editor editor =
                                        prefs.edit();

                                String date = new Date(System.currentTimeMillis()).toString();
                                String keyword = "jump" + date.replace(dateSeparator, emptyValue) + clickKey;
                                editor.putLong(keyword,1+prefs.getLong(keyword,0));
                                keyword = "jump" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                                editor.putLong(keyword,1+prefs.getLong(keyword,0));

                                editor.apply();
                                prefs =
                                        hostActivity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);
                            }
                            else if(finishState == UnityAds.FinishState.SKIPPED) { }
                            else if(finishState == UnityAds.FinishState.ERROR) {

                                SharedPreferences.Editor editor =
                                        prefs.edit();

                                String date = new Date(System.currentTimeMillis()).toString();
                                String keyword = "jump" + date.replace(dateSeparator, emptyValue) + clickKey;
                                editor.putLong(keyword,1+prefs.getLong(keyword,0));
                                keyword = "jump" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                                editor.putLong(keyword,1+prefs.getLong(keyword,0));

                                editor.apply();
                                prefs =
                                        hostActivity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                            System.out.println(s);

                            if(prefs.getBoolean("bunk", false)) {
                                Toast.makeText(toastContext,
                                        s
                                        , Toast.LENGTH_LONG).show();
                            }
                        }
                    }, prefs.getBoolean("bunk", false));

                    // Requests the placement. Showing happens later, from onUnityAdsReady.
                    UnityAds.load(unityPlacement);
                }
                else { if(prefs.getBoolean("bunk", false)) { Toast.makeText(toastContext, prefs.getString("foreigners", emptyValue), Toast.LENGTH_LONG).show(); } }
            }
        }
        catch(Exception e) {
            System.out.println(e.getMessage());
            if(prefs.getBoolean("bunk", false)) { Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show(); }
        }
    }

    public static void preload(String spot, Activity activity, String key) {

        prefs = activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

        try {
            hostActivity = activity;
            toastContext = activity;
            // Later listener callbacks read this key rather than the parameter.
            preloadKey = key;
            lastKey = key;
            loadCount ++;

            if(currentNetwork.equals(admobNetwork)) {

                // Replaces the previous preloaded AdMob ad. showAd later shows this instance
                // through displayAd.
                admobAdPreload = new com.google.android.gms.ads.InterstitialAd(activity);
                admobAdPreload.setAdUnitId(spot);
                adRequest = new AdRequest.Builder().build();

                admobAdPreload.setAdListener(new AdListener() {

                    // Nothing happens on load. Callers poll isAdReady before calling showAd.
                    @Override
                    public void onAdLoaded() {}

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // Unlike loadAndShow, load errors here go to Log.e under the tag
                        // "baghdad".
                        Log.e("baghdad", errorCode + logSuffix);

                        if(prefs.getBoolean("bunk", false)) {
                            Toast.makeText(toastContext,
                                    errorCode + logSuffix
                                    , Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {}

                    // Same double "jump" increment as loadAndShow, keyed by preloadKey.
                    @Override
                    public void onAdLeftApplication() {

                        SharedPreferences.Editor editor =
                                prefs.edit();

                        String date = new Date(System.currentTimeMillis()).toString();
                        String keyword = "jump" + date.replace(dateSeparator, emptyValue) + preloadKey;
                        editor.putLong(keyword,1+prefs.getLong(keyword,0));
                        keyword = "jump" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                        editor.putLong(keyword,1+prefs.getLong(keyword,0));

                        editor.apply();

                        prefs =
                                hostActivity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdClosed() { }
                });

                admobAdPreload.loadAd(adRequest);
            }
            else if(currentNetwork.equals(facebookNetwork)) {

                facebookAdPreload = new InterstitialAd(activity, spot);

                facebookAdPreload.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {}

                    @Override
                    public void onError(Ad ad, AdError error) {

                        Log.e("baghdad", error.getErrorMessage() + logSuffix);

                        if(prefs.getBoolean("bunk", false)) {
                            Toast.makeText(toastContext,
                                    error.getErrorMessage()
                                    , Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        SharedPreferences.Editor editor =
                                prefs.edit();

                        String date = new Date(System.currentTimeMillis()).toString();
                        String keyword = "jump" + date.replace(dateSeparator, emptyValue) + preloadKey;
                        editor.putLong(keyword,1+prefs.getLong(keyword,0));
                        keyword = "jump" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                        editor.putLong(keyword,1+prefs.getLong(keyword,0));

                        editor.apply();
                        prefs =
                                hostActivity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(Ad ad) {}

                    @Override
                    public void onLoggingImpression(Ad ad) {}
                });

                facebookAdPreload.loadAd();
            }
            else if(currentNetwork.equals(unityNetwork)) {

                // Same "gameId#placement" parsing as loadAndShow, but a malformed spot here
                // returns silently with no toast.
                String [] networkSubVals = spot.split("#");

                unityGameIdPreload = "";
                unityPlacementPreload = "";

                if (networkSubVals.length == 2) {

                    unityGameIdPreload = networkSubVals[0];
                    unityPlacementPreload = networkSubVals[1];

                    UnityAds.initialize(hostActivity, unityGameIdPreload, new IUnityAdsListener() {

                        // Readiness is not acted on here. isAdReady checks UnityAds.isReady for
                        // the preload placement.
                        @Override
                        public void onUnityAdsReady(final String placementId) { }

                        @Override
                        public void onUnityAdsStart(String placementId) { }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                            if(finishState == UnityAds.FinishState.COMPLETED) {

                                SharedPreferences.Editor editor =
                                        prefs.edit();

                                String date = new Date(System.currentTimeMillis()).toString();
                                String keyword = "jump" + date.replace(dateSeparator, emptyValue) + preloadKey;
                                editor.putLong(keyword,1+prefs.getLong(keyword,0));
                                keyword = "jump" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                                editor.putLong(keyword,1+prefs.getLong(keyword,0));

                                editor.apply();
                                prefs =
                                        hostActivity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);
                            }
                            else if(finishState == UnityAds.FinishState.SKIPPED) { }
                            else if(finishState == UnityAds.FinishState.ERROR) {

                                SharedPreferences.Editor editor =
                                        prefs.edit();

                                String date = new Date(System.currentTimeMillis()).toString();
                                String keyword = "jump" + date.replace(dateSeparator, emptyValue) + preloadKey;
                                editor.putLong(keyword,1+prefs.getLong(keyword,0));
                                keyword = "jump" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                                editor.putLong(keyword,1+prefs.getLong(keyword,0));

                                editor.apply();
                                prefs =
                                        hostActivity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                            System.out.println(s);

                            if(prefs.getBoolean("bunk", false)) {
                                Toast.makeText(toastContext,
                                        s
                                        , Toast.LENGTH_LONG).show();
                            }
                        }
                    }, prefs.getBoolean("bunk", false));

                    // Starts the load whose readiness isAdReady later queries.
                    UnityAds.load(unityPlacementPreload);
                }
            }
            else {

                // Unknown network: the "foreigners" message is read through toastContext's own
                // copy of the preferences file.
                if(prefs.getBoolean("bunk", false)) {
                    Toast.makeText(toastContext,
                            toastContext.getSharedPreferences("likelihood", Context.MODE_PRIVATE).getString("foreigners", emptyValue)
                            , Toast.LENGTH_LONG).show();
                }
            }
        }
        catch(Exception e) {

            System.out.println(e.getMessage());
            Log.e("baghdad", e.getMessage() + logSuffix);

            if(prefs.getBoolean("bunk", false)) {
                Toast.makeText(toastContext,
                        e.getMessage()
                        , Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the preloaded ad for the current network can be shown from activity. It
     * returns false when nothing was loaded, when either activity is null, or when the class names
     * differ.
     */
    public static boolean isAdReady(Activity activity) {

        if(hostActivity == null) { return false; }

        if(activity == null) { return false; }

        prefs = activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

        // Only local class names are compared, so another instance of the same activity class also
        // passes.
        if (!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {
            // False until preload or loadAndShow has run at least once since initialize.
            if (loadCount == 0) { return false; }

            if (currentNetwork.equals(admobNetwork)) {
                if (admobAdPreload == null) { return false; }
                return (admobAdPreload.isLoaded());
            } else if (currentNetwork.equals(facebookNetwork)) {
                if (facebookAdPreload == null) { return false; }
                return (facebookAdPreload.isAdLoaded());
            } else if (currentNetwork.equals(unityNetwork)) {
                // Unity readiness is looked up by the preload placement name, with no instance to
                // check.
                return (UnityAds.isReady(unityPlacementPreload));
            } else {
                if (prefs.getBoolean("bunk", false)) {
                    Toast.makeText(appContext, prefs.getString("foreigners", emptyValue), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch(Exception e) {

            Log.e("baghdad", e.getMessage() + logSuffix);

            if(prefs.getBoolean("bunk", false)) {
                Toast.makeText(appContext,
                        e.getMessage()
                        , Toast.LENGTH_LONG).show();
            }
        }

        // Reached for an unknown network or after an exception, so both count as not ready.
        return false;
    }

    /**
     * Shows the preloaded ad for activity. Nothing is shown if a different activity class did
     * the loading, and a null hostActivity (nothing loaded yet) throws into the catch. Otherwise
     * today's "loans" counters for key and for the "ninety" key are bumped before the display
     * attempt, whether or not it succeeds.
     */
    public static void showAd(Activity activity, long timeout, String key) {

        prefs = activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

        // Set before the try so displayAd picks the *Preload instances on this path.
        fromWaitActivity = false;

        try {

            callerActivity = activity;
            appContext = activity.getApplicationContext();

            // A mismatch shows the "automatic" message, when the "bunk" flag is set, and skips
            // counting and showing.
            if (!hostActivity.getLocalClassName().equals(callerActivity.getLocalClassName())) {

                if (prefs.getBoolean("bunk", false)) {
                    Toast.makeText(appContext, prefs.getString("automatic", emptyValue), Toast.LENGTH_LONG).show();
                }
            } else {
                lastPlacement = key;

                SharedPreferences.Editor editor =
                        prefs.edit();

                String date = new Date(System.currentTimeMillis()).toString();
                // Today's "loans" count for key goes up by one, as does the count for the "ninety"
                // key. getLoanCount reads these back.
                String keyword = "loans" + date.replace(dateSeparator, emptyValue) + key;
                editor.putLong(keyword, 1 + prefs.getLong(keyword, 0));
                keyword = "loans" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
                editor.putLong(keyword, 1 + prefs.getLong(keyword, 0));

                editor.apply();
                prefs =
                        activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

                // A nonzero timeout opens WaitActivity with the wait in "sajal" and the message
                // from preference "arul". The ad is shown only later, through handleResult. A
                // timeout of 0 shows it immediately.
                if (timeout != 0) {

                    Intent newWaitActivity = new Intent(appContext, WaitActivity.class);
                    newWaitActivity.putExtra("sajal", timeout);
                    newWaitActivity.putExtra("arul", prefs.getString("arul", emptyValue));
                    // Started from the calling activity, so that activity receives the result for
                    // waitRequestCode.
                    callerActivity.startActivityForResult(newWaitActivity, waitRequestCode);
                } else {
                    displayAd();
                }
            }
        }
        catch(Exception e) {

            Log.e("baghdad", e.getMessage() + logSuffix);

            if(prefs.getBoolean("bunk", false)) {
                Toast.makeText(appContext,
                        e.getMessage()
                        , Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs when any network's ad from loadAndShow has loaded. It sets fromWaitActivity so displayAd
     * picks the *Show instance. It starts WaitActivity from hostActivity, since no caller activity
     * is passed on this path.
     */
    public static void showLoadedAd(Activity activity, long timeout, String key) {

        prefs = activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

        // Set before the try so displayAd uses the *Show instances that loadAndShow just loaded.
        fromWaitActivity = true;

        try {
            lastPlacement = key;

            SharedPreferences.Editor editor =
                    prefs.edit();

            String date = new Date(System.currentTimeMillis()).toString();
            String keyword = "loans" + date.replace(dateSeparator, emptyValue) + key;
            editor.putLong(keyword,1+prefs.getLong(keyword,0));
            keyword = "loans" + date.replace(dateSeparator, emptyValue) + prefs.getString("ninety", emptyValue);
            editor.putLong(keyword,1+prefs.getLong(keyword,0));

            editor.apply();
            prefs =
                    activity.getSharedPreferences("likelihood", Context.MODE_PRIVATE);

            if (timeout != 0) {

                // Stores the "aided" value in "comeback" before waiting. displayAd later
                // overwrites it with the "reed" value when the ad shows.
                prefs.edit().putString("comeback", prefs.getString("aided", emptyValue)).apply();

                Intent newWaitActivity = new Intent(toastContext, WaitActivity.class);
                newWaitActivity.putExtra("sajal", timeout);
                newWaitActivity.putExtra("arul", prefs.getString("arul", emptyValue));
                // Started from hostActivity, which is the activity that must receive the result
                // for handleResult to display the ad.
                hostActivity.startActivityForResult(newWaitActivity, waitRequestCode);
            } else {
                displayAd();
            }
        }
        catch(Exception e) {

            // Exceptions on this path are not logged; they are only toasted when "bunk" is set.
            if(prefs.getBoolean("bunk", false)) {
                Toast.makeText(toastContext,
                        e.getMessage()
                        , Toast.LENGTH_LONG).show();
            }
        }
    }




    /**
     * Releases the ad instances of the current network only. AdMob references are dropped,
     * Facebook ads are destroyed but stay in their fields, and Unity needs nothing. With no
     * network set it does nothing.
     */
    public static void destroyAds(Activity activity) {

        try {
            if(currentNetwork != null) {

                if (currentNetwork.equals(admobNetwork)) {
                    if (admobAdPreload != null) {
                        admobAdPreload = null;
                    }

                    if (admobAdShow != null) {
                        admobAdShow = null;
                    }
                }
                else if (currentNetwork.equals(facebookNetwork)) {
                    if (facebookAdPreload != null) {
                        facebookAdPreload.destroy();
                    }

                    if (facebookAdShow != null) {
                        facebookAdShow.destroy();
                    }
                }
                else if (currentNetwork.equals(unityNetwork)) { }
                else { if(prefs.getBoolean("bunk", false)) { Toast.makeText(activity, prefs.getString("foreigners", emptyValue), Toast.LENGTH_LONG).show(); } }
            }
        }
        catch(Exception e) {

            Log.e("baghdad", e.getMessage());

            if(prefs.getBoolean("bunk", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Shows the waiting ad only when the request code matches and WaitActivity ended with
     * RESULT_OK. A canceled result, such as leaving the wait screen with Back, shows nothing.
     */
    static void handleResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == waitRequestCode) {
            if(resultCode == Activity.RESULT_OK){

                displayAd();
            }
        }
    }
}
