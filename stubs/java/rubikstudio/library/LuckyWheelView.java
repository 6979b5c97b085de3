// Replacement of the LuckyWheel library, which no reachable registry serves: draws one slot per item
// in its colour with its text, under a pointer at the top, and spins to the slot the caller names.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {

    private List<LuckyItem> data = new ArrayList<>();
    private int round = 3;
    private float angle;
    private LuckyRoundItemSelectedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface LuckyRoundItemSelectedListener {

        void LuckyRoundItemSelected(int index);
    }

    public void setData(List<LuckyItem> data) {
        this.data = data;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Spins round turns and stops with slot index, counted from 1, under the pointer.
     */
    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / data.size();
        // slots are drawn clockwise from 3 o'clock; the pointer stands at 270 degrees
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360, 360 * round + 270 - (index - 0.5f) * sweep);
        animator.setDuration(round * 1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.LuckyRoundItemSelected(index);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float sweep = 360f / data.size();
        paint.setTextSize(size / 12);
        canvas.save();
        canvas.rotate(angle, size / 2, size / 2);
        // Only colour and text are drawn and the icon field is never read; the library also draws
        // each item's icon in its slot.
        for (int i = 0; i < data.size(); i++) {
            paint.setColor(data.get(i).color);
            canvas.drawArc(0, 0, size, size, i * sweep, sweep, true, paint);
            paint.setColor(Color.WHITE);
            double middle = Math.toRadians((i + 0.5) * sweep);
            canvas.drawText(data.get(i).text, size / 2 + (float) Math.cos(middle) * size / 3,
                    size / 2 + (float) Math.sin(middle) * size / 3, paint);
        }
        canvas.restore();
        Path pointer = new Path();
        pointer.moveTo(size / 2 - size / 20, 0);
        pointer.lineTo(size / 2 + size / 20, 0);
        pointer.lineTo(size / 2, size / 10);
        paint.setColor(Color.BLACK);
        canvas.drawPath(pointer, paint);
    }
}
