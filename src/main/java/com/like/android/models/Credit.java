/*
 * Holds the wheel response: the credit amount, a message to display, and whether a spin was
 * granted.
 */
package com.like.android.models;

import java.io.Serializable;

public class Credit implements Serializable {

    /**
     * Matched exactly against 0.25, 0.5, 0.75 and 1.0 in WheelActivity.
     */
    public float credit;
    public String message;
    public boolean result;

    public float getCredit() {
        return credit;
    }

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

}
