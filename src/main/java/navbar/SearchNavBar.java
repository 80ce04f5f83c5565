/*
 * Turns the toolbar into a search bar built from frm_nb_style2, with a text field, a voice/clear
 * button and a cancel text. Typing passes through a TextWatcher into onSearchTextChanged, which
 * switches the button's mode and sends the trimmed keyword to the listener after a 500 ms debounce
 * on the handler; Enter searches at once. A voice result arrives in onResponse and is written into
 * the field, which takes the same path. The button's tag, 0 for voice and 1 for clear, decides
 * what a tap on it does.
 */
package navbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import app.framework.core.util.device.IntentUtil;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.util.AppSession;
import app.core.util.LogUtils;
import app.core.util.StringUtils;
import app.core.util.ToastUtils;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 搜索页面导航
 */
public class SearchNavBar extends DefaultNavBar implements View.OnKeyListener, ResponseCallback<JsonObject> {
    public LinearLayout searchLayout;
    public EditText searchInput;
    public ImageView voiceButton;
    public View conditionLayout;
    public DrawableText conditionText;
    public RelativeLayout cancelLayout;
    /**
     * Set by markSearchPending. The next non-empty text change then calls onNbSearch at once
     * instead of queueing the delayed message, and clears the flag.
     */
    public boolean searchPending = false;

    /**
     * Called here rather than from initViews because speechEnabled is only assigned after the
     * super constructor, and so initViews, has returned.
     */
    public SearchNavBar(Context context, Listener listener) {
        super(context, listener);
        updateVoiceVisibility();
    }

