/*
 * Binds MeFragment's annotated fields to views found by id in the given root view, and wires five
 * rows to the fragment's onViewClicked through debouncing click listeners. The constructor fills
 * the fragment's fields and keeps its own references to the clickable rows. unbind clears both
 * sets of references and detaches the listeners, and it may be called only once.
 */
package com.zenmevan.idreamstartup.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmevan.idreamstartup.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind nulls it and uses that to detect a second call.
   */
  private MeFragment target;

  /**
   * Kept separately because unbind nulls the fragment's fields before detaching listeners, and it
   * still needs these views then.
   */
  private View rlTeamView;
  private View rlYuYueView;
  private View rlHuoDongView;
  private View rlOpenRecordView;
  private View rlSetView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused for each clickable row: found once, then both cast into the field and given a
    // listener.
    View view;
    target.tvMe = Utils.findRequiredViewAsType(source, R.id.tv_me, "field 'tvMe'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tvWork'", TextView.class);
    // No cast is needed here because tvLine is declared as a plain View.
    target.tvLine = Utils.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.ivCompany = Utils.findRequiredViewAsType(source, R.id.iv_company, "field 'ivCompany'", CircleImageView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", CircleImageView.class);
    target.rlName = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.iv_one, "field 'ivOne'", ImageView.class);
    // The description names both the field and the click method, so a failure message points to
    // either binding.
    view = Utils.findRequiredView(source, R.id.rl_team, "field 'rlTeam' and method 'onViewClicked'");
    target.rlTeam = Utils.castView(view, R.id.rl_team, "field 'rlTeam'", RelativeLayout.class);
    rlTeamView = view;
    // The debouncing wrapper drops rapid repeat taps, so a double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, so onViewClicked can pick its target screen from the view's id.
        target.onViewClicked(p0);
      }
    });
    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.iv_two, "field 'ivTwo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_yu_yue, "field 'rlYuYue' and method 'onViewClicked'");
    target.rlYuYue = Utils.castView(view, R.id.rl_yu_yue, "field 'rlYuYue'", RelativeLayout.class);
    rlYuYueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivThree = Utils.findRequiredViewAsType(source, R.id.iv_three, "field 'ivThree'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_huo_dong, "field 'rlHuoDong' and method 'onViewClicked'");
    target.rlHuoDong = Utils.castView(view, R.id.rl_huo_dong, "field 'rlHuoDong'", RelativeLayout.class);
    rlHuoDongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFour = Utils.findRequiredViewAsType(source, R.id.iv_four, "field 'ivFour'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_open_record, "field 'rlOpenRecord' and method 'onViewClicked'");
    target.rlOpenRecord = Utils.castView(view, R.id.rl_open_record, "field 'rlOpenRecord'", RelativeLayout.class);
    rlOpenRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFifth = Utils.findRequiredViewAsType(source, R.id.iv_fifth, "field 'ivFifth'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_set, "field 'rlSet' and method 'onViewClicked'");
    target.rlSet = Utils.castView(view, R.id.rl_set, "field 'rlSet'", RelativeLayout.class);
    rlSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind fails fast, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding no longer holds the fragment even if a later
    // step throws.
    this.target = null;

    target.tvMe = null;
    target.tvName = null;
    target.tvWork = null;
    target.tvLine = null;
    target.ivCompany = null;
    target.tvCompanyName = null;
    target.ivPhoto = null;
    target.rlName = null;
    target.ivOne = null;
    target.rlTeam = null;
    target.ivTwo = null;
    target.rlYuYue = null;
    target.ivThree = null;
    target.rlHuoDong = null;
    target.ivFour = null;
    target.rlOpenRecord = null;
    target.ivFifth = null;
    target.rlSet = null;

    // The rows are reached through the saved copies because target.rlTeam and the rest were
    // already nulled above.
    rlTeamView.setOnClickListener(null);
    rlTeamView = null;
    rlYuYueView.setOnClickListener(null);
    rlYuYueView = null;
    rlHuoDongView.setOnClickListener(null);
    rlHuoDongView = null;
    rlOpenRecordView.setOnClickListener(null);
    rlOpenRecordView = null;
    rlSetView.setOnClickListener(null);
    rlSetView = null;
  }
}
