/*
 * Shared base for the app's screens: on creation it reads the device's Android ID, shows the
 * stored credit balance as the window title and fetches the backend configuration. Configuration,
 * credit and order requests run on OkHttp's background threads. Each writes its result into the
 * app-wide SharedPreferences, then returns to the UI thread with runOnUiThread to refresh the
 * title or show a Snacky message. The progress field is shared by post, showError and subclasses
 * such as LoginActivity, so the dialog the callbacks dismiss is always the one created most
 * recently.
 */
package com.like.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.like.android.R;
import com.like.android.models.Config;
import com.like.android.models.Credit;
import com.like.android.utils.App;
import com.like.android.utils.Constants;

import de.mateware.snacky.Snacky;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseActivity extends Activity {

    /**
     * Subclasses declare their own private TAG, so log lines from this class always carry
     * BaseActivity's name.
     */
    private String TAG = BaseActivity.class.getSimpleName();
    protected AppEventsLogger logger;
    protected AlertDialog progress;
    /**
     * Sent with every backend call as a query or form parameter; it is set in onCreate, which must
     * run before getConfig, credit or order build a request.
     */
    protected String deviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The first balance shown is the cached one, 0 when nothing is stored yet; getConfig
        // replaces it once the backend answers.
        showCredit();
        getConfig();
    }

    private void showCredit() {
        // Two decimals are always shown, so a stored 0.7 appears as 0.70 inside the x_credits
        // string.
        setTitle(getString(R.string.x_credits, String.format("%.2f", App.getPreferences().getFloat(Constants.CREDIT, 0))));
    }

    /**
     * Loads prices, limits and the balance, and stores each under its key.
     */
    public void getConfig() {
        // A new client is made for each call, and the request is a plain GET with the device ID in
        // the query.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "config.php?deviceID=" + deviceID)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply, or a body that Gson parses to null such as an empty one, goes
                // to onFailure, which only logs, so the stored values stay as they were.
                Config config = response.isSuccessful() ? new Gson().fromJson(response.body().string(), Config.class) : null;
                if (config == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // commit writes synchronously on this background thread, so every value is stored
                // before the title refresh below is posted and reads the credit back.
                App.getPreferences().edit()
                        .putFloat(Constants.PRICE_FOLLOWER, config.getFollower())
                        .putFloat(Constants.PRICE_VIEWER, config.getViewer())
                        .putFloat(Constants.PRICE_LIKE, config.getLikes())
                        .putFloat(Constants.CREDIT, config.getCredit())
                        .putString(Constants.CUSTOM_LINK, config.getCustom_link())
                        .putInt(Constants.VIDEO_LIMIT, config.getVideo_limit())
                        .putInt(Constants.MIN_FOLLOWER, config.getService_follower_min())
                        .putInt(Constants.MAX_FOLLOWER, config.getService_follower_max())
                        .putInt(Constants.MIN_LIKE, config.getService_like_min())
                        .putInt(Constants.MAX_LIKE, config.getService_like_max())
                        .putInt(Constants.MIN_VIEWER, config.getService_viewer_min())
                        .putInt(Constants.MAX_VIEWER, config.getService_viewer_max())
                        .commit();
                // The window title may only be changed on the UI thread, hence the hop.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCredit();
                    }
                });
            }
        });
    }

    /**
     * Reports earned or bought credit; type names the source, for example "purchase" from
     * BuyCreditActivity, and token carries its proof such as a purchase token; post handles the
     * backend's reply.
     */
    public void credit(String type, int amount, String token) {
        post("credit.php", new FormBody.Builder()
                .add("deviceID", deviceID)
                .add("type", type)
                .add("amount", String.valueOf(amount))
                .add("token", token)
                .build());
    }

    /**
     * Places an order for a service number, a target url and a unit count; the reply has the same
     * shape as for credit and is handled by post.
     */
    public void order(int service, String url, int amount) {
        post("order.php", new FormBody.Builder()
                .add("deviceID", deviceID)
                .add("service", String.valueOf(service))
                .add("url", url)
                .add("amount", String.valueOf(amount))
                .build());
    }

    /**
     * Posts to the backend, which answers with the new balance and a message to show.
     */
    private void post(String endpoint, RequestBody body) {
        // Overwrites any earlier dialog reference, so the callbacks below only ever dismiss the
        // newest dialog.
        progress = new SpotsDialog.Builder().setContext(this).build();
        progress.show();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + endpoint)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                // This callback runs on an OkHttp thread, so showError is used to dismiss the
                // dialog and show try_again on the UI thread.
                showError(R.string.try_again);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Credit credit = response.isSuccessful() ? new Gson().fromJson(response.body().string(), Credit.class) : null;
                if (credit == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The backend's balance replaces the cached one outright rather than being added
                // to it, so the title always shows the server's figure.
                App.getPreferences().edit().putFloat(Constants.CREDIT, credit.getCredit()).commit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        showCredit();
                        // The message text comes from the backend, and its result flag picks the
                        // info or error style; a refused request still updates the balance first.
                        Snacky.Builder snacky = Snacky.builder().setActivity(BaseActivity.this).setText(credit.getMessage()).setDuration(0);
                        (credit.isResult() ? snacky.info() : snacky.error()).show();
                    }
                });
            }
        });
    }

    /**
     * Closes the progress dialog, if any, and shows the error, from any thread.
     */
    protected void showError(final int text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers calls made before any request has created a dialog.
                if (progress != null) progress.dismiss();
                Snacky.builder().setActivity(BaseActivity.this).setText(text).setDuration(0).error().show();
            }
        });
    }

    /**
     * Forgets the signed-in account and goes back to the login screen.
     */
    public void clearSession() {
        // Only the account keys are removed; credit, prices and limits stay stored for the next
        // login.
        App.getPreferences().edit()
                .remove(Constants.USERNAME)
                .remove(Constants.USER_ID)
                .remove(Constants.PHOTO)
                .remove(Constants.FOLLOWER)
                .remove(Constants.POSTS)
                .commit();
        // finish removes this screen, so Back cannot return to the signed-out account.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
