/*
 * Connects the views of a layout to FspMainActivity. The constructor looks up each view under the
 * root it is given and stores most of them in the activity's fields. It also gives each toolbar
 * button a click listener that calls one handler on the activity. The binding keeps its own
 * references to the twelve clickable views so that unbind can take their listeners off later.
 * unbind then clears the activity's view fields, and a second call throws.
 */
package com.quaralia.app.project.bjm.widget.fsp.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class FspMainActivity_ViewBinding implements Unbinder {
  /**
   * This stays non-null from construction until unbind. unbind treats null as "already cleared"
   * and throws on a repeat call.
   */
  public FspMainActivity activity;

  /**
   * These twelve clickable views are held only so unbind can remove their listeners. The
   * container, the message list and the user group get no listener, so they are not held here.
   */
  public View videoButton;
  public View microphoneButton;
  public View userButton;
  public View chatButton;
  public View moreButton;
  public View shareFileButton;
  public View shareScreenButton;
  public View shareWriteButton;
  public View setButton;
  public View recordButton;
  public View callButton;
  public View openWbButton;

  /**
   * source is the root searched for every id. Lookups run in declaration order, and the first
   * missing id throws. In that case the fields already assigned stay set, and any later ones stay
   * unset.
   */
  public FspMainActivity_ViewBinding(FspMainActivity activity, View source) {
    this.activity = activity;

    View view;
    // This description string only shows up in the exception thrown when the id is absent from
    // source. It names both the field and the handler that depend on this view.
    view = Utils.findRequiredView(source, R.id.toolbar_btn_video, "field 'm_ivToolbarBtnVideo' and method 'onBtnToolbarVideo'");
    // castView throws if the view found is not a TextView, so changing the widget type in the
    // layout needs a matching change here.
    activity.m_ivToolbarBtnVideo = Utils.castView(view, R.id.toolbar_btn_video, "field 'm_ivToolbarBtnVideo'", TextView.class);
    videoButton = view;
    // Each listener captures the constructor's activity parameter, not the field. Nulling the
    // field in unbind therefore does not stop clicks; only removing the listener does. The
    // debouncing base class drops repeat clicks that arrive before it re-enables itself, so one
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_microphone, "field 'm_ivToolbarBtnAudio' and method 'onBtnToolbarMicrophone'");
    activity.m_ivToolbarBtnAudio = Utils.castView(view, R.id.toolbar_btn_microphone, "field 'm_ivToolbarBtnAudio'", TextView.class);
    microphoneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarMicrophone();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_user, "field 'm_ivToolbarBtnUser' and method 'onBtnToolbarUser'");
    activity.m_ivToolbarBtnUser = Utils.castView(view, R.id.toolbar_btn_user, "field 'm_ivToolbarBtnUser'", TextView.class);
    userButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_chat, "field 'm_ivToolbarBtnChat' and method 'onBtnToolbarChat'");
    activity.m_ivToolbarBtnChat = Utils.castView(view, R.id.toolbar_btn_chat, "field 'm_ivToolbarBtnChat'", TextView.class);
    chatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_more, "field 'm_ivToolbarBtnMore' and method 'onBtnToolbarMore'");
    activity.m_ivToolbarBtnMore = Utils.castView(view, R.id.toolbar_btn_more, "field 'm_ivToolbarBtnMore'", TextView.class);
    moreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_share_file, "field 'm_ivToolbarBtnShareFile' and method 'onBtnToolbarShareFile'");
    activity.m_ivToolbarBtnShareFile = Utils.castView(view, R.id.toolbar_btn_share_file, "field 'm_ivToolbarBtnShareFile'", TextView.class);
    shareFileButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarShareFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_share_screen, "field 'm_ivToolbarBtnShareScreen' and method 'onBtnToolbarShareScreen'");
    activity.m_ivToolbarBtnShareScreen = Utils.castView(view, R.id.toolbar_btn_share_screen, "field 'm_ivToolbarBtnShareScreen'", TextView.class);
    shareScreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarShareScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_share_write, "field 'm_ivToolbarBtnShareWrite' and method 'onBtnToolbarShareWrite'");
    activity.m_ivToolbarBtnShareWrite = Utils.castView(view, R.id.toolbar_btn_share_write, "field 'm_ivToolbarBtnShareWrite'", TextView.class);
    shareWriteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarShareWrite();
      }
    });
    // This container is bound as a field only. It gets no click handler, so unbind just nulls the
    // field.
    activity.m_ivLayoutBtnMore = Utils.findRequiredViewAsType(source, R.id.toolbar_layout_more, "field 'm_ivLayoutBtnMore'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.toolbar_btn_set, "field 'm_ivToolbarBtnSet' and method 'onBtnToolbarSetting'");
    activity.m_ivToolbarBtnSet = Utils.castView(view, R.id.toolbar_btn_set, "field 'm_ivToolbarBtnSet'", TextView.class);
    setButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_record, "field 'm_ivToolbarBtnRecord' and method 'onBtnToolbarRecord'");
    activity.m_ivToolbarBtnRecord = Utils.castView(view, R.id.toolbar_btn_record, "field 'm_ivToolbarBtnRecord'", TextView.class);
    recordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_btn_call, "field 'm_ivToolbarBtnCall' and method 'onBtnToolbarCall'");
    activity.m_ivToolbarBtnCall = Utils.castView(view, R.id.toolbar_btn_call, "field 'm_ivToolbarBtnCall'", TextView.class);
    callButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarCall();
      }
    });
    // The list and the user group are looked up and type-checked in one step, because neither
    // needs a click listener or a held reference.
    activity.m_rvRventMsg = Utils.findRequiredViewAsType(source, R.id.main_rv_event_msg, "field 'm_rvRventMsg'", RecyclerView.class);
    activity.m_fspUserViewGroup = Utils.findRequiredViewAsType(source, R.id.fsp_user_view_group, "field 'm_fspUserViewGroup'", FspUserViewGroup.class);
    // This button gets a handler but no activity field, so unbind removes its listener and does
    // not null any field for it.
    view = Utils.findRequiredView(source, R.id.toolbar_btn_open_wb, "method 'onBtnToolbarOpenWb'");
    openWbButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnToolbarOpenWb();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local variable before it is cleared, so the rest of the method can
    // still reach the activity.
    FspMainActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The field is cleared before any other work, so a later call hits the guard above even if
    // this call fails partway.
    this.activity = null;

    // Fields are nulled in the same order they were bound. The activity then no longer points at
    // these views after unbind.
    activity.m_ivToolbarBtnVideo = null;
    activity.m_ivToolbarBtnAudio = null;
    activity.m_ivToolbarBtnUser = null;
    activity.m_ivToolbarBtnChat = null;
    activity.m_ivToolbarBtnMore = null;
    activity.m_ivToolbarBtnShareFile = null;
    activity.m_ivToolbarBtnShareScreen = null;
    activity.m_ivToolbarBtnShareWrite = null;
    activity.m_ivLayoutBtnMore = null;
    activity.m_ivToolbarBtnSet = null;
    activity.m_ivToolbarBtnRecord = null;
    activity.m_ivToolbarBtnCall = null;
    activity.m_rvRventMsg = null;
    activity.m_fspUserViewGroup = null;

    // Each listener holds the activity, so the view's listener is set to null before the reference
    // to the view is dropped. If unbind runs on a binding whose constructor threw before this view
    // was found, the field is still null and this call fails.
    videoButton.setOnClickListener(null);
    videoButton = null;
    microphoneButton.setOnClickListener(null);
    microphoneButton = null;
    userButton.setOnClickListener(null);
    userButton = null;
    chatButton.setOnClickListener(null);
    chatButton = null;
    moreButton.setOnClickListener(null);
    moreButton = null;
    shareFileButton.setOnClickListener(null);
    shareFileButton = null;
    shareScreenButton.setOnClickListener(null);
    shareScreenButton = null;
    shareWriteButton.setOnClickListener(null);
    shareWriteButton = null;
    setButton.setOnClickListener(null);
    setButton = null;
    recordButton.setOnClickListener(null);
    recordButton = null;
    callButton.setOnClickListener(null);
    callButton = null;
    openWbButton.setOnClickListener(null);
    openWbButton = null;
  }
}
