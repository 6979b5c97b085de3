/*
 * Shows the stored user's posts in a three-column grid so one can be picked. An OkHttp call
 * fetches a JSON profile for the stored username. Gson maps its "edge_owner_to_timeline_media"
 * object onto BaseResponse, and the edges are appended to the list shared with PostAdapter. When
 * the "service" extra is VIEWER, only video nodes are kept. An interstitial ad is requested at
 * creation and shown as soon as it loads. The network callback runs off the main thread, so list
 * changes and adapter notices are posted with runOnUiThread.
 */
package com.like.android.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.like.android.R;
import com.like.android.adapters.PostAdapter;
import com.like.android.models.BaseResponse;
import com.like.android.models.Post;
import com.like.android.utils.App;
import com.like.android.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostsActivity extends BaseActivity {

    private String TAG = PostsActivity.class.getSimpleName();
    private PostAdapter postAdapter;
    /**
     * This same list instance is handed to PostAdapter, so it is changed in place and never
     * reassigned; it is only changed on the UI thread, followed by a notify.
     */
    private ArrayList<Post> arrayPosts;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_posts);
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_interstital));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {

            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        arrayPosts = new ArrayList<>();
        postAdapter = new PostAdapter(PostsActivity.this, arrayPosts);

        // Three columns of post thumbnails.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(postAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        getPosts();
    }

    /**
     * Loads the user's posts; for the viewer service only videos are kept.
     */
    public void getPosts() {
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url("http://api.example/api/user.php?uname=" + App.getPreferences().getString("username", ""))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                // A network failure only logs and shows the retry message; the grid stays empty.
                showError(R.string.try_again);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a string once, since a response body can only be
                // consumed one time.
                final String res = response.body().string();
                Gson gson = new Gson();
                BaseResponse data = null;
                Log.d(TAG, res);
                try {
                    // A body that is not a JSON object, or that lacks
                    // "edge_owner_to_timeline_media", throws JSONException, shows "user not found"
                    // and leaves data null, so nothing is added.
                    data = gson.fromJson(new JSONObject(res).getJSONObject("edge_owner_to_timeline_media").toString(), BaseResponse.class);
                    Log.d(TAG, ">" + data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(R.string.user_not_found);
                }
                if (data != null) {
                    // The result is copied into a final local so the Runnable can capture it.
                    final BaseResponse posts = data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < posts.getEdges().size(); i++) {
                                // A missing extra reads as 0, and any service other than VIEWER
                                // keeps every edge: of five posts with two videos, the viewer flow
                                // lists two and the like flow lists five.
                                if (getIntent().getIntExtra("service", 0) == Constants.VIEWER) {
                                    if (posts.getEdges().get(i).node.isIs_video())
                                        arrayPosts.add(posts.getEdges().get(i));
                                } else {
                                    arrayPosts.add(posts.getEdges().get(i));
                                }
                                postAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

            }
        });

    }
}
