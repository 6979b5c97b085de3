/*
 * Robolectric tests drive each screen end to end against an HTTP backend reached through the JVM's
 * http.proxyPort. startBackend launches stubs/server/Backend.java once per class when nothing
 * listens on that port. Each test gets a new Android ID, so the backend sees a new device with
 * zero credit. Helpers seed preferences, run the main looper until background replies land, and
 * read the newest Snacky message. Assertions check both what a screen shows and what it stores
 * under keys such as credit, username and max_like.
 */
package com.like.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.like.android.activities.BuyCreditActivity;
import com.like.android.activities.CreditActivity;
import com.like.android.activities.LoginActivity;
import com.like.android.activities.MainActivity;
import com.like.android.activities.PostsActivity;
import com.like.android.activities.PurchaseActivity;
import com.like.android.activities.WheelActivity;
import com.like.android.utils.App;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's screens, run against stubs/server (started here if not running) through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // An unset property makes parseInt throw, so the test run must supply the proxy port.
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        if (!listening(port)) {
            // Output and errors both go to target/backend.log, and the shutdown hook ends the
            // process when the JVM exits.
            final Process backend = new ProcessBuilder("java", "stubs/server/Backend.java", String.valueOf(port))
                    .redirectOutput(new File("target/backend.log")).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
            // Polls at most 300 times, 100 ms apart, about 30 seconds; if the server is still not
            // up, the tests run anyway and fail on their own timeouts.
            for (int i = 0; i < 300 && !listening(port); i++)
                Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        // A successful connect means something is listening; any exception, such as a refused
        // connection, counts as not listening.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void newDevice() {
        // nanoTime gives every test a different ID, so backend state kept per device does not
        // carry over between tests; BaseActivity reads the ID in onCreate.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-" + System.nanoTime());
    }

    /** Runs the main looper until the condition holds, as OkHttp's and Glide's threads post to it. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass, with a 15-second deadline; each pass sleeps
        // 20 ms in real time and then advances the looper by 20 ms, so work posted through
        // runOnUiThread gets to run.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The text of the newest Snacky message on the activity, or "". */
    private static String snack(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layout is the content view's first child and a Snacky message is expected as a later
        // child, so fewer than two children means no message; the last child is read as a
        // TextView.
        return content.getChildCount() < 2 ? "" : ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }

    private static float credit() {
        // The default of -1 tells a balance that was never stored apart from a stored 0.
        return App.getPreferences().getFloat("credit", -1);
    }

    private static void login(String username) {
        // Writes the account keys directly and skips the login request; user_id is not set.
        App.getPreferences().edit().putString("username", username).putInt("follower", 250).putInt("posts", 4)
                .putString("photo", "http://api.example/img/photo.png").commit();
    }

    @Test
    public void startWithoutUserOpensLogin() {
        // With no stored username, the home screen finishes itself and opens login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginSavesPublicAccountAndOpensHome() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUsername)).setText("alice");
        activity.findViewById(R.id.btnLogin).performClick();
        // The backend is expected to answer alice as a public account with id 1001, 250 followers
        // and 4 posts, as the checks below show.
        await(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alice", App.getPreferences().getString("username", ""));
        assertEquals("1001", App.getPreferences().getString("user_id", ""));
        assertEquals("http://api.example/img/photo.png", App.getPreferences().getString("photo", ""));
        assertEquals(250, App.getPreferences().getInt("follower", 0));
        assertEquals(4, App.getPreferences().getInt("posts", 0));
    }

    @Test
    public void loginRefusesEmptyPrivateAndUnknownAccounts() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With an empty field, the warning is shown synchronously, so no waiting is needed.
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.enter_username), snack(activity));
        ((EditText) activity.findViewById(R.id.etUsername)).setText("bob");
        activity.findViewById(R.id.btnLogin).performClick();
        // bob is expected to be private and nobody to be unknown; neither stores a username nor
        // finishes the screen.
        await(() -> snack(activity).equals(activity.getString(R.string.private_account)));
        ((EditText) activity.findViewById(R.id.etUsername)).setText("nobody");
        activity.findViewById(R.id.btnLogin).performClick();
        await(() -> snack(activity).equals(activity.getString(R.string.user_not_found)));
        assertFalse(activity.isFinishing());
        assertEquals("", App.getPreferences().getString("username", ""));
    }

    @Test
    public void homeShowsAccountAndLogoutClearsSession() throws Exception {
        login("alice");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("alice", ((TextView) main.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("250 followers", ((TextView) main.findViewById(R.id.tvFollowers)).getText().toString());
        assertEquals("4 posts", ((TextView) main.findViewById(R.id.tvPosts)).getText().toString());
        // Glide loads the photo on its own threads, so the test waits until a drawable is set.
        await(() -> ((ImageView) main.findViewById(R.id.ivPhoto)).getDrawable() != null);

        main.findViewById(R.id.ibLogout).performClick();
        // Logout needs no waiting because clearSession finishes the screen at once.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", App.getPreferences().getString("username", ""));
    }

    @Test
    public void everyScreenStoresConfigAndShowsBalance() throws Exception {
        final CreditActivity activity = Robolectric.buildActivity(CreditActivity.class).setup().get();
        // All config values are written in one commit, so once max_like reads 1000 the other
        // values are stored as well.
        await(() -> App.getPreferences().getInt("max_like", 0) == 1000);
        assertEquals(0.02f, App.getPreferences().getFloat("price_follower", 0), 0);
        assertEquals(50, App.getPreferences().getInt("min_viewer", 0));
        assertEquals(5, App.getPreferences().getInt("video_limit", 0));
        assertEquals("com.like.android", App.getPreferences().getString("custom_link", ""));
        // A new device starts with 0 credit, which the title shows as 0.00.
        await(() -> activity.getTitle().toString().equals("Credit: 0.00"));
    }

    @Test
    public void postsShowOnlyVideosForViewsAndOpenPurchase() throws Exception {
        login("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnViewer).performClick();
        // Only create is run here, so the activity has not started yet.
        ActivityController<PostsActivity> controller = Robolectric.buildActivity(PostsActivity.class, shadowOf(main).getNextStartedActivity()).create();
        PostsActivity posts = controller.get();
        final RecyclerView grid = posts.findViewById(R.id.recycler_view);
        // The looper does not run during this sleep, so a count above 0 here would mean the list
        // changed off the UI thread.
        Thread.sleep(1000); // the answer is in by now, but the grid's list may change only on the UI thread
        assertEquals(0, grid.getAdapter().getItemCount());
        controller.start().resume().visible();
        // The viewer service, 3, lists only the two video posts, and the first of them is A2.
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent purchase = shadowOf(posts).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(3, purchase.getIntExtra("service", 0));
        assertEquals("A2", purchase.getStringExtra("id"));
        assertEquals("http://api.example/img/video.png", purchase.getStringExtra("thumbnail"));

        // Service 2 lists all four posts.
        final RecyclerView all = Robolectric.buildActivity(PostsActivity.class, new Intent().putExtra("service", 2)).setup().get()
                .findViewById(R.id.recycler_view);
        await(() -> all.getAdapter().getItemCount() == 4);
    }

    private static PurchaseActivity purchase(Intent intent) {
        // Seeds the like limits and price before setup, so the seek bar range and the cost are
        // known values.
        App.getPreferences().edit().putInt("min_like", 10).putInt("max_like", 1000).putFloat("price_like", 0.01f).commit();
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    @Test
    public void purchaseShowsUnitsAndPriceAndWarnsOnNoUnits() {
        PurchaseActivity activity = purchase(new Intent().putExtra("service", 2).putExtra("id", "A1"));
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        assertEquals(10, seekBar.getMin());
        assertEquals(1000, seekBar.getMax());
        // 250 units at 0.01 each cost 2.50 credits.
        seekBar.setProgress(250);
        assertEquals("250 units", ((TextView) activity.findViewById(R.id.tvAdet)).getText().toString());
        assertEquals("Buy with 2.50 credits", ((TextView) activity.findViewById(R.id.btnPurchase)).getText().toString());

        // With no service and no id, pressing buy shows select_units.
        PurchaseActivity none = purchase(new Intent());
        none.findViewById(R.id.btnPurchase).performClick();
        assertEquals(none.getString(R.string.select_units), snack(none));
    }

    @Test
    public void orderIsRefusedWithoutCreditAndTakesItOtherwise() throws Exception {
        final PurchaseActivity activity = purchase(new Intent().putExtra("service", 2).putExtra("id", "A1"));
        // A new device has 0 credit, so the first order is refused and the balance stays at 0.
        activity.findViewById(R.id.btnPurchase).performClick();
        await(() -> snack(activity).startsWith("Not enough credit"));
        assertEquals(0f, credit(), 0);

        // A reward adds 1 credit; 30 units at 0.01 then cost 0.30, leaving 0.70.
        activity.credit("reward", 1, "");
        await(() -> credit() == 1f);
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(30);
        activity.findViewById(R.id.btnPurchase).performClick();
        await(() -> snack(activity).equals("Your order has been received"));
        // The tolerance absorbs float rounding of 1 minus 0.3.
        assertEquals(0.7f, credit(), 0.0001);
        assertEquals("Credit: 0.70", activity.getTitle().toString());
    }

    @Test
    public void rewardedVideosCreditUntilTheDailyLimit() throws Exception {
        // The third reward is expected to be refused with daily_limit, leaving the balance at 2.
        App.getPreferences().edit().putInt("video_limit", 2).commit();
        final CreditActivity activity = Robolectric.buildActivity(CreditActivity.class).setup().get();
        activity.findViewById(R.id.btnReward).performClick();
        await(() -> credit() == 1f);
        activity.findViewById(R.id.btnReward).performClick();
        await(() -> credit() == 2f);
        activity.findViewById(R.id.btnReward).performClick();
        await(() -> snack(activity).equals(activity.getString(R.string.daily_limit)));
        assertEquals(2f, credit(), 0);
    }

    private static void rate(Activity activity, int rating) {
        activity.findViewById(R.id.btnRate).performClick();
        // setView places the RatingBar as the first child of the dialog's custom frame.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setRating(rating);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the started activity and any posted work are recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fiveStarRatingCreditsOnceAndOpensTheStore() throws Exception {
        CreditActivity activity = Robolectric.buildActivity(CreditActivity.class).setup().get();
        // The store link asserted below ends with the custom_link value, so the test waits for the
        // config to be stored before rating.
        await(() -> App.getPreferences().contains("custom_link"));
        // Four stars open nothing here, so this screen's bound must be above 4.
        rate(activity, 4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        rate(activity, 5);
        assertEquals("https://play.google.com/store/apps/details?id=com.like.android",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // After a five-star rating, 1 credit is added and rate is stored, and a newly opened
        // screen then disables the button.
        await(() -> credit() == 1f);
        assertTrue(App.getPreferences().getBoolean("rate", false));
        assertFalse(Robolectric.buildActivity(CreditActivity.class).setup().get().findViewById(R.id.btnRate).isEnabled());
    }

    @Test
    public void wheelSpinsToThePrizeAndShowsTheMessage() throws Exception {
        ActivityController<WheelActivity> controller = Robolectric.buildActivity(WheelActivity.class).setup();
        final WheelActivity activity = controller.get();
        // no spin, and so no message, before a prize
        for (int i = 0; i < 24; i++) {
            // Twenty-four steps of 250 ms advance six seconds of looper time, and the content view
            // still holds only its layout child.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
        String port = System.setProperty("http.proxyPort", "1"); // nothing listens there: the request fails
        try {
            // The failed request must both dismiss the progress dialog and show try_again.
            activity.findViewById(R.id.play).performClick();
            await(() -> snack(activity).equals(activity.getString(R.string.try_again)));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        activity.findViewById(R.id.play).performClick();
        // With the real port restored, the request succeeds, and the dialog closing marks the
        // point where the prize has been stored.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        final float prize = credit();
        // The prize must be one of four quarter steps.
        assertTrue(prize == 0.25f || prize == 0.5f || prize == 0.75f || prize == 1f);
        controller.pause().resume();
        // The win message is expected after the pause and resume, with the amount written as Java
        // prints a float, such as 0.25.
        await(() -> snack(activity).equals("You won " + prize + " credit"));
    }

    @Test
    public void creditPacksAddNothingUnpaidAndTheirCreditWhenPaid() throws Exception {
        final BuyCreditActivity activity = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        ViewGroup packs = activity.findViewById(R.id.packs);
        packs.getChildAt(0).performClick();
        // Without payment, the first pack fails at once with not_paid and credits nothing.
        assertEquals(activity.getString(R.string.not_paid), snack(activity));
        // The second pack is expected to add 50 credits while purchases are set to pay; the
        // finally block sets them back so the other tests are unaffected.
        BillingProcessor.pays(true);
        try {
            packs.getChildAt(1).performClick();
            await(() -> credit() == 50f);
        } finally {
            BillingProcessor.pays(false);
        }
    }
}
