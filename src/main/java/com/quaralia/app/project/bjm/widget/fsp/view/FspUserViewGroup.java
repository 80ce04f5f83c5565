/*
 * Keeps userViews in the order of the last user list and lays the tiles out in rows of COLUMNS.
 * Rows share the height equally, and tiles in a row share its width equally. releaseAll releases
 * and drops every tile.
 */
package com.quaralia.app.project.bjm.widget.fsp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's video tiles, two per row, one FspUserView per participant. setUsers keeps the
 * tiles of participants who stay and releases the others.
 */
public class FspUserViewGroup extends LinearLayout {

    private static final int COLUMNS = 2;

    private final List<FspUserView> userViews = new ArrayList<>();

    public FspUserViewGroup(Context context) {
        this(context, null);
    }

    public FspUserViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setUsers(List<String> users, String localUserId) {
        List<FspUserView> kept = new ArrayList<>();
        for (String user : users) {
            // Matching by userId leaves an existing tile and its video binding untouched; only
            // tiles for new users get setUser.
            FspUserView view = findView(user);
            if (view == null) {
                view = new FspUserView(getContext());
                view.setUser(user, TextUtils.equals(user, localUserId));
            }
            kept.add(view);
        }
        for (FspUserView view : userViews) {
            // Tiles missing from the new list are released before they leave userViews, so their
            // video is unbound.
            if (!kept.contains(view)) {
                view.release();
            }
        }
        userViews.clear();
        userViews.addAll(kept);
        layoutTiles();
    }

    private FspUserView findView(String user) {
        for (FspUserView view : userViews) {
            if (TextUtils.equals(view.userId, user)) {
                return view;
            }
        }
        return null;
    }

    private void layoutTiles() {
        // Tiles are detached from the old rows first, because a view that still has a parent
        // cannot be added to a new row.
        for (int i = 0; i < getChildCount(); i++) {
            ((LinearLayout) getChildAt(i)).removeAllViews();
        }
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < userViews.size(); i++) {
            // A new row starts every COLUMNS tiles. For example, 3 users give row one with tiles 0
            // and 1, and row two with tile 2, which alone takes the full width.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // Height 0 with weight 1 splits the group's height equally among the rows.
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            row.addView(userViews.get(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void refresh() {
        for (FspUserView view : userViews) {
            view.refresh();
        }
    }

    public void releaseAll() {
        for (FspUserView view : userViews) {
            view.release();
        }
        userViews.clear();
        removeAllViews();
    }
}
