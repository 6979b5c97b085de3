// Replacement of the FiveStars library's listener, which no reachable registry serves.
package angtrim.com.fivestarslibrary;

public interface ReviewListener {

    void onReview(int stars);
}
