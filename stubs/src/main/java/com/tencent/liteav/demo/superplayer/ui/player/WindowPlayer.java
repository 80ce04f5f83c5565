package com.tencent.liteav.demo.superplayer.ui.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the video player module's window-mode control bar
 * (com.tencent.liteav.demo.superplayer.ui.player.WindowPlayer), a customised source module of a
 * player SDK that no reachable registry serves. Its two buttons report to the app: the list
 * button to the first listener, the close button to the second.
 */
public class WindowPlayer extends LinearLayout {

    public interface OnItemClickLitener {
        void onItemClick();
    }

    public interface OnItemClickLitener1 {
        void onItemClick();
    }

    private OnItemClickLitener listener;
    private OnItemClickLitener1 listener1;

    public WindowPlayer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END);
        TextView listButton = createButton(context, "列表");
        listButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        TextView closeButton = createButton(context, "关闭");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener1 != null) {
                    listener1.onItemClick();
                }
            }
        });
        addView(listButton);
        addView(closeButton);
    }

    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.listener = listener;
    }

    public void setOnItemClickLitener1(OnItemClickLitener1 listener) {
        this.listener1 = listener;
    }
}
