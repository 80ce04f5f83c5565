/*
 * Looks up the row's round image and two text views by id in the inflated row and assigns them to
 * the holder, then nulls them on unbind; a missing or wrongly typed view makes the lookup throw
 * with the field name in the message.
 */
package com.quaralia.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.baidumap.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MainMessageTopAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MainMessageTopAdapter.ViewHolder target;

  public MainMessageTopAdapter$ViewHolder_ViewBinding(MainMessageTopAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_name, "field 'tvName'",
        TextView.class);
  }

  @Override
  public void unbind() {
    MainMessageTopAdapter.ViewHolder target = this.target;
    // Because target is nulled on the first call, any second unbind throws instead of clearing the
    // holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvHead = null;
    target.tvName = null;
  }
}
