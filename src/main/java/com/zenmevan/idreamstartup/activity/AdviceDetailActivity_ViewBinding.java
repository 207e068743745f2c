/*
 * Connects AdviceDetailActivity's annotated view fields and its back-area click to views found
 * under a root view, and clears them again on unbind. Each lookup fails if its id is missing, so
 * the constructor can only run once the activity's layout is inflated. unbind reverses every
 * assignment and can succeed only once per binding.
 */
package com.zenmevan.idreamstartup.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmevan.idreamstartup.R;

public class AdviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; its being null marks the bindings as already
   * cleared.
   */
  private AdviceDetailActivity target;

  /**
   * Held separately so unbind can detach the click listener after the activity's llBack field has
   * been nulled.
   */
  private View llBackView;

  @UiThread
  public AdviceDetailActivity_ViewBinding(AdviceDetailActivity target) {
    // The window's decor view is used as the root, so any id in the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdviceDetailActivity_ViewBinding(final AdviceDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks ll_back.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // Butter Knife's debouncing listener ignores a second click that arrives before the first one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Each call looks the view up and casts it in one step; a missing id or a wrong view type
    // fails with the quoted field name in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivAdvice = Utils.findRequiredViewAsType(source, R.id.iv_advice, "field 'ivAdvice'", ImageView.class);
    target.tvAdvice = Utils.findRequiredViewAsType(source, R.id.tv_advice, "field 'tvAdvice'", TextView.class);
    target.tvAdviceTime = Utils.findRequiredViewAsType(source, R.id.tv_advice_time, "field 'tvAdviceTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.rlAdvice = Utils.findRequiredViewAsType(source, R.id.rl_advice, "field 'rlAdvice'", RelativeLayout.class);
    target.ivPingLun = Utils.findRequiredViewAsType(source, R.id.iv_ping_lun, "field 'ivPingLun'", ImageView.class);
    target.tvReplayName = Utils.findRequiredViewAsType(source, R.id.tv_replay_name, "field 'tvReplayName'", TextView.class);
    target.tvReplayContent = Utils.findRequiredViewAsType(source, R.id.tv_replay_content, "field 'tvReplayContent'", TextView.class);
    target.tvReplayTime = Utils.findRequiredViewAsType(source, R.id.tv_replay_time, "field 'tvReplayTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdviceDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.tvTitle = null;
    target.rlTitle = null;
    target.ivAdvice = null;
    target.tvAdvice = null;
    target.tvAdviceTime = null;
    target.tvStatus = null;
    target.rlAdvice = null;
    target.ivPingLun = null;
    target.tvReplayName = null;
    target.tvReplayContent = null;
    target.tvReplayTime = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
