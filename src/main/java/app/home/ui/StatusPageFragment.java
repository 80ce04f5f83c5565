/*
 * Full-screen status page that picks one of three layouts from the "status" argument. Type 2 shows
 * a no-data icon and text. Type 3 shows a plain hint followed by a blue tappable link, and a tap
 * on the link calls clickListener. Any other value shows a message and a button that unregisters
 * push before the app exits, or exits directly when push is off. The binding is created in
 * onActivityCreated, so the layout setters work only from then on.
 */
package app.home.ui;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import app.ui.binding.StatusFragmentBinding;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.context.AppContext;
import lib.frame.core.util.device.DensityUtil;
import app.core.util.AppSession;
import app.frame.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/fragment/mainstatus")
public class StatusPageFragment extends BaseFragment {

    public StatusFragmentBinding binding;
    /**
     * Stays 1 when there are no arguments. With arguments but no "status" key, getInt gives 0,
     * which takes the same default branch as 1.
     */
    public int statusType = 1;

    /**
     * The hint is built from two parts: hintText is plain, and linkText is blue and clickable.
     */
    public String hintText = "";
    public String linkText = "";
    /**
     * Read when the link is tapped rather than when it is built, so it may be set at any time
     * before the tap. While it is null, a tap does nothing.
     */
    public View.OnClickListener clickListener;
    public FrmApplication frmApp;

    public StatusPageFragment() {
        // Taken at construction, so dp conversion and colours work before the fragment attaches.
        frmApp = AppContext.getApplication();
    }

    /**
     * Gives UnRegisterCallback access to the application so that it can exit.
     */
    public static FrmApplication getApp(StatusPageFragment fragment) {
        return fragment.frmApp;
    }

    /**
     * Sizes are in dp and converted here. hasBtns controls only whether the back-to-login text is
     * shown.
     */
    public final void setIconLayout(int height, int width, int marginTop, int iconResource, boolean hasBtns) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.noCardIcon.getLayoutParams();
        params.height = DensityUtil.dp2px(frmApp, height);
        params.width = DensityUtil.dp2px(frmApp, width);
        params.topMargin = DensityUtil.dp2px(frmApp, marginTop);
        binding.noCardIcon.setLayoutParams(params);

        binding.noCardIcon.setImageResource(iconResource);

        if (hasBtns) {
            binding.noTabBackLoginText.setVisibility(View.VISIBLE);
        } else {
            binding.noTabBackLoginText.setVisibility(View.GONE);
        }

    }

    public final void setStyledText(SpannableStringBuilder styledText, int textColor, int textSize, int marginTop) {
        binding.noCardText.setText(styledText);
        applyTextStyle(textColor, textSize, marginTop);
    }

    public final void setPlainText(String plainText, int textColor, int textSize, int marginTop) {
        binding.noCardText.setText(plainText);
        applyTextStyle(textColor, textSize, marginTop);
    }

    public void showStatusByType() {

        // Type 2 uses a 122 by 150 dp icon at 225 dp. Type 3 and the default use 180 by 235 dp at
        // 200 dp, and only the default shows the button.
        if (statusType == 2) {

            setIconLayout(150, 122, 225, R.mipmap.img_no_card_status, false);
            setPlainText(getString(R.string.status_page_no_data), ContextCompat.getColor(frmApp, R.color.status_font_8A8F98), 16, 0);

        } else if (statusType == 3) {

            setIconLayout(235, 180, 200, R.mipmap.img_no_tab_status, false);
            showClickableHint();
        } else {
            setIconLayout(235, 180, 200, R.mipmap.img_no_tab_status, true);

            setPlainText(getString(R.string.status_no_data2), ContextCompat.getColor(frmApp, R.color.status_font_8A8F98), 24, 36);

            // The button listener is set only on the default branch.
            binding.noTabBackLoginText.setOnClickListener(v -> {
                if (AppSession.getInstance().isFeatureEnabled("push")) {
                    Map<String, String> param = new HashMap<>(1);
                    param.put("method", "unRegisterXG");
                    // UnRegisterCallback exits the app whether the unregister call succeeds or
                    // fails.
                    BridgeDispatcher.getInstance().invokeByName(frmActivity.getContext(), "push.provider.operation", param, new UnRegisterCallback(StatusPageFragment.this));
                } else {
                    frmApp.exitApp(frmActivity.getContext());
                }
            });

        }

    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public final void applyTextStyle(int textColor, int textSize, int marginTop) {
        binding.noCardText.setTextColor(textColor);
        binding.noCardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ConstraintLayout.LayoutParams textParams = (ConstraintLayout.LayoutParams) binding.noCardText.getLayoutParams();
        textParams.topMargin = DensityUtil.dp2px(frmApp, marginTop);
        binding.noCardText.setLayoutParams(textParams);
    }

    /**
     * Both spans cover linkText only. For example, hintText of 9 chars and linkText of 14 give the range 9 to
     * 23. An empty linkText leaves nothing clickable.
     */
    public void showClickableHint() {
        SpannableStringBuilder styledText = new SpannableStringBuilder(hintText);

        styledText.append(linkText);

        ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(ContextCompat.getColor(frmApp, R.color.blue_408ff7));
        styledText.setSpan(blueColorSpan, hintText.length(), hintText.length() + linkText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (clickListener != null) {
                    clickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(frmApp, R.color.blue_408ff7));
                ds.setUnderlineText(false);
            }
        };

        styledText.setSpan(clickableSpan, hintText.length(), hintText.length() + linkText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        binding.noCardText.setText(styledText);
        // Sets a near-black base colour for the hint, while the spans keep the link blue, at 24 sp
        // with a 36 dp top margin.
        setStyledText(styledText, getResources().getColor(R.color.status_font_101010), 24, 36);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        binding.noCardText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        binding = StatusFragmentBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setLayoutView(root);
        frmActivity.getNavBar().hide();

        Bundle bundle = getArguments();
        if (bundle != null) {
            statusType = bundle.getInt("status");

            // A missing or empty str1 or str2 falls back to a string resource. Without arguments,
            // both stay empty and type 1 applies.
            hintText = TextUtils.isEmpty(bundle.getString("str1")) ? getResources().getString(R.string.status_no_data1) : bundle.getString("str1");

            linkText = TextUtils.isEmpty(bundle.getString("str2")) ? getResources().getString(R.string.status_click_refresh) : bundle.getString("str2");
        }

        showStatusByType();
    }

}
