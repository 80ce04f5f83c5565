/*
 * ButterKnife binding for DownloadActivity. The constructor finds each of the ten views by id in
 * the given root view and assigns it, cast to its declared type, to the matching package-private
 * field of the activity. unbind nulls those same fields and fails if it has already run. No click
 * listeners are set here; DownloadActivity wires its own buttons in initView, so changes to button
 * behaviour belong there and not in this class.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.NbImageView;

public class DownloadActivity_ViewBinding implements Unbinder {
    private DownloadActivity activity;

    public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
        this.activity = target;
        // Throws if the id is missing from source or the view is not of the given class; the
        // quoted field name appears in that error message.
        target.ivFileType = Utils.findRequiredViewAsType(source, R.id.iv_download_filetype, "field 'ivFileType'", ImageView.class);
        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_download_filename, "field 'tvFileName'", TextView.class);
        target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_download_filesize, "field 'tvFileSize'", TextView.class);
        target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
        target.tvDownloadPercent = Utils.findRequiredViewAsType(source, R.id.tv_download_percent, "field 'tvDownloadPercent'", TextView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb_download_progress, "field 'pb'", ProgressBar.class);
        target.nivStop = Utils.findRequiredViewAsType(source, R.id.niv_download_stop, "field 'nivStop'", NbImageView.class);
        target.ntvStart = Utils.findRequiredViewAsType(source, R.id.ntv_download_start, "field 'ntvStart'", Button.class);
        target.ntvOpen = Utils.findRequiredViewAsType(source, R.id.ntv_download_open, "field 'ntvOpen'", Button.class);
        target.ntvTranspond = Utils.findRequiredViewAsType(source, R.id.ntv_download_transpond, "field 'ntvTranspond'", Button.class);

    }


    @Override
    public void unbind() {
        DownloadActivity activity = this.activity;
        // A null activity reference marks the binding as already released, so only the first
        // unbind succeeds.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        // Every field assigned in the constructor is nulled here, so the activity no longer refers
        // to the old view tree.
        activity.ivFileType = null;
        activity.tvFileName = null;
        activity.tvFileSize = null;
        activity.tvDownloadStatus = null;
        activity.tvDownloadPercent = null;
        activity.pb = null;
        activity.nivStop = null;
        activity.ntvStart = null;
        activity.ntvOpen = null;
        activity.ntvTranspond = null;
    }
}
