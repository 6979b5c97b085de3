/*
 * Maps one post JSON object: a node with a type name, shortcode, thumbnail URL, a video flag and a
 * nested like count. The nested classes are inner, not static, and mirror the JSON nesting field
 * by field.
 */
package com.like.android.models;

import java.io.Serializable;

public class Post implements Serializable {

    public node node;

    public class node implements Serializable {

        public edge_liked_by edge_liked_by;
        /**
         * The field names match the JSON keys, since nothing here renames them.
         */
        private String __typename, shortcode, thumbnail_src;
        private boolean is_video;

        public node() {
        }

        public node(String __typename, String shortcode, String thumbnail_src, boolean is_video) {
            this.__typename = __typename;
            this.shortcode = shortcode;
            this.thumbnail_src = thumbnail_src;
            this.is_video = is_video;
        }

        public String get__typename() {
            return __typename;
        }

        public String getShortcode() {
            return shortcode;
        }

        public String getThumbnail_src() {
            return thumbnail_src;
        }

        public boolean isIs_video() {
            return is_video;
        }

        public class edge_liked_by implements Serializable {
            /**
             * Kept as a String, unlike the int counts in User.
             */
            private String count;

            public String getCount() {
                return count;
            }
        }
    }
}
