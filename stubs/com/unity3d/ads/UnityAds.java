// Stand-in for the Unity Ads SDK: placements load without a server and answer on the main thread;
// each placement reports to the listener from the initialize call just before its load.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class UnityAds {

    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, IUnityAdsListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();
    private static String gameId;
    private static IUnityAdsListener latestListener;

    private UnityAds() { }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.gameId = gameId;
        latestListener = listener;
    }

    public static void load(String placementId) {
        IUnityAdsListener listener = latestListener;
        String id = gameId;
        listeners.put(placementId, listener);
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "placement id is empty");
                }
            } else if (id == null || id.isEmpty()) {
                if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "no game id given to initialize");
                }
            } else {
                // Any non-empty placement loads here once a game id was given, with no network
                // request, unlike the real SDK.
                ready.add(placementId);
                if (listener != null) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener listener = listeners.get(placementId);
        if (!ready.remove(placementId)) {
            if (listener == null) {
                listener = latestListener;
            }
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready: " + placementId);
            }
            return;
        }
        Log.i("UnityAds", "interstitial shown: " + placementId);
        if (listener != null) {
            // Start and a completed finish are reported at once with no ad played, while the real
            // SDK reports the finish only after the ad closes.
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
