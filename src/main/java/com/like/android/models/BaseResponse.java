/*
 * Holds the post list parsed from a response's edges array.
 */
package com.like.android.models;

import java.util.ArrayList;

public class BaseResponse {

    /**
     * Starts empty, so getEdges never returns null when the field is absent.
     */
    private ArrayList<Post> edges = new ArrayList<>();

    public ArrayList<Post> getEdges() {
        return edges;
    }

}
