/*
 * Button that counts down once start is called. It greys out, disables itself and rewrites its
 * text every second through a Handler until time runs out, then reset restores the label, colour
 * and enabled state. Click listeners set from outside are stored and invoked from the button's own
 * onClick, so the button itself stays the listener registered with the View.
 */
package com.zenmevan.idreamstartup.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenmevan.idreamstartup.R;

public class CountdownButton extends AppCompatButton implements View.OnClickListener{

    /**
     * Countdown length in milliseconds; 60,000 gives a 60-second count, and reset sets it back to
     * this value.
     */
    private long length = 1000 * 60;
    private String beforeText = "获取验证码";
    private String afterText = "秒";
    private Context mContext;
    private Handler handler;

    public CountdownButton(Context context) {
        super(context);
        handler = new Handler();
        mContext = context;
        initView();
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        mContext = context;
        initView();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        mContext = context;
        initView();
    }

    private void initView() {
        // Text given in the layout replaces the default label and becomes the text that reset
        // restores.
        if (!TextUtils.isEmpty(getText())) {
            beforeText = getText().toString().trim();
        }
        setText(beforeText);

        setOnClickListener(this);
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setBeforeText(String beforeText) {
        this.beforeText = beforeText;
    }

    public void setAfterText(String afterText) {
        this.afterText = afterText;
    }

    @Override
    public void setOnClickListener(OnClickListener onclickListener){
        // Only the button itself is registered with the View; any other listener, including null,
        // is kept in onClickListener and called from onClick.
        if(onclickListener instanceof CountdownButton){
            super.setOnClickListener(onclickListener);
        }else{
            this.onClickListener=onclickListener;
        }
    }

    //保留原按钮事件
    private OnClickListener onClickListener;

    @Override
    public void onClick(View v) {

        if(onClickListener!=null){
            onClickListener.onClick(v);
        }
    }

    /**
     * setLength must come before start, because the first label is computed here from length;
     * after each reset, length returns to 60,000 ms.
     */
    public void start(){
        this.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        String leftTime = length / 1000 + afterText;
        setText(leftTime);
        this.setEnabled(false);
        handler.postDelayed(mLoopRunnable, 1000);
    }

    private void clearTimer(){
        handler.removeCallbacks(mLoopRunnable);
    }

    public void reset(){
        this.setEnabled(true);
        this.setTextColor(ContextCompat.getColor(mContext, R.color.bg_me));
        setText(beforeText);
        clearTimer();
        this.length = 1000 * 60;
    }

    /**
     * 定时器，每秒发送一条
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick subtracts one second and shows the rest, so 60000 becomes 59000 and the
            // text becomes 59秒; when length reaches 0 the button is reset at once.
            length -= 1000; // one second

            String leftTime = length / 1000 + afterText;
            setText(leftTime);

            if (length > 0) {
                handler.postDelayed(mLoopRunnable, 1000);
            } else {
                reset();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick here stops the runnable from updating a detached view.
        clearTimer();
        super.onDetachedFromWindow();
    }
}
