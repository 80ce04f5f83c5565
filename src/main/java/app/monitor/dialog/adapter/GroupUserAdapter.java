/*
 * Lists the user IDs that the shared call manager returns when the adapter is built. For each row
 * it sets three status icons by asking that same manager about the user at bind time.
 */
package app.monitor.dialog.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;

import app.ui.dialog.BaseListAdapter;
import app.ui.dialog.ItemViewHolder;
import app.ui.call.CallManager;

public class GroupUserAdapter extends BaseListAdapter<String> {
    public GroupUserAdapter(Context context) {
        super(context, CallManager.getInstance().getUserList(), R.layout.fsp_group_user_item, false);
    }

    @Override
    public void bindItem(ItemViewHolder itemHolder, int position, String data) {
        ((TextView) itemHolder.getView(R.id.group_user_item_tv_userid)).setText(data);
        ImageView iv_audio = itemHolder.getView(R.id.group_user_item_iv_audio);
        ImageView iv_video = itemHolder.getView(R.id.group_user_item_iv_video);
        ImageView iv_screenshare = itemHolder.getView(R.id.group_user_item_iv_screenshare);
        // Each icon switches between an open and a closed image: audio follows hasUser, video
        // follows hasCameraStream and screen share follows hasScreenShare. Since the manager is
        // queried on every bind, rebinding a row shows the current call state.
        if (CallManager.getInstance().hasUser(data)) {
            iv_audio.setImageResource(R.mipmap.group_user_audio_open);
        } else {
            iv_audio.setImageResource(R.mipmap.group_user_audio_close);
        }
        if (CallManager.getInstance().hasCameraStream(data)) {
            iv_video.setImageResource(R.mipmap.group_user_video_open);
        } else {
            iv_video.setImageResource(R.mipmap.group_user_video_close);
        }
        if (CallManager.getInstance().hasScreenShare(data)) {
            iv_screenshare.setImageResource(R.mipmap.group_user_screenshare_open);
        } else {
            iv_screenshare.setImageResource(R.mipmap.group_user_screenshare_close);
        }
    }
}
