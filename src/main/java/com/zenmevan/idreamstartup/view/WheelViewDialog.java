/*
 * PopupWindow holding up to three wheel pickers over lists of items. The constructor inflates the
 * layout and looks up its views, then a show method gives each non-null list an ArrayWheelAdapter
 * and makes that wheel visible. The caller attaches cancel and done behaviour through
 * setWheelOnclickListener and hears about dismissal through SetPopUpDismissClick. Putting the
 * window on screen is left to the caller through the PopupWindow API.
 */
package com.zenmevan.idreamstartup.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmevan.idreamstartup.R;

import java.util.ArrayList;

/**
 * WheelView滚动的View
 */
public class WheelViewDialog<T>  extends PopupWindow {
    private WheelView wheelView_Left;
    private WheelView wheelView_Right;
    private WheelView wheelView_Middle;
    private TextView tv_middle_hint;
    private LinearLayout ly_Title;
    private Context context;
    private View mMenuView;
    private TextView tv_wheel_cancel,tv_wheel_done;
    int index = -1;
    public WheelViewDialog(Context activity) {
        context = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are ignored and the window size set
        // below applies instead.
        mMenuView = inflater.inflate(R.layout.dialog_wheel_view, null);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.phone_popupAnimation);
        //实例化一个灰色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xFF888888);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The dismiss listener reads the callback field when the window closes, so a callback set
        // later with SetPopUpDismissClick is still used; without one, dismissal does nothing
        // extra.
        this
                .setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (msetPopUpDismissClickListener != null) {
                            msetPopUpDismissClickListener.DismissClick();
                        }
                    }
                });
        // Must run after the inflation above, because init looks up every wheel and label inside
        // mMenuView.
        init();
    }


    /**
     * Two-wheel variant for the invite-time picker. It sets a white title bar and the hint text,
     * fills the wheels and selects the given index on the right wheel; it returns the index
     * parameter, not the field, unchanged.
     */
    public int ShowDialog( ArrayList<T> wheelView_left,
                         ArrayList<String> wheelView_right,int index ) {
        ly_Title.setBackgroundColor(context.getResources().getColor(R.color.white));
        tv_middle_hint.setText(context.getResources().getString(R.string.inviter_time));
        // A null list leaves that wheel's visibility as the layout set it and keeps its current
        // adapter.
        if (wheelView_left != null) {
            wheelView_Left.setVisibility(View.VISIBLE);
            wheelView_Left.setViewAdapter(new ArrayWheelAdapter<T>(context,
                    wheelView_left));
        }
        if (wheelView_right != null) {
            wheelView_Right.setVisibility(View.VISIBLE);
            wheelView_Right.setViewAdapter(new ArrayWheelAdapter<String>(context,
                    wheelView_right));
            // The selection applies only when a right-hand list is given; with a null list the
            // index is still returned but nothing is selected.
            wheelView_Right.setCurrentItem(index);
        }
        return index;
    }

    /**
     * 显示左、中、右三个选择器
     *
     * @param wheelView_left
     * @param wheelView_middle
     * @param wheelView_right
     */
    public WheelViewDialog showSelectDialog(
            ArrayList<T> wheelView_left,
                                            ArrayList<T> wheelView_middle,
                                            ArrayList<T> wheelView_right) {
        // Each of the three lists is applied on its own, so any combination of wheels can be
        // shown; calling again with a new list replaces that wheel's adapter.
        if (wheelView_left != null) {
            wheelView_Left.setVisibility(View.VISIBLE);
            wheelView_Left.setViewAdapter(new ArrayWheelAdapter<T>(context,
                    wheelView_left));
        }
        if (wheelView_middle != null) {
            wheelView_Middle.setVisibility(View.VISIBLE);
            wheelView_Middle.setViewAdapter(new ArrayWheelAdapter<T>(context,
                    wheelView_middle));
        }
        if (wheelView_right != null) {
            wheelView_Right.setVisibility(View.VISIBLE);
            wheelView_Right.setViewAdapter(new ArrayWheelAdapter<T>(context,
                    wheelView_right));
        }
        // Returns null, so callers keep their own reference to the dialog.
        return null;
    }

    /**
     * 显示左、右两个选择器
     *
     * @param wheelView_left
     * @param wheelView_right
     */
    public WheelViewDialog showSelectDialog(ArrayList<T> wheelView_left,
                                   ArrayList<T> wheelView_right) {
        if (wheelView_left != null) {
            wheelView_Left.setVisibility(View.VISIBLE);
            wheelView_Left.setViewAdapter(new ArrayWheelAdapter<T>(context,
                    wheelView_left));
        }

        if (wheelView_right != null) {
            wheelView_Right.setVisibility(View.VISIBLE);
            wheelView_Right.setViewAdapter(new ArrayWheelAdapter<T>(context,
                    wheelView_right));
        }
        return null;
    }

    /**
     * 只显示左边的选择器
     *
     * @param wheelView_left
     */
    public WheelViewDialog showSelectDialog(ArrayList<T> wheelView_left) {
        if (wheelView_left != null) {
            wheelView_Left.setVisibility(View.VISIBLE);
            wheelView_Left.setViewAdapter(new ArrayWheelAdapter<T>(context,
                    wheelView_left));
        }
        return null;
    }

    private void init() {
        wheelView_Left = mMenuView.findViewById(R.id.wheelView_Left);
        wheelView_Right = mMenuView.findViewById(R.id.wheelView_Right);
        wheelView_Middle = mMenuView.findViewById(R.id.wheelView_Middle);
        tv_wheel_cancel = mMenuView.findViewById(R.id.tv_wheel_cancel);
        tv_wheel_done = mMenuView.findViewById(R.id.tv_wheel_done);
        ly_Title = mMenuView.findViewById(R.id.ly_Title);
        tv_middle_hint = mMenuView.findViewById(R.id.tv_middle_hint);
    }


    /**
     * Wheel's Onclick
     */
    public void setWheelOnclickListener(WheelOnClickListener wheelOnClickListener) {
        // Calls back at once with the views instead of storing the listener, so it must be called
        // after construction, and each call hands over the same views again; the middle wheel is
        // not passed.
        wheelOnClickListener.OnClickListener(tv_wheel_cancel,tv_wheel_done,wheelView_Left,wheelView_Right);

    }


    //popupwindows消失时监听事件

    private SetPopUpDismissClickListener msetPopUpDismissClickListener;

    /**
     * Replaces any earlier dismiss callback; passing null turns the notification off.
     */
    public void SetPopUpDismissClick(
            SetPopUpDismissClickListener SetPopUpDismissClickListener) {
        msetPopUpDismissClickListener = SetPopUpDismissClickListener;
    }

    public interface SetPopUpDismissClickListener {
        public void DismissClick();
    }
}
