/*
 * Offers four ways to earn credit: a purchase screen, a star-rating dialog, rewarded videos capped
 * per day, and a wheel screen. For a rewarded video, a click shows a spinner and requests an ad.
 * onRewardedVideoAdLoaded then compares today's count with videoLimit and either plays the ad or
 * dismisses the spinner and shows a limit message, and onRewarded grants the credit and raises the
 * count. Counts are kept as a JSON object keyed by an eight-digit year-month-day string under
 * "dailyLimit" in the "LikeStar" preferences, written by saveMap and read by loadMap. The rating
 * reward is one-time, guarded by the "rate" preference flag, and the ad object follows the
 * activity's resume, pause and destroy.
 */
package com.like.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.like.android.R;
import com.like.android.utils.App;
import com.like.android.utils.FiveStarsDialog;

import de.mateware.snacky.Snacky;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CreditActivity extends BaseActivity implements RewardedVideoAdListener, ReviewListener, NegativeReviewListener {

    /**
     * Read once, when the activity instance is built, with a default of one video a day when
     * "video_limit" is absent, so a later change to the preference is only seen by a new instance.
     */
    private int videoLimit = App.getPreferences().getInt("video_limit", 1);
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_credit);
        super.onCreate(savedInstanceState);

        // Every ad callback and lifecycle forward below uses this one instance, so it has to exist
        // before any button is clicked or onResume runs.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        Button btnBuy = findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("buyCredit");
                startActivity(new Intent(CreditActivity.this, BuyCreditActivity.class));
            }
        });

        Button btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FiveStarsDialog(CreditActivity.this, "")
                        .setRateText(getString(R.string.rate_us))
                        .setTitle(getString(R.string.five_star_))
                        .setForceMode(false)
                        .setPackageName(App.getPreferences().getString("custom_link", ""))
                        .setUpperBound(5)
                        .setNegativeReviewListener(CreditActivity.this)
                        .setReviewListener(CreditActivity.this)
                        .showAfter(1);
                logger.logEvent("rateApp");
            }
        });

        // The flag is read only at creation, so after a qualifying review the button stays enabled
        // until the activity is created again; onReview itself refuses a second reward.
        btnRate.setEnabled(!App.getPreferences().getBoolean("rate", false));

        Button btnReward = findViewById(R.id.btnReward);
        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("rewardedVideo");
                // The spinner is later dismissed by whichever comes first:
                // onRewardedVideoAdOpened, onRewardedVideoAdFailedToLoad, or the limit branch of
                // onRewardedVideoAdLoaded.
                progress = new SpotsDialog.Builder()
                        .setContext(CreditActivity.this)
                        .build();
                progress.show();
                loadRewardedVideoAd();
            }
        });

        Button btnWheel = findViewById(R.id.btnWheel);
        btnWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreditActivity.this, WheelActivity.class));
            }
        });
    }

    private void loadRewardedVideoAd() {
        // The ad unit id comes from a string resource, and the request registers a test device.
        mRewardedVideoAd.loadAd(getString(R.string.ads_rewarded),
                new AdRequest.Builder().addTestDevice("AF229575420355B8EA1D93031B930331").build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The count for today is looked up when the ad finishes loading, so the limit decides
        // whether an already loaded ad is shown at all.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentDate = sdf.format(new Date().getTime());
        Integer count = loadMap().get(currentDate);
        // No entry for today, from a new day, an empty store or an unreadable one, is treated as
        // zero videos watched.
        if (count == null) {
            // first video of the day: start today's counter at zero
            Map<String, Integer> counts = new HashMap<>();
            // The new map holds only today's key, so saving it replaces the whole stored object
            // and older days are dropped, leaving at most one day on record.
            counts.put(currentDate, 0);
            saveMap(counts);
            count = loadMap().get(currentDate);
        }
        // With videoLimit 3, counts 0, 1 and 2 show the ad and a count of 3 shows the daily-limit
        // message; with the default of 1 only the first video of the day plays.
        if (count < videoLimit)
            mRewardedVideoAd.show();
        else {
            if (progress != null)
                progress.dismiss();
            Snacky.builder()
                    .setActivity(this)
                    .setText(R.string.daily_limit)
                    .setDuration(0)
                    .error()
                    .show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (progress != null)
            progress.dismiss();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentDate = sdf.format(new Date().getTime());
        Integer count = loadMap().get(currentDate);
        // Today's key can be missing here if the day changed after the ad loaded or the stored
        // JSON could not be read, and counting from zero keeps the increment below valid.
        if (count == null) count = 0;
        // The amount comes from the ad's reward item and is passed to credit under the "reward"
        // tag.
        credit("reward", rewardItem.getAmount(), "");
        Map<String, Integer> counts = new HashMap<>();
        // The pre-increment makes the saved value and the remaining figure include this video:
        // with a limit of 3 and a stored 1, it saves 2 and the message reports 3 - 2 = 1 left.
        counts.put(currentDate, ++count);
        saveMap(counts);
        Snacky.builder()
                .setActivity(this)
                .setText(getString(R.string.reward_left, videoLimit - count))
                .setDuration(0)
                .info()
                .show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (progress != null)
            progress.dismiss();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // Forwarding resume, pause and destroy lets the ad object follow the activity; each
        // forward runs before the matching super call.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }


    @Override
    public void onNegativeReview(int stars) {

    }

    @Override
    public void onReview(int stars) {
        Log.d("Rate", ">" + stars);
        // Only a full five-star rating, the dialog's upper bound, pays out, and only while the
        // flag is unset; onNegativeReview does nothing, so lower ratings earn nothing.
        if (stars >= 5 && !App.getPreferences().getBoolean("rate", false)) {
            credit("rate", 1, "");
            // commit writes the flag synchronously, so it is stored before this method returns,
            // which keeps the reward to one grant.
            App.getPreferences().edit().putBoolean("rate", true).commit();
        }
    }

    /**
     * Serializes the whole map as one JSON string under "dailyLimit", so any key missing from
     * inputMap is gone after the write.
     */
    private void saveMap(Map<String, Integer> inputMap) {
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences("LikeStar", Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            editor.remove("dailyLimit").commit();
            editor.putString("dailyLimit", jsonString);
            editor.commit();
        }
    }

    /**
     * Rebuilds the map from the stored JSON, using "{}" when the key is absent, which gives an
     * empty map; any exception is caught and printed, and the entries read before it are returned.
     */
    private Map<String, Integer> loadMap() {
        Map<String, Integer> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences("LikeStar", Context.MODE_PRIVATE);
        try {
            if (pSharedPref != null) {
                String jsonString = pSharedPref.getString("dailyLimit", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    // The cast fails for a value that is not an Integer; the exception is caught
                    // below and the loop ends early.
                    Integer value = (Integer) jsonObject.get(key);
                    outputMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }
}
