// Replacement of the SignSeekBar library, which no reachable registry serves: a plain SeekBar from the
// configured min to max; the sign above the thumb, its unit and sections are not drawn.
package com.zhouyou.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SignSeekBar extends SeekBar {

    private ConfigBuilder configBuilder = new ConfigBuilder();

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressFloat is just the int progress, so it never has a fraction, unlike
                // SignSeekBar's own float value.
                listener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
                if (!fromUser)
                    listener.getProgressOnFinally(SignSeekBar.this, progress, progress, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.getProgressOnActionUp(SignSeekBar.this, getProgress(), getProgress());
                listener.getProgressOnFinally(SignSeekBar.this, getProgress(), getProgress(), true);
            }
        });
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public class ConfigBuilder {

        private float min, max;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder setUnit(String unit) {
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            return this;
        }

        public ConfigBuilder signTextSize(int signTextSize) {
            return this;
        }

        public ConfigBuilder sectionTextPosition(int sectionTextPosition) {
            return this;
        }

        public void build() {
            // Bounds are cut to int, so a min of 0.5 becomes 0; SignSeekBar keeps float bounds.
            setMax((int) max);
            setMin((int) min);
            setProgress((int) min);
        }
    }
}
