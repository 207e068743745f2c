package com.zenmevan.idreamstartup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar of the letters A to Z and #, spread evenly over its height. While it is
 * touched, the letter under the finger is highlighted, shown in the TextView given to setTextView
 * and reported to the listener each time it changes; the TextView is hidden again on release.
 */
public class VoiBookSideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int CHOSEN_COLOR = 0xFF3399FF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public VoiBookSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The view that shows the touched letter while the bar is pressed.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float singleHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(textSize, singleHeight * 0.8f));
        float baseline = (singleHeight - paint.ascent() - paint.descent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? CHOSEN_COLOR : TEXT_COLOR);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else {
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (textView != null) {
                    textView.setText(LETTERS[index]);
                    textView.setVisibility(View.VISIBLE);
                }
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        invalidate();
        return true;
    }

    /**
     * Receives the letter now under the finger.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
