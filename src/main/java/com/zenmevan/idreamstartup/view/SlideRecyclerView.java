package com.zenmevan.idreamstartup.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * RecyclerView whose rows can be dragged left to uncover a menu. A row's root is a ViewGroup whose
 * last child, the menu, lies beyond the row's visible width; dragging scrolls the row root with
 * scrollTo until the menu is fully shown. On release the row opens when more than half the menu
 * is shown, otherwise it closes. Only one row stays open: touching another row closes it. Taps are
 * not intercepted, so they reach the row's own click listeners, the uncovered menu included.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private final Scroller scroller;
    // Row under the finger, the row left open and the row the scroller moves
    private View touchRow;
    private View openRow;
    private View animRow;
    private int maxSlide;
    private float downX;
    private float downY;
    private int startScrollX;
    private boolean sliding;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                sliding = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    animRow.scrollTo(scroller.getCurrX(), 0);
                }
                touchRow = findChildViewUnder(x, y);
                if (openRow != null && openRow != touchRow) {
                    smoothSlide(openRow, 0);
                }
                maxSlide = slideRange(touchRow);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSlide(e)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Starts sliding the touched row on a sideways move past the slop. Asked from both touch
     * methods: a touch that no child took goes on to onTouchEvent without further intercept calls.
     */
    private boolean startSlide(MotionEvent e) {
        float dx = Math.abs(e.getX() - downX);
        if (maxSlide > 0 && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
            sliding = true;
            downX = e.getX();
            startScrollX = touchRow.getScrollX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding && !(e.getActionMasked() == MotionEvent.ACTION_MOVE && startSlide(e))) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = startScrollX + (int) (downX - e.getX());
                touchRow.scrollTo(Math.max(0, Math.min(scrollX, maxSlide)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                smoothSlide(touchRow, touchRow.getScrollX() > maxSlide / 2 ? maxSlide : 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * How far the row can scroll: the distance from the visible right edge to the menu's right.
     */
    private int slideRange(View row) {
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() == 0) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        View menu = group.getChildAt(group.getChildCount() - 1);
        int visibleWidth = Math.min(row.getWidth(), getWidth() - row.getLeft());
        return Math.max(0, menu.getRight() - visibleWidth);
    }

    private void smoothSlide(View row, int toScrollX) {
        animRow = row;
        openRow = toScrollX > 0 ? row : null;
        scroller.startScroll(row.getScrollX(), 0, toScrollX - row.getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            animRow.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * A row leaving the list is closed at once, so its view comes back closed when reused.
     */
    @Override
    public void onChildDetachedFromWindow(View child) {
        if (child == animRow) {
            scroller.forceFinished(true);
        }
        if (child == openRow) {
            openRow = null;
        }
        child.scrollTo(0, 0);
    }
}
