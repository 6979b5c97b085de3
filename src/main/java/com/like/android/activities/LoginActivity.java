/*
 * Signs a user in by username. The button checks for a non-blank name, and login fetches the
 * account from the backend on an OkHttp thread. done then returns to the UI thread and either
 * shows an error, or stores the account in preferences and opens MainActivity. The progress dialog
 * is inherited from BaseActivity, and done dismisses it whatever the outcome.
 */
package com.like.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.like.android.R;
import com.like.android.models.User;
import com.like.android.utils.App;
import com.like.android.utils.Constants;

import de.mateware.snacky.Snacky;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {

    private String TAG = LoginActivity.class.getSimpleName();
    private EditText etUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so etUsername and btnLogin can be found
        // right after it.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        etUsername = findViewById(R.id.etUsername);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("login");
                // Input that is empty or only spaces shows a warning and sends nothing; otherwise
                // the trimmed name is used.
                if (etUsername.getText().toString().trim().equals(""))
                    Snacky.builder().setActivity(LoginActivity.this).setText(R.string.enter_username).setDuration(0).warning().show();
                else
                    login(etUsername.getText().toString().trim());
            }
        });
    }

    /**
     * Looks the account up and saves it when it is public.
     */
    public void login(String username) {
        progress = new SpotsDialog.Builder().setContext(this).build();
        progress.show();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "user.php?uname=" + username)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                // A network failure passes null with try_again, so done shows that message instead
                // of user_not_found.
                done(null, R.string.try_again);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed whatever the status code; a body that parses to null is
                // reported as user_not_found, and an account with is_private set is reported as
                // private_account.
                done(new Gson().fromJson(response.body().string(), User.class), R.string.user_not_found);
            }
        });
    }

    /**
     * notFound chooses the message shown for a null user, so one method serves both the failure
     * path and the not-found path.
     */
    private void done(final User user, final int notFound) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                if (user == null || user.isIs_private()) {
                    Snacky.builder()
                            .setActivity(LoginActivity.this)
                            .setText(user == null ? notFound : R.string.private_account)
                            .setDuration(0)
                            .error()
                            .show();
                    return;
                }
                // These are exactly the keys clearSession removes, so a logout undoes this step.
                App.getPreferences().edit()
                        .putString(Constants.USERNAME, user.getUsername())
                        .putString(Constants.USER_ID, user.getId())
                        .putString(Constants.PHOTO, user.getProfile_pic_url())
                        .putInt(Constants.FOLLOWER, user.getEdge_followed_by().getCount())
                        .putInt(Constants.POSTS, user.getEdge_owner_to_timeline_media().getCount())
                        .commit();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // finish keeps Back from returning to the login form.
                finish();
            }
        });
    }
}
