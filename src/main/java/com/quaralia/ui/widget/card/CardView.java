/*
 * Builds a card from a fixed layout: an outer QMUI container with border, radius and optional
 * shadow, a body, and four optional edge bars, each wrapped in a small holder class. Every
 * constructor fills a fresh LayoutAttrs and runs init. Init reads XML attributes into LayoutAttrs,
 * inflates the layout, pushes the stored values onto the views, and then calls the initExtra hook.
 * Most setters afterwards update LayoutAttrs and the matching view together. Clicks on the
 * header's right button and right icon go to listener fields that can be replaced at any time.
 */
package com.quaralia.ui.widget.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quaralia.ui.R;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.core.context.AppContext;
import lib.frame.core.util.device.DensityUtil;

/**
 * 卡片布局
 */
public class CardView extends FrameLayout {
    /**
     * Holds the card's settings: filled by readAttributes, applied by applyAttributes, and kept
     * current by most setters.
     */
    public LayoutAttrs layoutAttrs;

    public QMUIRelativeLayout qrlCardRoot;   // 最外层容器
    public RelativeLayout rlCardBody;        // 卡片
    public SideViewHolder leftViewHolder;    // 左侧
    public SideViewHolder rightViewHolder;   // 右侧
    public BarViewHolder headerViewHolder;   // 头部
    public BarViewHolder footerViewHolder;   // 底部
    public ImageView ivRightTop;


    /**
     * Read on each tap by the lambdas that bindHeaderListeners installs, so a null value simply
     * ignores the click.
     */
    public OnClickListener onClickRightBtnListener;
    public OnClickListener onClickRightIvListener;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutAttrs = new LayoutAttrs();
        init(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutAttrs = new LayoutAttrs();
        init(context, attrs);
    }

    public CardView(Context context) {
        // Defaults to type 1, the same value LayoutAttrs starts with.
        this(context, 1);
    }

    public CardView(Context context, int type) {
        super(context);
        layoutAttrs = new LayoutAttrs();
        // Set before init because readAttributes falls back to current values. With null attrs
        // here, this type is kept.
        layoutAttrs.type = type;
        init(context, null);
    }

    /**
     * 初始化的最后一步调用
     */
    public void initExtra(Context context) {

    }

