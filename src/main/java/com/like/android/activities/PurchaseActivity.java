/*
 * Lets the user choose how many units of a service to order and shows the credit cost before
 * ordering. onCreate switches on the "service" extra to set up the seek bar range, title,
 * thumbnail, unit price and target. The target is the stored username for PROFILE and the "id"
 * extra for LIKE and VIEWER. The seek bar listener snaps the chosen value to stepSize and reprices
 * through krediHesapla. The purchase button calls order only for a positive quantity, and the
 * interstitial is shown only for the PROFILE service.
 */
package com.like.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.like.android.R;
import com.like.android.utils.App;
import com.like.android.utils.Constants;
import com.zhouyou.view.seekbar.SignSeekBar;

import de.mateware.snacky.Snacky;

public class PurchaseActivity extends BaseActivity {

    private Button btnPurchase;
    private ImageView ivThumbnail;
    private TextView tvTitle;
    private TextView tvAdet;
    private TextView tvUsername;
    private SignSeekBar signSeekBar;
    /**
     * The quantity currently selected; it starts at the chosen service's minimum, and it is what
     * order receives.
     */
    private int adet = 0;
    private String url;
    private InterstitialAd mInterstitialAd;
    /**
     * Price per unit in credits, taken from the "price_*" float preference of the chosen service;
     * it stays 0 when no case matches.
     */
    private double multiplier = 0;
    private int bar_min = 0, bar_max = 0;
    /**
     * Chosen values are rounded down to a multiple of this; every case sets it to 1, so 10 only
     * holds for a service value that matches no case.
     */
    private int stepSize = 10;
    private String help = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purchase);
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_interstital));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only the follower flow shows this ad; the like and viewer flows reach this
                // screen through PostsActivity, which shows its own interstitial.
                if (getIntent().getIntExtra("service", 0) == Constants.PROFILE && mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {

            }
        });

        ivThumbnail = findViewById(R.id.ivThumbnail);
        tvTitle = findViewById(R.id.tvTitle);
        tvAdet = findViewById(R.id.tvAdet);
        tvUsername = findViewById(R.id.tvUsername);
        btnPurchase = findViewById(R.id.btnPurchase);
        signSeekBar = findViewById(R.id.seek_bar);

        // Placeholder texts set before the service is known.
        tvAdet.setText(getString(R.string.x_units, 0));
        btnPurchase.setText(getString(R.string.buy_with_x_credits, String.valueOf(0.00)));

        // A service value matching no case leaves the seek bar unconfigured, adet 0, multiplier 0
        // and url null, so the purchase button only shows the select-units warning.
        switch (getIntent().getIntExtra("service", 0)) {
            case Constants.PROFILE:
                stepSize = 1;
                // Starting adet at the configured minimum makes the first price shown match the
                // seek bar's starting point.
                adet = App.getPreferences().getInt("min_follower", 0);
                signSeekBar.getConfigBuilder()
                        .min(App.getPreferences().getInt("min_follower", 0))
                        .max(App.getPreferences().getInt("max_follower", 0))
                        .setUnit(getString(R.string.units))
                        .sectionCount(3)
                        .signTextSize(18)
                        .sectionTextPosition(2)
                        .build();
                tvTitle.setText(getString(R.string.send_follower));
                tvUsername.setVisibility(View.VISIBLE);
                tvUsername.setText(App.getPreferences().getString("username", ""));

                Glide.with(getApplicationContext())
                        .load(App.getPreferences().getString("photo", ""))
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivThumbnail);
                // The float preference is widened to the double field; a missing price gives 0, so
                // every quantity costs 0.00.
                multiplier = App.getPreferences().getFloat("price_follower", 0);
                url = App.getPreferences().getString("username", "");
                break;

            case Constants.LIKE:
                stepSize = 1;
                adet = App.getPreferences().getInt("min_like", 0);
                signSeekBar.getConfigBuilder()
                        .min(App.getPreferences().getInt("min_like", 0))
                        .max(App.getPreferences().getInt("max_like", 0))
                        .setUnit(getString(R.string.units))
                        .sectionCount(3)
                        .signTextSize(18)
                        .sectionTextPosition(2)
                        .build();
                tvTitle.setText(R.string.sendlike);
                Glide.with(getApplicationContext())
                        .load(getIntent().getStringExtra("thumbnail"))
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivThumbnail);
                multiplier = App.getPreferences().getFloat("price_like", 0);
                // For likes and viewers the target is the post id passed in by the caller.
                url = getIntent().getStringExtra("id");
                break;
            case Constants.VIEWER:
                stepSize = 1;
                adet = App.getPreferences().getInt("min_viewer", 0);
                signSeekBar.getConfigBuilder()
                        .min(App.getPreferences().getInt("min_viewer", 0))
                        .max(App.getPreferences().getInt("max_viewer", 0))
                        .setUnit(getString(R.string.units))
                        .sectionCount(3)
                        .signTextSize(18)
                        .sectionTextPosition(2)
                        .build();
                tvTitle.setText(R.string.send_viewer);
                Glide.with(getApplicationContext())
                        .load(getIntent().getStringExtra("thumbnail"))
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivThumbnail);
                multiplier = App.getPreferences().getFloat("price_viewer", 0);
                url = getIntent().getStringExtra("id");
                break;
        }

        // Prices the initial quantity before any seek bar movement.
        krediHesapla(multiplier, adet);
        signSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Integer division rounds down to a step: with stepSize 10, a progress of 47 gives
                // 40; with the step of 1 used by every case, the value passes through unchanged.
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
                // The same snapping runs on release and in the final callback, so adet always ends
                // on the value that was last reported.
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }
        });

        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logEvent("order");
                // A quantity of 0, such as a minimum of 0 with the slider left there, shows the
                // select-units warning instead of ordering.
                if (adet > 0)
                    order(getIntent().getIntExtra("service", 0), url, adet);
                else
                    Snacky.builder()
                            .setActivity(PurchaseActivity.this)
                            .setText(R.string.select_units)
                            .setDuration(0)
                            .warning()
                            .show();
            }
        });
    }

    /**
     * Formats price times amount to two decimals in the default locale, for example 0.05 × 300
     * gives "15.00"; price is narrowed to float first, so the product is a float, and a zero
     * amount shows String.valueOf(0.00), which is "0.0".
     */
    private void krediHesapla(double price, int amount) {
        if (amount != 0)
            btnPurchase.setText(getString(R.string.buy_with_x_credits, String.format("%.2f", (float) price * amount)));
        else
            btnPurchase.setText(getString(R.string.buy_with_x_credits, String.valueOf(0.00)));
    }
}
