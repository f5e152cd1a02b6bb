/*
 * Binds VIPActivity's views to its fields and click handlers, and later removes those bindings.
 * The constructor looks up each view by id under a source view and writes it into the activity's
 * fields. Clickable views get a DebouncingOnClickListener that forwards to target.onClickListener.
 * Those views are also kept in the *Bound fields so unbind can detach their listeners. unbind
 * clears everything once; a second call throws IllegalStateException.
 */
package com.solnero.phototranslation.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnero.phototranslation.R;

/**
 * Every click listener attached here calls the same target.onClickListener, so the activity must
 * tell the sources apart by the clicked view's id.
 */
public class VIPActivity_ViewBinding implements Unbinder {
  private VIPActivity target;

  private View setOutView1Bound;

  private View setOutView2Bound;

  private View setOutView3Bound;

  private View backViewBound;

  private View alyPayViewBound;

  private View weChatPayViewBound;

  private View payButtonBound;

  @UiThread
  public VIPActivity_ViewBinding(VIPActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VIPActivity_ViewBinding(final VIPActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not under source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.setOutView1, "field 'setOutView1' and method 'onClickListener'");
    target.setOutView1 = view;
    setOutView1Bound = view;
    // The debouncing listener drops rapid repeated clicks before forwarding through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setOutView2, "field 'setOutView2' and method 'onClickListener'");
    target.setOutView2 = view;
    setOutView2Bound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setOutView3, "field 'setOutView3' and method 'onClickListener'");
    target.setOutView3 = view;
    setOutView3Bound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // These views are only stored on the activity and get no listener, so they need no *Bound
    // field.
    target.setInView1 = Utils.findRequiredView(source, R.id.setInView1, "field 'setInView1'");
    target.setInView2 = Utils.findRequiredView(source, R.id.setInView2, "field 'setInView2'");
    target.setInView3 = Utils.findRequiredView(source, R.id.setInView3, "field 'setInView3'");
    target.setSelectView1 = Utils.findRequiredView(source, R.id.setSelectView1, "field 'setSelectView1'");
    target.setSelectView2 = Utils.findRequiredView(source, R.id.setSelectView2, "field 'setSelectView2'");
    target.setSelectView3 = Utils.findRequiredView(source, R.id.setSelectView3, "field 'setSelectView3'");
    // Besides the lookup, the view is cast to ImageView, and the call fails if the view has
    // another type.
    target.alyImage = Utils.findRequiredViewAsType(source, R.id.alyImage, "field 'alyImage'", ImageView.class);
    target.weChatImage = Utils.findRequiredViewAsType(source, R.id.weChatImage, "field 'weChatImage'", ImageView.class);
    // backView, alyPayView, weChatPayView and payButton are bound only for clicks and are not
    // stored on the activity; the *Bound field is the only reference that unbind can use.
    view = Utils.findRequiredView(source, R.id.backView, "method 'onClickListener'");
    backViewBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alyPayView, "method 'onClickListener'");
    alyPayViewBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weChatPayView, "method 'onClickListener'");
    weChatPayViewBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.payButton, "method 'onClickListener'");
    payButtonBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPActivity target = this.target;
    // A null target marks bindings that are already cleared, so repeated unbind calls fail instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setOutView1 = null;
    target.setOutView2 = null;
    target.setOutView3 = null;
    target.setInView1 = null;
    target.setInView2 = null;
    target.setInView3 = null;
    target.setSelectView1 = null;
    target.setSelectView2 = null;
    target.setSelectView3 = null;
    target.alyImage = null;
    target.weChatImage = null;

    // Removing the listeners drops the anonymous classes that hold the activity, then the view
    // references are released.
    setOutView1Bound.setOnClickListener(null);
    setOutView1Bound = null;
    setOutView2Bound.setOnClickListener(null);
    setOutView2Bound = null;
    setOutView3Bound.setOnClickListener(null);
    setOutView3Bound = null;
    backViewBound.setOnClickListener(null);
    backViewBound = null;
    alyPayViewBound.setOnClickListener(null);
    alyPayViewBound = null;
    weChatPayViewBound.setOnClickListener(null);
    weChatPayViewBound = null;
    payButtonBound.setOnClickListener(null);
    payButtonBound = null;
  }
}