    /**
     * Order matters: readAttributes fills layoutAttrs, and initView creates the root and holders
     * that applyAttributes writes to. Calling applyAttributes before initView would dereference
     * null holders. initExtra runs last, so an override sees a fully set-up card.
     */
    public void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initView(context);
        applyAttributes(context);
        initExtra(context);
    }

    /**
     * Converts 40 dp to pixels with the application context, so no card instance is needed.
     */
    public static int getHeaderHeight() {
        return DensityUtil.dp2px(AppContext.getContext(), 40.0F);
    }

    public void applyAttributes(Context context) {
        /* 如果有设置阴影 */
        if (layoutAttrs.shadowColor != 0) {
            // Only reached when shadowColor is nonzero. With the default 0, no shadow value is
            // applied at init, even if elevation or alpha were given in XML.
            qrlCardRoot.setShadowAlpha(layoutAttrs.shadowAlpha);
            qrlCardRoot.setShadowElevation(layoutAttrs.shadowElevation);
            qrlCardRoot.setShadowColor(layoutAttrs.shadowColor);
        }

        qrlCardRoot.setBackgroundColor(layoutAttrs.backgroundColor);

        // With a zero width, setBorderWidth overwrites layoutAttrs.borderColor with
        // backgroundColor. The XML border color is then dropped, and the next line applies the
        // background color instead. A nonzero width keeps the XML color; the cast truncates, so
        // 1.5 becomes 1.
        setBorderWidth((int) layoutAttrs.borderWidth);
        qrlCardRoot.setBorderColor(layoutAttrs.borderColor);
        // The cast truncates, so a radius of 5.6 px becomes 5.
        qrlCardRoot.setRadius((int) layoutAttrs.radius);
        // Type 2 zeroes the root's margins and replaces the radius just set with resetRadius's
        // value.
        if (layoutAttrs.type == 2) {
            setRootMargins(0, 0, 0, 0);
            resetRadius();
        }

        headerViewHolder.setContainerVisibility(layoutAttrs.showHeader ? View.VISIBLE : View.GONE);
        footerViewHolder.setContainerVisibility(layoutAttrs.showFooter ? View.VISIBLE : View.GONE);
        leftViewHolder.setContainerVisibility(layoutAttrs.showLeft ? View.VISIBLE : View.GONE);
        rightViewHolder.setContainerVisibility(layoutAttrs.showRight ? View.VISIBLE : View.GONE);

        // These may be null, because readAttributes stores getString's null when the text
        // attribute is absent.
        headerViewHolder.leftButton.setText(layoutAttrs.headerLeft2Text);
        headerViewHolder.rightButton.setText(layoutAttrs.headerRight2Text);
        // A value of 0 means no resource, so the icon from the layout is left in place.
        if (layoutAttrs.headerLeft1ResId > 0) {
            headerViewHolder.leftImage.setImageResource(layoutAttrs.headerLeft1ResId);
        }
        if (layoutAttrs.headerRight1ResId > 0) {
            headerViewHolder.rightImage.setImageResource(layoutAttrs.headerRight1ResId);
        }

        // Installed once here; the lambdas look up the listener fields again on every click.
        bindHeaderListeners();

    }

    public BarViewHolder getFooterViewHolder() {
        return footerViewHolder;
    }

    public BarViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    public LayoutAttrs getLayoutAttrs() {
        return layoutAttrs;
    }

    public SideViewHolder getLeftViewHolder() {
        return leftViewHolder;
    }

    public QMUIRelativeLayout getQrlCardRoot() {
        return qrlCardRoot;
    }

    public SideViewHolder getRightViewHolder() {
        return rightViewHolder;
    }

    public RelativeLayout getRlCardBody() {
        return rlCardBody;
    }

    public void bindHeaderListeners() {
        headerViewHolder.rightButton.setOnClickListener(v -> {
            if (onClickRightBtnListener != null) {
                onClickRightBtnListener.onClick(v);
            }
        });
        headerViewHolder.rightImage.setOnClickListener(v -> {
            if (onClickRightIvListener != null) {
                onClickRightIvListener.onClick(v);
            }
        });
    }

    public void initView(Context context) {
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // tree.
        LayoutInflater.from(context).inflate(R.layout.frm_cardview_v8, this);

        qrlCardRoot = findViewById(R.id.qrl_card_root);
        rlCardBody = findViewById(R.id.rl_card_body);

        RelativeLayout layoutHeader = findViewById(R.id.rl_card_header);
        // Each holder searches only inside its own container, so containers that reuse the same
        // child ids still get distinct views.
        headerViewHolder = new BarViewHolder(layoutHeader);

        RelativeLayout layoutFooter = findViewById(R.id.rl_card_footer);
        footerViewHolder = new BarViewHolder(layoutFooter);

        RelativeLayout layoutLeft = findViewById(R.id.rl_card_left);
        leftViewHolder = new SideViewHolder(layoutLeft);

        RelativeLayout layoutRight = findViewById(R.id.rl_card_right);
        rightViewHolder = new SideViewHolder(layoutRight);
        ivRightTop = findViewById(R.id.iv_right_top);
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        // Each getter falls back to the current layoutAttrs value when the attribute has no value,
        // so values set before init, such as type, survive.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CardView);
        layoutAttrs.backgroundColor = ta.getColor(R.styleable.CardView_card_background_color, layoutAttrs.backgroundColor);
        layoutAttrs.type = ta.getInteger(R.styleable.CardView_card_type, layoutAttrs.type);

        layoutAttrs.borderWidth = ta.getDimension(R.styleable.CardView_borderWidth, layoutAttrs.borderWidth);
        layoutAttrs.borderColor = ta.getColor(R.styleable.CardView_borderColor, layoutAttrs.borderColor);

        layoutAttrs.showHeader = ta.getBoolean(R.styleable.CardView_showHeader, layoutAttrs.showHeader);
        layoutAttrs.showFooter = ta.getBoolean(R.styleable.CardView_showFooter, layoutAttrs.showFooter);
        layoutAttrs.showLeft = ta.getBoolean(R.styleable.CardView_showLeft, layoutAttrs.showLeft);
        layoutAttrs.showRight = ta.getBoolean(R.styleable.CardView_showRight, layoutAttrs.showRight);

        layoutAttrs.radius = ta.getDimension(R.styleable.CardView_raduis, layoutAttrs.radius);
        layoutAttrs.shadowColor = ta.getColor(R.styleable.CardView_shadowColor, layoutAttrs.shadowColor);
        layoutAttrs.shadowElevation = ta.getDimensionPixelSize(R.styleable.CardView_shadowElevation, layoutAttrs.shadowElevation);
        layoutAttrs.shadowAlpha = ta.getFloat(R.styleable.CardView_shadowAlpha, layoutAttrs.shadowAlpha);

        layoutAttrs.headerLeft1ResId = ta.getResourceId(R.styleable.CardView_header_left1_resid, layoutAttrs.headerLeft1ResId);
        layoutAttrs.headerRight1ResId = ta.getResourceId(R.styleable.CardView_header_right1_resid, layoutAttrs.headerRight1ResId);
        // getString has no default argument, so an absent text yields null and replaces the
        // empty-string default.
        layoutAttrs.headerLeft2Text = ta.getString(R.styleable.CardView_header_left2_txt);
        layoutAttrs.headerRight2Text = ta.getString(R.styleable.CardView_header_right2_txt);

        // Recycled once all values are copied out; the TypedArray must not be read after this.
        ta.recycle();
    }

    public void resetRadius() {
        // Passes 1 and 0 to QMUI's two-argument setRadius. setCardRadius uses this for any radius
        // of 0 or less, as does type 2 at init.
        qrlCardRoot.setRadius(1, 0);
    }

    public void setRootMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams p = qrlCardRoot.getLayoutParams();
        // With no params yet, full-size FrameLayout params are created so the margins have
        // something to attach to.
        if (p == null) {
            p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Params that cannot hold margins are set back unchanged, with no margins applied.
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) p;
            mlp.setMargins(left, top, right, bottom);
            // Start and end get left and right too, so relative margins do not override the left and
            // right values.
            mlp.setMarginStart(left);
            mlp.setMarginEnd(right);
            p = mlp;
        }
        qrlCardRoot.setLayoutParams(p);
    }

    public void setShowHeader(boolean showHeader) {
        // false maps to GONE, so a hidden header takes no space in the layout.
        layoutAttrs.showHeader = showHeader;
        headerViewHolder.setContainerVisibility(layoutAttrs.showHeader ? View.VISIBLE : View.GONE);
    }

    public void setBorderColor(int color) {
        layoutAttrs.borderColor = color;
        qrlCardRoot.setBorderColor(color);
    }

    /**
     * The width is stored as a float. A width of 0 also copies the current background color into
     * the border color; for example, a white background gives a white border.
     */
    public void setBorderWidth(int borderWidth) {
        qrlCardRoot.setBorderWidth(borderWidth);
        layoutAttrs.borderWidth = borderWidth;
        if (borderWidth == 0) {
            setBorderColor(layoutAttrs.backgroundColor);
        }
    }

    public void setCardBackgroundColor(int backgroundColor) {
        layoutAttrs.backgroundColor = backgroundColor;
        qrlCardRoot.setBackgroundColor(backgroundColor);
    }

    /**
     * Sets only the root's height. The width stays as the existing params had it, or MATCH_PARENT
     * if the params are created here.
     */
    public void setCardContentHeight(int height) {
        ViewGroup.LayoutParams p = qrlCardRoot.getLayoutParams();
        if (p == null) {
            p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        p.height = height;
        qrlCardRoot.setLayoutParams(p);
    }

    /**
     * The raw value is stored either way. For example, 8.9 is applied as 8 px, while 0 or a
     * negative value goes to resetRadius instead.
     */
    public void setCardRadius(float radius) {
        layoutAttrs.radius = radius;
        if (radius > 0) {
            qrlCardRoot.setRadius((int) radius);
        } else {
            resetRadius();
        }
    }

    public void setHeadBtnLeft2Text(String txt) {
        layoutAttrs.headerLeft2Text = txt;
        headerViewHolder.leftButton.setText(txt);
    }

    public void setHeadBtnRight2Text(String txt) {
        layoutAttrs.headerRight2Text = txt;
        headerViewHolder.rightButton.setText(txt);
    }

    public void setHeadLeft1Icon(int resId) {
        layoutAttrs.headerLeft1ResId = resId;
        headerViewHolder.leftImage.setImageResource(resId);
    }

    /**
     * Loaded by Glide into the left icon. Unlike the resId overload, this leaves headerLeft1ResId
     * unchanged.
     */
    public void setHeadLeft1Icon(Object imgUrl) {
        Glide.with(this)
                .load(imgUrl)
                .into(headerViewHolder.leftImage);
    }

    public void setHeadRight1Icon(int resId) {
        layoutAttrs.headerRight1ResId = resId;
        headerViewHolder.rightImage.setImageResource(resId);
    }

    /**
     * Same as the left version, for the right icon.
     */
    public void setHeadRight1Icon(Object imgUrl) {
        Glide.with(this)
                .load(imgUrl)
                .into(headerViewHolder.rightImage);
    }

    public void setOnClickRightBtnListener(OnClickListener onClickRightBtnListener) {
        this.onClickRightBtnListener = onClickRightBtnListener;
    }

    public void setOnClickRightIvListener(OnClickListener onClickRightIvListener) {
        this.onClickRightIvListener = onClickRightIvListener;
    }

    /**
     * The int is stored into a float field and applied at once. Unlike applyAttributes, this skips
     * the nonzero shadowColor check.
     */
    public void setShadowAlpha(int shadowAlpha) {
        layoutAttrs.shadowAlpha = shadowAlpha;
        qrlCardRoot.setShadowAlpha(shadowAlpha);
    }

    public void setShadowColor(int shadowColor) {
        layoutAttrs.shadowColor = shadowColor;
        qrlCardRoot.setShadowColor(shadowColor);
    }

    public void setShadowElevation(int shadowElevation) {
        layoutAttrs.shadowElevation = shadowElevation;
        qrlCardRoot.setShadowElevation(shadowElevation);
    }

    /**
     * Wraps the left or right column: two images and two buttons, found by id inside the given
     * container.
     */
    public static class SideViewHolder {
        public QMUIRadiusImageView topImage;
        public QMUIRoundButton topButton;
        public QMUIRadiusImageView bottomImage;
        public QMUIRoundButton bottomButton;
        public RelativeLayout container;

        public SideViewHolder(RelativeLayout container) {
            this.topImage = container.findViewById(R.id.qiv_top_1);
            this.topButton = container.findViewById(R.id.qbtn_top_2);
            this.bottomImage = container.findViewById(R.id.qiv_bottom_1);
            this.bottomButton = container.findViewById(R.id.qbtn_bottom_2);
            this.container = container;
        }

        public void setContainerVisibility(int visibility) {
            this.container.setVisibility(visibility);
        }
    }

    /**
     * Wraps the header or footer bar: a left and right image and button, found inside the given
     * container. setVisibility is only an alias for setContainerVisibility.
     */
    public static class BarViewHolder {
        public QMUIRadiusImageView leftImage;
        public QMUIRoundButton leftButton;
        public QMUIRadiusImageView rightImage;
        public QMUIRoundButton rightButton;
        public RelativeLayout container;

        public BarViewHolder(RelativeLayout container) {
            this.container = container;
            this.leftImage = container.findViewById(R.id.qiv_left_1);
            this.leftButton = container.findViewById(R.id.qbtn_left_2);
            this.rightImage = container.findViewById(R.id.qiv_right_1);
            this.rightButton = container.findViewById(R.id.qbtn_right_2);
        }

        public void setContainerVisibility(int visibility) {
            this.container.setVisibility(visibility);
        }

        public void setVisibility(int visibility) {
            setContainerVisibility(visibility);
        }
    }

    /**
     * Defaults used when neither XML nor the type constructor sets a value. radius is in pixels:
     * readAttributes reads it with getDimension, and applyAttributes passes it on as an int. Only
     * the header is shown by default. A shadowColor of 0 makes applyAttributes skip all shadow
     * settings.
     */
    public static class LayoutAttrs {
        public int type = 1;

        public int backgroundColor = Color.WHITE;

        public float borderWidth = 0F;
        public int borderColor = Color.WHITE;

        public float radius = 5F;
        public int shadowColor = 0;
        public int shadowElevation = 0;
        public float shadowAlpha = 0F;

        public boolean showHeader = true;
        public boolean showFooter = false;
        public boolean showLeft = false;
        public boolean showRight = false;

        public int headerLeft1ResId = 0;
        public int headerRight1ResId = 0;
        public String headerLeft2Text = "";
        public String headerRight2Text = "";

    }
}
