/*
 * Holds prices, credit, video limit and min/max service amounts. Each field starts from its stored
 * preference value when an instance is built. When Gson fills one through its no-argument
 * constructor, keys present in the JSON overwrite those values, and absent ones keep the stored
 * value or 0 if none was ever saved.
 */
package com.like.android.models;

import com.like.android.utils.App;
import com.like.android.utils.Constants;

import java.io.Serializable;

public class Config implements Serializable{

    public float follower = App.getPreferences().getFloat(Constants.PRICE_FOLLOWER, 0.0f);
    public float viewer = App.getPreferences().getFloat(Constants.PRICE_VIEWER, 0.0f);
    public float likes = App.getPreferences().getFloat(Constants.PRICE_LIKE, 0.0f);
    /**
     * Starts from the same CREDIT key that WheelActivity writes after each spin.
     */
    public float credit = App.getPreferences().getFloat(Constants.CREDIT, 0.0f);
    /**
     * Only field with no stored default, so it stays null unless the JSON supplies it.
     */
    public String custom_link;
    public int video_limit = App.getPreferences().getInt(Constants.VIDEO_LIMIT, 0);

    /**
     * The min/max pairs are read from separate keys, and nothing here checks that min is at most
     * max.
     */
    public int service_follower_min = App.getPreferences().getInt(Constants.MIN_FOLLOWER, 0);
    public int service_follower_max = App.getPreferences().getInt(Constants.MAX_FOLLOWER, 0);
    public int service_like_min = App.getPreferences().getInt(Constants.MIN_LIKE, 0);
    public int service_like_max = App.getPreferences().getInt(Constants.MAX_LIKE, 0);
    public int service_viewer_min = App.getPreferences().getInt(Constants.MIN_VIEWER, 0);
    public int service_viewer_max = App.getPreferences().getInt(Constants.MAX_VIEWER, 0);

    public float getFollower() {
        return follower;
    }

    public float getViewer() {
        return viewer;
    }

    public float getLikes() {
        return likes;
    }

    public float getCredit() {
        return credit;
    }

    public String getCustom_link() {
        return custom_link;
    }

    public int getVideo_limit() {
        return video_limit;
    }

    public int getService_follower_min() {
        return service_follower_min;
    }

    public int getService_follower_max() {
        return service_follower_max;
    }

    public int getService_like_min() {
        return service_like_min;
    }

    public int getService_like_max() {
        return service_like_max;
    }

    public int getService_viewer_min() {
        return service_viewer_min;
    }

    public int getService_viewer_max() {
        return service_viewer_max;
    }
}
