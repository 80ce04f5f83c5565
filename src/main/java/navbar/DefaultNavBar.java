/*
 * Builds a toolbar from the frm_nb_style1 layout, styles it and routes its taps. The constructor
 * first inflates and wires the views, then applies the current theme, then adds status-bar
 * padding; the last two read the holder that initViews fills, so this order must hold. The color,
 * background and image setters take an Integer or a String, turn it into a packed color or a
 * resource, and apply it to the holder's views, skipping null ones. Every wired view reports to
 * onClick, which maps the tapped view to a Listener callback.
 */
package navbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.core.device.CertCacheHelper;
import app.core.util.LogUtils;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * 默认导航栏实现。
 */
public class DefaultNavBar implements NavBar, View.OnClickListener {
    /**
     * The whole inflated layout, returned by getView. views.root is the nbRoot view found inside
     * it, and that inner view is the one hidden, shown, colored and padded.
     */
    public View root;
    /**
     * Filled by initViews and read by every other method, so a subclass that overrides initViews
     * must assign it; views it leaves null are skipped by the null checks below.
     */
    public ToolbarViewHolder views;
    public Context context;
    public Listener listener;

    /**
     * initViews and applyTheme are called here, so a subclass override of either runs before that
     * subclass's own field initializers.
     */
    public DefaultNavBar(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        initViews();
        applyTheme(ThemeManager.getInstance().getTheme());
        applyStatusBarPadding();
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setTitleColor(Object color) {
        // A null color leaves the current colors as they are, while an unknown type falls through
        // to black.
        if (color == null) {
            return;
        }
        // Integers are either packed ARGB colors or positive values; only positive ones go through
        // ContextCompat.getColor. Opaque colors are negative because the alpha byte sets the sign bit, e.g.
        // Color.BLACK is 0xFF000000. A String without "#" is looked up by name through ResManager.
        // Any other type gives black.
        int cc = Color.BLACK;
        if (color instanceof Integer) {
            cc = (int) color;
            if (cc > 0) {
                cc = ContextCompat.getColor(context, cc);
            }
        } else if (color instanceof String) {
            String str = (String) color;
            if (str.startsWith("#")) {
                // A malformed hex string makes Color.parseColor throw IllegalArgumentException out
                // of this method.
                cc = Color.parseColor(str);
            } else {
                cc = ContextCompat.getColor(context, ResManager.getColorInt(str));
            }
        }
        if (views.titleText != null) {
            views.titleText.setTextColor(cc);
        }
        if (views.subtitleText != null) {
            views.subtitleText.setTextColor(cc);
        }
        if (views.arrowIcon != null) {
            views.arrowIcon.setColorFilter(cc);
        }
    }

    @Override
    public NavBar.ToolbarViewHolder getViews() {
        return views;
    }

    /**
     * Resolves the color with the same rules as setTitleColor, then tints every button-like view:
     * the right texts and icons, the back icon and both left slots.
     */
    @Override
    public void setButtonColor(Object color) {
        if (color == null) {
            return;
        }
        int cc = Color.BLACK;
        if (color instanceof Integer) {
            cc = (int) color;
            if (cc > 0) {
                cc = ContextCompat.getColor(context, cc);
            }
        } else if (color instanceof String) {
            String str = (String) color;
            if (str.startsWith("#")) {
                cc = Color.parseColor(str);
            } else {
                cc = ContextCompat.getColor(context, ResManager.getColorInt(str));
            }
        }
        if (views.rightTexts != null) {
            for (TextView tv : views.rightTexts) {
                if (tv != null) {
                    tv.setTextColor(cc);
                }
            }
        }
        if (views.rightIcons != null) {
            for (ImageView iv : views.rightIcons) {
                if (iv != null) {
                    iv.setColorFilter(cc);
                }
            }
        }
        if (views.backIcon != null) {
            views.backIcon.setColorFilter(cc);
        }
        if (views.leftText1 != null) {
            views.leftText1.setTextColor(cc);
        }
        if (views.leftIcon2 != null) {
            views.leftIcon2.setColorFilter(cc);
        }
        if (views.leftText2 != null) {
            views.leftText2.setTextColor(cc);
        }
    }

    @Override
    public void setTitle(String text) {
        if (views.titleText != null) {
            views.titleText.setText(text);
        }
    }

    @Override
    public void setCustomTitle(View customView) {
        // Needs both views, since the default title block is hidden and the custom container
        // shown. removeAllViews makes each call replace the previous custom title instead of
        // stacking on it.
        if (views.titleView == null || views.customTitleLayout == null) {
            return;
        }
        views.titleView.setVisibility(View.GONE);
        views.customTitleLayout.setVisibility(View.VISIBLE);
        views.customTitleLayout.removeAllViews();
        views.customTitleLayout.addView(customView);
    }

    @Override
    public void hideLine() {
        if (views.line != null) {
            views.line.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLeftIcon() {
        if (views.backIcon != null) {
            views.backIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        if (views.root != null) {
            views.root.setVisibility(View.GONE);
        }
    }

    /**
     * iconRes is used only when value is true; turning it off hides the arrow and keeps its old
     * image.
     */
    @Override
    public void setTitleClickable(boolean value, int iconRes) {
        if (views.titleView == null || views.arrowIcon == null) {
            return;
        }
        views.titleView.setClickable(value);
        if (value) {
            views.arrowIcon.setImageResource(iconRes);
            views.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            views.arrowIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme(ThemeBean t) {
        // Each theme value goes through the public setters, and each returns on null, so a null
        // theme entry leaves that part as inflated.
        setButtonColor(t.topbarButtonTextColor);
        setLeftImage(t.topbarBackImage);
        setBackground(t.topbarBackground);
        setTitleColor(t.topbarTitleTextColor);

        // The side padding is applied when either side is zero or more; top and bottom are copied
        // from views.root's current padding.
        if (views.root.findViewById(R.id.rlnb) != null && t.nbMarginBean != null && (t.nbMarginBean.nbPaddingLeft >= 0 || t.nbMarginBean.nbPaddingRight >= 0)) {
            views.root.findViewById(R.id.rlnb).setPadding(t.nbMarginBean.nbPaddingLeft, views.root.getPaddingTop(), t.nbMarginBean.nbPaddingRight, views.root.getPaddingBottom());
        }
    }

    @Override
    public void setBackground(Object bk) {
        if (views.root == null || bk == null) {
            return;
        }
        // Integers of zero or less are packed colors (opaque ARGB is negative, 0 is transparent);
        // positive ones are passed to setBackgroundResource as resource ids.
        if (bk instanceof Integer) {
            int svalue = (int) bk;
            if (svalue <= 0) {
                views.root.setBackgroundColor(svalue);
            } else {
                views.root.setBackgroundResource(svalue);
            }
        } else if (bk instanceof String) {
            String sbk = (String) bk;
            if (sbk.startsWith("#")) {
                try {
                    views.root.setBackgroundColor(Color.parseColor(sbk));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.infoMessage("导航栏背景只能设置颜色不能设置图片");
            }
        }
    }

    @Override
    public void setSubtitle(String title, String subTitle) {
        setTitle(title);
        if (views.subtitleText == null) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle; the title
        // is set in every case.
        if (TextUtils.isEmpty(subTitle)) {
            views.subtitleText.setVisibility(View.GONE);
        } else {
            views.subtitleText.setText(subTitle);
            views.subtitleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLeftIcon() {
        if (views.backIcon != null) {
            views.backIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给toolbar添加statusBar的padding
     */
    public void applyStatusBarPadding() {
        // Each call adds the status bar height to the existing top padding, so a second call would
        // push the content down twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || CertCacheHelper.isMiui() || CertCacheHelper.isFlyme()) {
            int h = getStatusBarHeight();
            // nbRoot's parent in the layout must be a LinearLayout, or this cast throws.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) views.root.getLayoutParams();
            // With a 72 px status bar and a 132 px frm_nb_bg_height, the height becomes 204 px and
            // the top padding rises by 72 px, so the content keeps its 132 px below the status
            // bar.
            llp.height = h + context.getResources().getDimensionPixelSize(R.dimen.frm_nb_bg_height);
            views.root.setLayoutParams(llp);
            views.root.setPadding(views.root.getPaddingLeft(), views.root.getPaddingTop() + h, views.root.getPaddingRight(), views.root.getPaddingBottom());
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's status_bar_height dimen; if no id is found, 0 is returned and
        // no padding is added.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Right texts are checked before right icons, and both report their array index through
        // onNbRight, so index 1 can mean either; the listener must tell them apart by the view.
        // Unmatched views are ignored, and so is every tap while listener is null.
        if (listener != null) {
            if (views.rightTexts != null) {
                for (int i = 0; i < views.rightTexts.length; i++) {
                    if (v == views.rightTexts[i]) {
                        listener.onNbRight(v, i);
                        return;
                    }
                }
            }

            if (views.rightIcons != null) {
                for (int i = 0; i < views.rightIcons.length; i++) {
                    if (v == views.rightIcons[i]) {
                        listener.onNbRight(v, i);
                        return;
                    }
                }
            }

            if (v == views.titleView) {
                listener.onNbTitle(v);
            } else if (v == views.backIcon) {
                listener.onNbBack();
            } else if (v == views.leftText1 || v == views.leftIcon2 || v == views.leftText2) {
                listener.onNbLeft(v);
            }
        }
    }


    public void initViews() {
        // Inflated without a parent, so the returned root has no layout params until it is added
        // to a container.
        root = LayoutInflater.from(context).inflate(R.layout.frm_nb_style1, null);
        views = new ToolbarViewHolder();
        views.root = root.findViewById(R.id.nbRoot);
        views.line = root.findViewById(R.id.line);
        views.backIcon = root.findViewById(R.id.nbLeftIv1);
        // Each view that gets a listener is used at once, so the layout must contain each of these
        // ids or construction throws a NullPointerException.
        views.backIcon.setOnClickListener(this);
        views.leftText1 = root.findViewById(R.id.nbLeftTv1);
        views.leftText1.setClickAnimation(true);
        views.leftText1.setOnClickListener(this);
        views.leftText2 = root.findViewById(R.id.nbLeftTv2);
        views.leftText2.setOnClickListener(this);
        views.leftIcon2 = root.findViewById(R.id.nbLeftIv2);
        views.leftIcon2.setOnClickListener(this);
        views.rightIcons = new NbImageView[4];
        views.rightIcons[0] = root.findViewById(R.id.nbRightIv1);
        views.rightIcons[0].setOnClickListener(this);
        views.rightIcons[1] = root.findViewById(R.id.nbRightIv2);
        views.rightIcons[1].setOnClickListener(this);
        views.rightIcons[2] = root.findViewById(R.id.nbRightIv3);
        views.rightIcons[2].setOnClickListener(this);
        views.rightIcons[3] = root.findViewById(R.id.nbRightIv4);
        views.rightIcons[3].setOnClickListener(this);
        views.rightTexts = new NbTextView[2];
        views.rightTexts[0] = root.findViewById(R.id.nbRightTv1);
        views.rightTexts[0].setOnClickListener(this);
        views.rightTexts[1] = root.findViewById(R.id.nbRightTv2);
        views.rightTexts[1].setOnClickListener(this);
        views.titleView = root.findViewById(R.id.rl_title);
        // The title has a listener but starts unclickable; setTitleClickable switches taps on.
        views.titleView.setClickable(false);
        views.titleView.setOnClickListener(this);
        views.customTitleLayout = root.findViewById(R.id.nbCustomTitleLayout);
        views.titleText = root.findViewById(R.id.nbTitle);
        views.titleLayout = root.findViewById(R.id.nbTitleLayout);
        views.subtitleText = root.findViewById(R.id.nbTitle2);
        views.arrowIcon = root.findViewById(R.id.iv_arrow);
        views.customRightLayout = root.findViewById(R.id.nbCustomRightLayout);
        views.customLeftLayout = root.findViewById(R.id.nbCustomLeftLayout);
    }

    public void setLeftImage(Object bk) {
        if (views.backIcon == null || bk == null) {
            return;
        }
        // An Integer is used directly as a drawable id, and a String is looked up by name through
        // ResManager; other types are ignored.
        if (bk instanceof Integer) {
            views.backIcon.setImageResource((int) bk);
        } else if (bk instanceof String) {
            String sbk = (String) bk;
            views.backIcon.setImageResource(ResManager.getDrawableInt(sbk));
        }
    }

    @Override
    public void show() {
        if (views.root != null) {
            views.root.setVisibility(View.VISIBLE);
        }
    }
}
