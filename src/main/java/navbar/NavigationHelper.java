package navbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * Search box shown under the title bar of a page, sharing that page's control. It starts hidden;
 * applyStyle or show reveals it. Keyboard searches and clearing go to the page's bar listener
 * unless a click listener turns the box into a button.
 */
public class NavigationHelper extends PageControl {
    public View rootView;
    public LinearLayout searchLayout;
    /** The keyword field; the three names are the same view. */
    public EditText searchInput;
    public EditText etSearch;
    public EditText searchEdit;
    public ImageView voiceButton;
    public int voiceIcon = R.mipmap.img_voice_search_btn;

    public NavigationHelper(PageControl pageControl) {
        super(pageControl);
        Context context = pageControl.getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_searchbar, null);
        searchLayout = rootView.findViewById(R.id.llSearch);
        searchInput = rootView.findViewById(R.id.etKeyWord);
        etSearch = searchInput;
        searchEdit = searchInput;
        voiceButton = rootView.findViewById(R.id.iv_voice);
        rootView.setVisibility(View.GONE);
        LinearLayout column = pageControl.rootLayout;
        if (column != null) {
            View content = pageControl.rootView.findViewById(R.id.frm_content_layout);
            int index = content != null ? column.indexOfChild(content) : column.getChildCount();
            column.addView(rootView, index < 0 ? column.getChildCount() : index,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Wires the keyboard's search key and clearing of the text to the page's bar listener.
     */
    public void init() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    String keyword = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword) && listener != null) {
                        hideSoftInput();
                        listener.onNbSearch(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0 && listener != null) {
                    listener.onNbSearchClear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows the box with the style set on it.
     */
    public void applyStyle() {
        show();
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Turns the box into a button: the field takes no input and a tap anywhere calls listener.
     */
    public void setOnSearchClickListener(View.OnClickListener listener) {
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setCursorVisible(false);
        searchInput.setOnClickListener(listener);
        searchLayout.setOnClickListener(listener);
        rootView.setOnClickListener(listener);
    }

    /**
     * Zero or less is a colour, a positive value a colour resource; a String must start with '#'.
     */
    public void setSearchBackground(Object bk) {
        Integer color = toColor(bk);
        if (color == null) {
            return;
        }
        if (searchLayout.getBackground() instanceof GradientDrawable) {
            GradientDrawable background = (GradientDrawable) searchLayout.getBackground().mutate();
            background.setColor(color);
            searchLayout.setBackground(background);
        } else {
            searchLayout.setBackgroundColor(color);
        }
    }

    /** Background of the strip around the box. */
    public void setBarBackground(Object bk) {
        Integer color = toColor(bk);
        if (color != null) {
            rootView.setBackgroundColor(color);
        }
    }

    public Integer toColor(Object bk) {
        if (bk instanceof Integer) {
            int value = (Integer) bk;
            return value <= 0 ? value : rootView.getResources().getColor(value);
        }
        if (bk instanceof String && ((String) bk).startsWith("#")) {
            try {
                return Color.parseColor((String) bk);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setSearchRounded(boolean rounded) {
        if (rounded && searchLayout.getBackground() instanceof GradientDrawable) {
            GradientDrawable background = (GradientDrawable) searchLayout.getBackground().mutate();
            background.setCornerRadius(50f);
            searchLayout.setBackground(background);
        }
    }

    public void setLeftIcon(int icon) {
        searchInput.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * Sets the picture of the voice button, which this box keeps hidden.
     */
    public void setVoiceIcon(int icon) {
        this.voiceIcon = icon;
        voiceButton.setImageResource(icon);
    }

    public void requestSearchFocus() {
        searchInput.requestFocus();
    }
}
