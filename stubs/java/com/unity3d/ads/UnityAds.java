// Stand-in of Unity Ads: no ad network is reached; a shown ad reports that it was watched to the end.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    private static IUnityAdsListener listener;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    /**
     * Calls back before returning, unlike Unity Ads, which reports while the ad plays.
     */
    public static void show(Activity activity) {
        listener.onUnityAdsStart("video");
        listener.onUnityAdsFinish("video", FinishState.COMPLETED);
    }
}
