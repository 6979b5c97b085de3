/*
 * Builds and shows a rating dialog with a five-star RatingBar, configured through chained setters
 * that each return this. showAfter counts its own calls in preferences and shows the dialog from
 * the n-th call on. Pressing OK hands the chosen stars to onClick, which may open the store page
 * for packageName and then calls either the positive or the negative listener. Cancel has no
 * listener, so that button only closes the dialog.
 */
package com.like.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

/**
 * Asks for a rating from one to five stars; a rating at the upper bound or above
 * opens the store page of the package.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {

    private Context context;
    private String rateText, title, packageName;
    private boolean forceMode;
    /**
     * Ratings at or above this count as good; the default is 4.
     */
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * In force mode every rating opens the store page.
     */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
        return this;
    }

    /**
     * Shows the dialog from the n-th call on.
     */
    public void showAfter(int n) {
        // The counter persists across launches under numOfAccess; showAfter(3) returns silently on
        // the first two calls and shows the dialog on the third and every later call.
        int calls = App.getPreferences().getInt("numOfAccess", 0) + 1;
        App.getPreferences().edit().putInt("numOfAccess", calls).commit();
        if (calls < n)
            return;
        // A new RatingBar is made each time and kept in a field, so onClick reads the bar of the
        // dialog just shown.
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step size of 1 keeps ratings whole, so the int cast in onClick loses nothing.
        ratingBar.setStepSize(1);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int stars = (int) ratingBar.getRating();
        // In force mode even a one-star rating opens the store page, while the listener choice
        // below depends only on upperBound.
        if (forceMode || stars >= upperBound)
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        // Exactly one listener is called: with the default bound, 4 and 5 stars reach
        // reviewListener and 0 to 3 reach negativeReviewListener; a listener that was never set is
        // skipped.
        if (stars >= upperBound) {
            if (reviewListener != null)
                reviewListener.onReview(stars);
        } else if (negativeReviewListener != null)
            negativeReviewListener.onNegativeReview(stars);
    }
}
