/*
 * A wrapping block of tappable search-history words for one search type. The constructor inflates
 * the header and container, reads searchType from XML attributes, stores the screen width and
 * loads records. loadRecords fetches the list from SearchHistory, and refreshRecords lays it out
 * as rows of chips. A new row starts when the next chip would pass screen width minus 40. Tapping
 * a chip passes its trimmed text to the listener. Loading, adding, clearing and redrawing all do
 * nothing while searchType is null.
 */
package com.quaralia.ui.component.search;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

import lib.frame.core.db.SearchHistory;
import mobile.framework.core.util.device.ScreenUtil;

import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchRecordView extends LinearLayout {

    public TextView titleView;

    public ImageView clearIcon;

    public LinearLayout container;

    /**
     * Null until set from the XML attribute or setSearchType; it picks which stored history is
     * read, saved and cleared.
     */
    public String searchType;

    /**
     * Newest first: addRecord always inserts at index 0. Stays null until loadRecords runs with a
     * non-null type.
     */
    public List<String> records;

    public SearchRecordListener listener;

    /**
     * Read once in the constructor; refreshRecords wraps rows at this width minus 40.
     */
    public int screenWidth;

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must come before loadRecords, because refreshRecords writes chips into
        // container.
        initViews();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchRecordView);
        this.searchType = typedArray.getString(R.styleable.SearchRecordView_searchType);
        typedArray.recycle();
        this.screenWidth = ScreenUtil.getScreenWidth(this.getContext());
        // Without a searchType attribute this does nothing; CommonSearchActivity sets the type
        // later and calls loadRecords again.
        loadRecords();
    }

    /**
     * Saves and moves the word to the front unless it is already first, removing an older copy so
     * the list has no duplicates. For example, [b, a] plus "a" becomes [a, b]. The rows are not
     * redrawn until refreshRecords runs.
     */
    public void addRecord(String word) {
        if (searchType != null && (records.isEmpty() || !records.get(0).equals(word))) {
            SearchHistory.save(word, searchType);
            records.remove(word);
            records.add(0, word);
        }
    }

    public void clearHistory() {
        if (searchType != null) {
            // The stored history for this type and the in-memory list are emptied, only when the
            // stored history is non-empty. The view is hidden either way.
            if (SearchHistory.count(searchType) > 0L) {
                SearchHistory.clear(searchType);
                records.clear();
            }
            setVisibility(GONE);
        }
    }

    /**
     * The listener is read at click time, so a listener set after the chip was built still gets
     * clicks. Margins and padding are raw pixel values.
     */
    public TextView createRecordView(String text) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 10);
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.frm_searchbar_bg);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        textView.setTextSize(16);
        textView.setPadding(15, 10, 15, 10);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((TextView) v).getText().toString().trim();
                if (listener != null) {
                    listener.onRecordSelected(text);
                }
            }
        });
        return textView;
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.frm_search_record_view, this);
        titleView = findViewById(R.id.tv_title);
        clearIcon = findViewById(R.id.iv_clear);
        container = findViewById(R.id.ll_container);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
    }

    /**
     * Rebuilds all rows from records. For each record, the last row is remeasured and the new chip
     * is measured. If the chip does not fit, it starts a new row. For example, with screenWidth
     * 1080 the limit is 1040: a row 900 wide plus a 200-wide chip gives 1100, so a new row starts.
     */
    public void refreshRecords() {
        if (searchType != null) {
            if (records != null && !records.isEmpty()) {
                container.removeAllViews();
                LinearLayout currentLine = null;
                // UNSPECIFIED with size 0 lets each view report its full wanted width, with no
                // parent limit.
                int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                for (String record : records) {
                    if (container.getChildCount() > 0) {
                        currentLine = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
                        currentLine.measure(spec, spec);
                    }
                    TextView recordView = createRecordView(record);
                    recordView.measure(spec, spec);
                    // 超出可用宽度时换行
                    if (currentLine == null || ((currentLine.getMeasuredWidth() + recordView.getMeasuredWidth()) > (screenWidth - 40))) {
                        currentLine = new LinearLayout(getContext());
                        currentLine.setOrientation(HORIZONTAL);
                        currentLine.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        container.addView(currentLine);
                    }
                    currentLine.addView(recordView);
                }
                setVisibility(View.VISIBLE);
            } else {
                // An empty or unloaded list hides the whole view, header included.
                setVisibility(GONE);
            }
        }
    }

    /**
     * Replaces the in-memory list with a fresh one from storage, then redraws.
     */
    public void loadRecords() {
        if (searchType != null) {
            records = SearchHistory.load(searchType);
            refreshRecords();
        }
    }

    /**
     * 设置搜索监听
     */
    public void setSearchRecordListener(SearchRecordListener listener) {
        this.listener = listener;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    /**
     * 搜索记录点击监听
     */
    public interface SearchRecordListener {
        void onRecordSelected(String record);
    }
}
