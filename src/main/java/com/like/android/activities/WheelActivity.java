/*
 * Runs a prize wheel whose result comes from the server rather than from the spin itself. Pressing
 * play calls wheel(), which POSTs the device ID, stores the returned credit in preferences, picks
 * a target segment and message, and shows a Unity ad. When the ad finishes, the listener sets
 * completed, and onResume then spins the wheel to the chosen segment. When the spin stops, the
 * stored message appears. The fields index, message and completed are shared between the network
 * callback, the ad listener and the lifecycle methods.
 */
package com.like.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.like.android.R;
import com.like.android.models.Credit;
import com.like.android.utils.App;
import com.like.android.utils.Constants;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import de.mateware.snacky.Snacky;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class WheelActivity extends BaseActivity {

    private String TAG = BaseActivity.class.getSimpleName();

    private LuckyWheelView luckyWheelView;
    /**
     * The eight wheel segments in display order, with the four amounts 0.25, 0.50, 0.75 and 1
     * repeated twice.
     */
    private List<LuckyItem> data = new ArrayList<>();
    /**
     * Target segment for the next spin, set in wheel() from the server's credit and read in
     * onResume. It keeps its previous value, initially 0, when the credit matches none of the four
     * amounts.
     */
    private int index = 0;
    /**
     * Server text shown when the spin ends, filled in just before the ad is shown.
     */
    private String message = "";

    private UnityAdsListener unityAdsListener = new UnityAdsListener();
    /**
     * Set only by the ad finish callback and cleared on each play click, so onResume spins only
     * after an ad has finished since the last click.
     */
    private boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wheel);
        super.onCreate(savedInstanceState);

        // The listener passed here is what lets an ad finish set completed.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", unityAdsListener);

        luckyWheelView = findViewById(R.id.luckyWheel);

        LuckyItem luckyItem = new LuckyItem();
        luckyItem.text = "0.25";
        luckyItem.color = 0xFF2196F3;
        luckyItem.icon = R.drawable.coin;
        data.add(luckyItem);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "0.50";
        luckyItem2.color = 0xFFBC2A8D;
        luckyItem2.icon = R.drawable.coin;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "0.75";
        luckyItem3.color = 0xFF4C68D7;
        luckyItem3.icon = R.drawable.coin;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "1";
        luckyItem4.color = 0xFF8A3AB9;
        luckyItem4.icon = R.drawable.coin;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "0.25";
        luckyItem5.color = 0xFF2196F3;
        luckyItem5.icon = R.drawable.coin;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "0.50";
        luckyItem6.color = 0xFFBC2A8D;
        luckyItem6.icon = R.drawable.coin;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "0.75";
        luckyItem7.color = 0xFF4C68D7;
        luckyItem7.icon = R.drawable.coin;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = "1";
        luckyItem8.color = 0xFF8A3AB9;
        luckyItem8.icon = R.drawable.coin;
        data.add(luckyItem8);

        luckyWheelView.setData(data);
        // Each spin turns the wheel a random 3 to 5 full rounds before it stops.
        luckyWheelView.setRound(getRandomRound());

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting completed first stops an earlier ad finish from starting a spin while
                // this request is pending.
                completed = false; wheel();
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The landed index is ignored, and the text comes from the server response saved
                // in wheel().
                Snacky.builder().setActivity(WheelActivity.this).setText(message).setDuration(0).info().show();
            }
        });
    }

    public void wheel() {
        // Dismissed on the UI thread after a parsed response, or in onDestroy.
        progress = new SpotsDialog.Builder().setContext(this).build();
        progress.show();
        OkHttpClient client = new OkHttpClient();
        // The form body is empty, and the device ID travels only in the query string.
        RequestBody body = new FormBody.Builder().build();

        Request request = new Request.Builder().
                url(Constants.BASE_URL + "wheel.php?deviceID=" + deviceID)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                showError(R.string.try_again);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() consumes the body, so it is read once and reused for logging and
                // parsing.
                String responseString = response.body().string();
                Log.d("wheel", responseString);

                // A non-2xx status, or a body that Gson turns into null, goes through onFailure so
                // both share one error path.
                final Credit credit = response.isSuccessful() ? new Gson().fromJson(responseString, Credit.class) : null;
                if (credit == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The credit is saved before result is checked, so it is stored even when no spin
                // follows.
                App.getPreferences().edit().putFloat(Constants.CREDIT, credit.getCredit()).commit();
                // OkHttp runs callbacks off the main thread, so the dialog, the fields and the ad
                // call are handled on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();

                        if (credit.isResult()) {
                            // The credit is compared exactly against the four amounts, for example
                            // 0.5 gives index 2 and 1.0 gives index 4.
                            if (credit.getCredit() == 0.25f)
                                index = 1;
                            else if (credit.getCredit() == 0.5f)
                                index = 2;
                            else if (credit.getCredit() == 0.75f)
                                index = 3;
                            else if (credit.getCredit() == 1.0f)
                                index = 4;
                            message = credit.getMessage();
                            // No spin starts here, because the wheel turns only in onResume after
                            // the ad's finish callback.
                            UnityAds.show(WheelActivity.this);
                        } else {
                            // When result is false there is no ad and no spin, only a notice.
                            Snacky.builder().setActivity(WheelActivity.this).setText(R.string.select_units).setDuration(0).info().show();
                        }
                    }
                });
            }
        });
    }

    private int getRandomRound() {
        Random rand = new Random();
        // nextInt(3) returns 0 to 2, so the result is 3 to 5.
        return rand.nextInt(3) + 3; //at least 3 - 5 round.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progress != null) progress.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wheel spins when the activity comes back to the foreground after an ad has finished.
        if (completed) luckyWheelView.startLuckyWheelWithTargetIndex(index);
    }

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // Every finish state, including a skipped ad, counts as completed.
            completed = true;
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            // On an ad error completed stays false, so no spin follows.
            Snacky.builder().setActivity(WheelActivity.this).setText(R.string.try_again).setDuration(0).error().show();
        }
    }
}
