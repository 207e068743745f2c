package com.zenmevan.idreamstartup.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel showing the adapter's item views, the current item centred between two lines and
 * its text darker than the rest. Dragging or flinging moves the current item; on release the wheel
 * settles on the item nearest the centre. Every change of the current item is reported to the
 * changing listeners.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int CURRENT_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private WheelViewAdapter viewAdapter;
    // One item view, rebound for every row that is measured or drawn
    private View itemView;
    private int currentItem;
    // How far the current item is drawn above the centre, in pixels
    private int offset;
    private int lastScrollY;
    private boolean flinging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(itemHeight / 40f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollItems((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                lastScrollY = currentItem * itemHeight + offset;
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, 0, (getItemsCount() - 1) * itemHeight);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Shows the items of viewAdapter and follows its data changes. The current item is kept when
     * still in range, otherwise clamped.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemView = null;
        scroller.forceFinished(true);
        offset = 0;
        dataObserver.onChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index (clamped to the items) the current item and tells the changing listeners. When
     * animated, the wheel scrolls from where it stands to the new item.
     */
    public void setCurrentItem(int index, boolean animated) {
        index = Math.max(0, Math.min(index, getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        scroller.forceFinished(true);
        offset = animated ? offset + (currentItem - index) * itemHeight : 0;
        justify();
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Moves the items up by dy pixels, passing the current item on to whichever item crosses the
     * centre; the first and last items stop at the centre.
     */
    private void scrollItems(int dy) {
        int count = getItemsCount();
        offset += dy;
        // The offset is updated before each change, so a listener may set another item safely
        while (offset > itemHeight / 2 && currentItem < count - 1) {
            offset -= itemHeight;
            changeCurrentItem(currentItem + 1);
        }
        while (offset < -itemHeight / 2 && currentItem > 0) {
            offset += itemHeight;
            changeCurrentItem(currentItem - 1);
        }
        if (currentItem <= 0 && offset < 0 || currentItem >= count - 1 && offset > 0) {
            offset = 0;
        }
        invalidate();
    }

    /**
     * Scrolls the current item back to the centre.
     */
    private void justify() {
        flinging = false;
        lastScrollY = 0;
        if (offset != 0) {
            scroller.startScroll(0, 0, 0, -offset);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int dy = scroller.getCurrY() - lastScrollY;
        lastScrollY = scroller.getCurrY();
        if (flinging) {
            scrollItems(dy);
            if (scroller.isFinished()) {
                justify();
            }
        } else {
            offset += dy;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private View itemView(int index) {
        itemView = viewAdapter.getItem(index, itemView, null);
        return itemView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            View view = itemView(i);
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = Math.max(width, view.getMeasuredWidth());
        }
        setMeasuredDimension(resolveSize(width + itemHeight / 2, widthMeasureSpec),
                resolveSize(VISIBLE_ITEMS * itemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int top = (getHeight() - itemHeight) / 2;
        int first = Math.max(0, currentItem + (offset - top) / itemHeight - 1);
        int last = Math.min(getItemsCount() - 1, currentItem + (getHeight() - top + offset) / itemHeight + 1);
        for (int i = first; i <= last; i++) {
            View view = itemView(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(i == currentItem ? CURRENT_COLOR : OTHER_COLOR);
            }
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(0, top + (i - currentItem) * itemHeight - offset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, top, width, top, linePaint);
        canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);
    }
}
