/*
 * Serves as the home screen: with no stored username it sends the user to LoginActivity and
 * closes. Otherwise it shows the saved profile (name, follower and post counts, photo) and routes
 * each button. The credit button opens CreditActivity, likes and viewers open PostsActivity with a
 * "service" extra, followers go straight to PurchaseActivity, and logout calls clearSession.
 */
package com.like.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.MobileAds;
import com.like.android.R;
import com.like.android.utils.App;
import com.like.android.utils.Constants;

public class MainActivity extends BaseActivity {

    private String TAG = MainActivity.class.getSimpleName();
    private ImageView ivPhoto;
    private TextView tvUsername;
    private TextView tvPosts;
    private TextView tvFollowers;
    private ImageButton ibLogout;
    private Button btnCredit2;
    private Button btnLike;
    private Button btnFollower;
    private Button btnViewer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // The ads SDK is initialized before the login check, so it runs even when this screen
        // immediately redirects to login.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        // An empty or absent username counts as logged out; finish removes this screen from the
        // back stack, and the return skips the view setup that needs a session.
        if (App.getPreferences().getString("username", "").equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        ivPhoto = findViewById(R.id.ivPhoto);
        tvUsername = findViewById(R.id.tvUsername);
        ibLogout = findViewById(R.id.ibLogout);
        tvPosts = findViewById(R.id.tvPosts);
        tvFollowers = findViewById(R.id.tvFollowers);
        btnCredit2 = findViewById(R.id.btnCredit2);
        btnLike = findViewById(R.id.btnLike);
        btnFollower = findViewById(R.id.btnFollower);
        btnViewer = findViewById(R.id.btnViewer);

        btnCredit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("earnCredit");
                startActivity(new Intent(MainActivity.this, CreditActivity.class));
            }
        });
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("sendLikes");
                Intent intent = new Intent(MainActivity.this, PostsActivity.class);
                // The "service" extra is what PostsActivity uses to keep only videos for viewers,
                // and what PurchaseActivity switches on to pick limits and prices.
                intent.putExtra("service", Constants.LIKE);
                startActivity(intent);
            }
        });
        btnViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("sendViewers");
                Intent intent = new Intent(MainActivity.this, PostsActivity.class);
                intent.putExtra("service", Constants.VIEWER);
                startActivity(intent);
            }
        });
        btnFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("sendFollowers");
                // Followers target the profile rather than a post, so post selection is skipped;
                // for PROFILE, PurchaseActivity takes the target username from preferences rather
                // than from an "id" extra.
                Intent intent = new Intent(MainActivity.this, PurchaseActivity.class);
                intent.putExtra("service", Constants.PROFILE);
                startActivity(intent);
            }
        });

        ibLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearSession runs before the logout event is logged.
                clearSession();
                logger.logEvent("logout");
            }
        });

        tvUsername.setText(App.getPreferences().getString("username", ""));
        // Counts come from the stored preferences with a default of 0 and are only read here, at
        // creation.
        tvFollowers.setText(getString(R.string.x_follower, App.getPreferences().getInt("follower", 0)));
        tvPosts.setText(getString(R.string.x_posts, App.getPreferences().getInt("posts", 0)));

        // The stored photo URL is drawn cropped to a circle, and Glide is tied to the application
        // context rather than this activity.
        Glide.with(getApplicationContext())
                .load(App.getPreferences().getString("photo", ""))
                .apply(RequestOptions.circleCropTransform())
                .into(ivPhoto);
    }
}
