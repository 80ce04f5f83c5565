/*
 * Shows an AlertDialog that either picks one entry from items or lets the user tick entries of
 * checkItems. The setters only store values, and show() reads them, so they must be set first. In
 * single-choice mode a tap closes the dialog and reports the index. In multiple-choice mode ticks
 * live in a local array and are written back into the same maps only on OK, after which the whole
 * list goes to the listener. Cancel leaves the maps as they were.
 */
package app.frame.ui.widget.menu.choice;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List dialog for a single choice (a tap chooses and closes) or a multiple choice (rows are ticked
 * and the OK button reports them). Multiple-choice rows are maps with "text" and "isChecked"
 * ("1" ticked, "0" not); the same maps come back with isChecked updated.
 */
public class ChoiceDialog {

    /**
     * Each dialog calls only one of these methods, chosen by singleChoice.
     */
    public interface Listener {
        void onSingleChoice(int position);

        void onMultiChoice(List<HashMap<String, Object>> list);
    }

    public final Activity activity;
    public final boolean cancelable;
    public final boolean singleChoice;
    public String title;
    public String[] items = new String[0];
    /**
     * -1 means no row is preselected.
     */
    public int selectedIndex = -1;
    public List<HashMap<String, Object>> checkItems = new ArrayList<>();
    public Listener listener;

    public ChoiceDialog(Activity activity, boolean cancelable, boolean singleChoice) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.singleChoice = singleChoice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(String[] items) {
        // A null array becomes empty, so show() can read items.length safely.
        this.items = items == null ? new String[0] : items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCheckItems(List<HashMap<String, Object>> checkItems) {
        this.checkItems = checkItems == null ? new ArrayList<HashMap<String, Object>>() : checkItems;
    }

    public void setOnChoiceListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        if (singleChoice) {
            // An out-of-range index becomes -1, meaning nothing is preselected; for example, index
            // 5 with three items shows no row checked.
            int checked = selectedIndex >= 0 && selectedIndex < items.length ? selectedIndex : -1;
            builder.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the dialog before reporting, since a single tap both chooses and ends
                    // the dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSingleChoice(which);
                    }
                }
            });
        } else {
            String[] texts = new String[checkItems.size()];
            // Final so the anonymous listeners can update it. It holds the working ticks until OK.
            final boolean[] checked = new boolean[checkItems.size()];
            for (int i = 0; i < checkItems.size(); i++) {
                Object text = checkItems.get(i).get("text");
                // A missing text shows as an empty row rather than "null".
                texts[i] = text == null ? "" : String.valueOf(text);
                Object state = checkItems.get(i).get("isChecked");
                // Ticked for "1" or "true" in any case, including Boolean.TRUE or Integer 1
                // through String.valueOf. A missing value or anything else, such as "0", is
                // unticked.
                checked[i] = state != null && ("1".equals(String.valueOf(state)) || "true".equalsIgnoreCase(String.valueOf(state)));
            }
            builder.setMultiChoiceItems(texts, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Only the local array changes here, so pressing Cancel discards the ticks.
                    checked[which] = isChecked;
                }
            });
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (int i = 0; i < checkItems.size(); i++) {
                        // Every row is rewritten as the string "1" or "0", even when its input
                        // used true or a Boolean.
                        checkItems.get(i).put("isChecked", checked[i] ? "1" : "0");
                    }
                    if (listener != null) {
                        listener.onMultiChoice(checkItems);
                    }
                }
            });
            // A null listener means Cancel simply closes the dialog without calling the listener.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.create();
        // Outside touches follow cancelable, so a non-cancelable dialog closes only by a choice or
        // a button.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