    /**
     * Runs inside the super constructor, after the overridden initViews has set searchInput,
     * voiceButton and cancelLayout. A negative nbMarginBean value leaves that setting alone, and
     * each left/right pair sets both sides when either one is zero or more.
     */
    @Override
    public void applyTheme(ThemeBean t) {
        super.applyTheme(t);
        if (t.nbMarginBean != null) {
            if (t.nbMarginBean.searchPaddingLeft >= 0 || t.nbMarginBean.searchPaddingRight >= 0) {
                views.root.setPadding(t.nbMarginBean.searchPaddingLeft, views.root.getPaddingTop(), t.nbMarginBean.searchPaddingRight, views.root.getPaddingBottom());
            }
            if (t.nbMarginBean.keywordMarginStart >= 0) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) searchInput.getLayoutParams();
                llp.setMarginStart(t.nbMarginBean.keywordMarginStart);
            }
            if (t.nbMarginBean.keywordDrawablePadding >= 0) {
                searchInput.setCompoundDrawablePadding(t.nbMarginBean.keywordDrawablePadding);
            }
            if (t.nbMarginBean.voiceMarginLeft >= 0 || t.nbMarginBean.voiceMarginRight >= 0) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) voiceButton.getLayoutParams();
                llp.setMargins(t.nbMarginBean.voiceMarginLeft, llp.topMargin, t.nbMarginBean.voiceMarginRight, llp.bottomMargin);
            }
            if (t.nbMarginBean.cancelMarginStart >= 0) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cancelLayout.getLayoutParams();
                llp.setMarginStart(t.nbMarginBean.cancelMarginStart);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tag 1 is clear mode, which empties the field and reopens the keyboard. Tag 0 is voice
        // mode, which asks for the permission if it is missing and otherwise starts recognition.
        if (v == voiceButton) {
            if ((Integer) v.getTag() == 1) {
                searchInput.setText("");
                focusSearchInput();
            } else if ((Integer) v.getTag() == 0) {
                // 权限验证
                if (!IntentUtil.hasPermission(context, IntentUtil.permission)) {
                    IntentUtil.requestPermission(context, IntentUtil.permission, IntentUtil.requestCode);
                } else {
                    // 启动语音识别
                    HashMap<String, String> params = new HashMap<String, String>();
                    // This object is the callback, so recognized text comes back through
                    // onResponse and errors through onFailure.
                    BridgeDispatcher.getInstance().invokeByName(context, "speech.provider.recognize", params, this);
                }
            }
        } else if (v == views.rightTexts[0]) {
            ScreenUtil.hideKeyboard(searchInput);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNbBack();
                    }
                }
            }, 200);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Shows the recognition failure message as a toast.
     */
    @Override
    public void onFailure(int errorCode, String message, JsonObject errorobj) {
        ToastUtils.showToast(context, message);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter on key-down is consumed, even when the trimmed keyword is empty and no search
        // is sent; other keys, and Enter's key-up, return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                ScreenUtil.hideKeyboard(searchInput);
                String keyword = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    if (listener != null) {
                        listener.onNbSearch(keyword);
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void initViews() {
        root = LayoutInflater.from(context).inflate(R.layout.frm_nb_style2, null);
        views = new ToolbarViewHolder();
        views.root = root.findViewById(R.id.nbRoot);
        views.line = root.findViewById(R.id.line);
        voiceButton = root.findViewById(R.id.iv_voice);
        // Starts in voice mode; onSearchTextChanged flips this tag as text appears and disappears.
        voiceButton.setTag(0);
        voiceButton.setOnClickListener(this);
        searchInput = root.findViewById(R.id.etKeyWord);
        searchLayout = root.findViewById(R.id.llSearch);
        conditionText = root.findViewById(R.id.tv_condition);
        conditionLayout = root.findViewById(R.id.ll_condition);
        views.backIcon = root.findViewById(R.id.nbLeftIv1);
        views.backIcon.setOnClickListener(this);
        views.leftText1 = root.findViewById(R.id.nbLeftTv1);
        views.leftText1.setOnClickListener(this);
        views.rightIcons = new NbImageView[1];
        views.rightIcons[0] = root.findViewById(R.id.nbRightIv1);
        views.rightIcons[0].setOnClickListener(this);
        views.rightTexts = new NbTextView[1];
        views.rightTexts[0] = root.findViewById(R.id.nbRightTv1);
        views.rightTexts[0].setOnClickListener(this);
        searchInput.setOnKeyListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        cancelLayout = root.findViewById(R.id.rlCancle);
    }

    @Override
    public void onResponse(JsonObject response) {
        if (response != null) {
            // Setting the text fires the TextWatcher, so a voice result is searched through the
            // same debounce; the caret is then placed after the inserted text.
            String str = response.get("voiceString").getAsString();
            searchInput.setText(str);
            searchInput.setSelection(str.length());
        }
    }

    /**
     * The button mode follows the raw text and the search follows the trimmed text, so "  " shows
     * the clear button but calls onNbSearchClear. Every change drops the queued search: typing "a"
     * then "b" within 500 ms queues "a", removes it and queues "ab", and only "ab" is sent, 500 ms
     * after the last edit.
     */
    public void onSearchTextChanged(String text) {
        if (text.length() == 0) {
            voiceButton.setImageResource(voiceIcon);
            voiceButton.setScaleType(ImageView.ScaleType.CENTER);
            voiceButton.setTag(0);
            updateVoiceVisibility();
        } else {
            voiceButton.setImageResource(R.mipmap.screen_btn_delete);
            voiceButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            voiceButton.setTag(1);
            voiceButton.setVisibility(View.VISIBLE);
        }
        String keyword = text.trim();
        if (TextUtils.isEmpty(keyword)) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onNbSearchClear();
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (searchPending) {
                if (listener != null) {
                    listener.onNbSearch(keyword);
                }
                searchPending = false;
            } else {
                Message messg = new Message();
                messg.obj = keyword;
                handler.sendMessageDelayed(messg, 500);
            }
        }
    }

    public final void updateVoiceVisibility() {
        if (speechEnabled) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    public void markSearchPending() {
        this.searchPending = true;
    }

    /**
     * Created without a looper argument, so it delivers on the looper of the thread that builds
     * this bar; msg.obj holds the keyword queued in onSearchTextChanged.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onNbSearch(msg.obj.toString());
            }
        }

    };

    /**
     * Acts only when the background is a GradientDrawable; true sets a 50 px corner radius, and
     * false keeps the current radius.
     */
    public void setSearchRounded(boolean rounded) {
        if (searchLayout.getBackground() instanceof GradientDrawable) {
            GradientDrawable background = (GradientDrawable) searchLayout.getBackground();
            if (rounded) {
                background.setCornerRadius(50f);
            }
            searchLayout.setBackground(background);
        }
    }

    /**
     * Uses setBackground's value rules on the search box fill, except that a positive Integer must
     * be a color resource id. If the background is not a GradientDrawable, the call does nothing.
     */
    public void setSearchBackground(Object bk) {
        if (searchLayout.getBackground() instanceof GradientDrawable) {
            GradientDrawable background = (GradientDrawable) searchLayout.getBackground();
            if (bk instanceof Integer) {
                int svalue = (int) bk;
                if (svalue <= 0) {
                    background.setColor(svalue);
                } else {
                    background.setColor(context.getResources().getColor(svalue));
                }
            } else if (bk instanceof String) {
                String sbk = (String) bk;
                if (sbk.startsWith("#")) {
                    try {
                        background.setColor(Color.parseColor(sbk));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.infoMessage("导航栏背景只能设置颜色不能设置图片");
                }
            }
            searchLayout.setBackground(background);
        }
    }

    public void setLeftIcon(int iconRes) {
        // Puts the drawable on the left of the text and clears the top, right and bottom
        // drawables.
        searchInput.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /**
     * Image shown while the button is in voice mode.
     */
    public int voiceIcon = R.mipmap.img_voice_search_btn;
    public boolean speechEnabled = AppSession.getInstance().isFeatureEnabled("speech");

    public void setVoiceIcon(int voiceIcon) {
        this.voiceIcon = voiceIcon;
        // The new icon is shown at once only when the tag reads 0; in clear mode it appears the
        // next time the field is emptied.
        int tg = StringUtils.toIntWithDefault(voiceButton.getTag(), -1);
        if (tg == 0) {
            voiceButton.setImageResource(this.voiceIcon);
        }

    }

    public void requestSearchFocus() {
        if (searchInput != null) {
            searchInput.requestFocus();
        }
    }

    /**
     * Unlike requestSearchFocus, this opens the soft keyboard, posted 200 ms later to the field's
     * queue so that it runs after the current event.
     */
    public final void focusSearchInput() {
        if (searchInput == null) {
            return;
        }
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtil.showKeyboard(searchInput);
            }
        }, 200);
    }

}
