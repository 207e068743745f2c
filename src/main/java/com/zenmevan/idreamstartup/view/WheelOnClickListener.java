/*
 * Receives a popup's cancel and done labels and its left and right wheels.
 */
package com.zenmevan.idreamstartup.view;

import android.widget.TextView;

public interface WheelOnClickListener {

    void OnClickListener(TextView tvCancel, TextView tvDone, WheelView wheelView_Left, WheelView wheelView_Right);
}
