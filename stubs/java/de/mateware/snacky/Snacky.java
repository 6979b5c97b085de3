// Replacement of the Snacky library, which no reachable registry serves: shows the text in a bar
// at the bottom of the activity, coloured by its kind, for the time a Snackbar would.
package de.mateware.snacky;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private Activity activity;
        private CharSequence text;
        private int duration, color;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(int text) {
            return setText(activity.getText(text));
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * As Snackbar's: -1 short, 0 long.
         */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder info() {
            color = 0xFF1976D2;
            return this;
        }

        public Builder warning() {
            color = 0xFFE65100;
            return this;
        }

        public Builder error() {
            color = 0xFFC62828;
            return this;
        }

        public void show() {
            final TextView view = new TextView(activity);
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(color);
            view.setPadding(32, 32, 32, 32);
            final ViewGroup content = activity.findViewById(android.R.id.content);
            // Each show adds its own bar over any earlier one; Snackbar shows one at a time.
            content.addView(view, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
            // Every duration but -1 lasts 2750 ms, so -2, which Snackbar keeps until dismissed,
            // times out too.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.removeView(view);
                }
            }, duration == -1 ? 1500 : 2750);
        }
    }
}
