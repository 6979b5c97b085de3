/*
 * Holds shared constants: the API base URL, three numeric codes, and the string keys for stored
 * preferences and extras. Config reads the PRICE_, CREDIT, VIDEO_LIMIT and MIN_/MAX_ keys, and
 * WheelActivity writes CREDIT.
 */
package com.like.android.utils;

public class Constants {

    /**
     * WheelActivity appends "wheel.php?..." directly, so the trailing slash must stay.
     */
    public static final String BASE_URL = "http://api.example/api/";
    /**
     * The three codes are distinct ints 1 to 3, so any comparison must use these constants rather
     * than the string keys below.
     */
    public static final int VIEWER = 3;
    public static final int LIKE = 2;
    public static final int PROFILE = 1;
    public static final String POSTS = "posts";
    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    public static final String PHOTO = "photo";
    public static final String THUMBNAIL = "thumbnail";
    public static final String PLAYER_ID = "player_id";
    public static final String PRICE_FOLLOWER = "price_follower";
    public static final String PRICE_VIEWER = "price_viewer";
    public static final String PRICE_LIKE = "price_like";
    /**
     * Shared by Config's credit default and WheelActivity's save, so renaming it breaks both.
     */
    public static final String CREDIT = "credit";
    public static final String CUSTOM_LINK = "custom_link";
    public static final String VIDEO_LIMIT = "video_limit";
    public static final String ID = "id";
    public static final String SERVICE = "service";
    public static final String FOLLOWER = "follower";
    public static final String MIN_FOLLOWER = "min_follower";
    public static final String MAX_FOLLOWER = "max_follower";
    public static final String MIN_LIKE = "min_like";
    public static final String MAX_LIKE = "max_like";
    public static final String MIN_VIEWER = "min_viewer";
    public static final String MAX_VIEWER = "max_viewer";
}
