/*
 * Maps a user JSON object: id, username, profile picture URL, privacy flag, and nested follower
 * and media counts. The inner classes follow the JSON nesting, with counts parsed as int.
 */
package com.like.android.models;

import java.io.Serializable;

public class User implements Serializable {

    private String id, username, profile_pic_url;
    private edge_followed_by edge_followed_by;
    private edge_owner_to_timeline_media edge_owner_to_timeline_media;
    private boolean is_private;

    //The id of the user
    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public edge_followed_by getEdge_followed_by() {
        return edge_followed_by;
    }

    public edge_owner_to_timeline_media getEdge_owner_to_timeline_media() {
        return edge_owner_to_timeline_media;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public boolean isIs_private() {
        return is_private;
    }

    public class edge_followed_by implements Serializable {

        private int count;

        public int getCount() {
            return count;
        }
    }

    public class edge_owner_to_timeline_media implements Serializable {

        private int count;
        /**
         * Holds a single Post, not a list, under the same name as the enclosing object.
         */
        private Post edge_owner_to_timeline_media;

        public int getCount() {
            return count;
        }

        /**
         * Returns that single Post.
         */
        public Post getPosts() {
            return edge_owner_to_timeline_media;
        }
    }
}
