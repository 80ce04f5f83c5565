/*
 * Static entry points that build AlertDialog and picker dialogs and show them at once. Nothing is
 * returned, so callers react only through the listeners. Most confirm and alert overloads only
 * fill in defaults, such as no icon, the system OK and Cancel labels and a cancel flag, and then
 * end in the private show method, which applies the empty-text and cancel rules. The list, grid,
 * edit, custom and debug dialogs build their own AlertDialog with the same title rule. The pickers
 * use the platform DatePickerDialog and TimePickerDialog, and showDateTimePicker chains the two
 * through the caller's Calendar.
 */
package lib.frame.ui.widget.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import sdk.base.ui.media.record.RecordCallback;
import sdk.base.ui.media.record.RecordDialog;

/**
 * Shows the app's standard dialogs: confirm (two buttons), alert/message (one button), item lists,
 * an edit box, a custom view, a grid of choices, a debug text and the date/time pickers.
 * <p>
 * A button is shown only when its text is not empty; the variants without texts use the system
 * OK/Cancel labels. A null listener makes the button just close the dialog. Variants without a
 * cancelable flag cannot be closed with back or an outside touch, so one of the buttons always
 * runs.
 */
public class DialogHelper {

    // ---------------------------------------------------------------- voice note

    /**
     * Shows the voice note dialog. The callback gets the finished recording; the cancel listener
     * runs when the dialog is cancelled (only possible when cancelable).
     */
    public static void showRecordDialog(Context context, RecordCallback callback,
                                        DialogInterface.OnCancelListener cancelListener,
                                        boolean cancelable, boolean canceledOnTouchOutside) {
        // The callback goes to the constructor, and the flags and cancel listener are set before
        // show, so all are in place before the user can act.
        RecordDialog dialog = new RecordDialog(context, callback);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    // ---------------------------------------------------------------- confirm (two buttons)

    public static void showConfirmDialog(Context context, String message,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        // No title, not cancelable, system OK and Cancel labels; either listener may be null and
        // then only closes the dialog.
        showConfirmDialog(context, null, message, false, positive, negative);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener positive) {
        // No negative listener is passed, so Cancel is still shown but only closes the dialog.
        showConfirmDialog(context, title, message, false, positive, null);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        showConfirmDialog(context, title, message, false, positive, negative);
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener positive) {
        // Like the overload above but with the caller's cancel flag; Cancel only closes.
        showConfirmDialog(context, title, message, cancelable, positive, null);
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        // Fills in the OK and Cancel labels from android.R.string, so both buttons are always
        // present here.
        showConfirmDialog(context, title, message, cancelable, okText(context), cancelText(context),
                positive, negative);
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         String positiveText, String negativeText,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        // Icon 0 means no icon; show decides from each text whether its button appears.
        show(context, 0, title, message, cancelable, positiveText, negativeText, positive, negative);
    }

    public static void showConfirmDialogWithButtons(Context context, String title, String message, boolean cancelable,
                                                    String positiveText, String negativeText,
                                                    DialogInterface.OnClickListener positive,
                                                    DialogInterface.OnClickListener negative) {
        // Another name for the custom-label showConfirmDialog, with identical behaviour.
        showConfirmDialog(context, title, message, cancelable, positiveText, negativeText, positive, negative);
    }

    public static void showConfirm(Context context, String title, String message,
                                   DialogInterface.OnClickListener positive,
                                   DialogInterface.OnClickListener negative) {
        // Same as showConfirmDialog with system labels and not cancelable.
        showConfirmDialog(context, title, message, false, positive, negative);
    }

    public static void showConfirm(Context context, String title, String message, boolean cancelable,
                                   String positiveText, String negativeText,
                                   DialogInterface.OnClickListener positive,
                                   DialogInterface.OnClickListener negative) {
        // Another name for the custom-label showConfirmDialog.
        showConfirmDialog(context, title, message, cancelable, positiveText, negativeText, positive, negative);
    }

    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener positive,
                                  DialogInterface.OnClickListener negative) {
        // Despite its name this is a confirm dialog: two buttons with system labels, not
        // cancelable.
        showConfirmDialog(context, title, message, false, positive, negative);
    }

    /**
     * A dialog with an icon beside the title. A null or empty negativeText shows the positive
     * button alone.
     */
    public static void showDialog(Context context, int iconRes, String title, String message, boolean cancelable,
                                  String positiveText, String negativeText,
                                  DialogInterface.OnClickListener positive) {
        // The negative button, when negativeText is not empty, gets no listener and only closes
        // the dialog. Only a positive tap reaches the caller.
        show(context, iconRes, title, message, cancelable, positiveText, negativeText, positive, null);
    }

    // ---------------------------------------------------------------- alert / message (one button)

    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener positive) {
        // Not cancelable, so the OK button is the only way to close it.
        showAlertDialog(context, title, message, false, positive);
    }

    public static void showAlert(Context context, String title, String message, boolean cancelable,
                                 DialogInterface.OnClickListener positive) {
        showAlertDialog(context, title, message, cancelable, positive);
    }

    public static void showAlertDialog(Context context, String title, String message, boolean cancelable,
                                       DialogInterface.OnClickListener positive) {
        // A null negative text gives a single OK button; a null positive listener lets OK just
        // close.
        show(context, 0, title, message, cancelable, okText(context), null, positive, null);
    }

    public static void showAlertDialog(Context context, String title, String message, boolean cancelable,
                                       String positiveText, String negativeText,
                                       DialogInterface.OnClickListener positive,
                                       DialogInterface.OnClickListener negative) {
        // Despite the name this can show two buttons, exactly as the confirm variants do.
        show(context, 0, title, message, cancelable, positiveText, negativeText, positive, negative);
    }

    public static void showSimpleDialog(Context context, String title, String message, boolean cancelable,
                                        DialogInterface.OnClickListener positive) {
        // Another name for the one-button showAlertDialog.
        showAlertDialog(context, title, message, cancelable, positive);
    }

    public static void showMessageDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener positive) {
        // Not cancelable, so OK is the only way out.
        showAlertDialog(context, title, message, false, positive);
    }

    public static void showMessageDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener positive) {
        // Another name for the one-button showAlertDialog with a cancel flag.
        showAlertDialog(context, title, message, cancelable, positive);
    }

    public static void showTitledDialog(Context context, String title, String message) {
        // Cancelable by back and outside touch even though it takes no flag. OK carries no
        // listener, so nothing is reported back.
        showAlertDialog(context, title, message, true, null);
    }

    // ---------------------------------------------------------------- lists

    /**
     * Tapping an item reports its index as "which" and closes the dialog.
     */
    public static void showListDialog(Context context, String title, boolean cancelable, String[] items,
                                      DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The same flag also decides outside-touch cancelling below. No buttons are added, so with
        // cancelable false only picking an item closes the list.
        builder.setCancelable(cancelable);
        builder.setItems(items, listener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public static void showListDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        // Always cancelable and without a title.
        showListDialog(context, null, true, items, listener);
    }

    public static void showItemsDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        // Another name for the untitled, cancelable list dialog.
        showListDialog(context, null, true, items, listener);
    }

    /**
     * Items laid out in a grid of the given number of columns. A tap reports the item's index as
     * "which"; the dialog stays open until the listener dismisses it.
     */
    public static void showGridChoice(Context context, String title, boolean cancelable, String[] items, int columns,
                                      final DialogInterface.OnClickListener listener) {
        GridView gridView = new GridView(context);
        // A column count of 0 or less falls back to 3 columns.
        gridView.setNumColumns(columns > 0 ? columns : 3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // 12 dp is used for the padding and for both spacings, for example 36 px at density 3.
        int padding = dp(context, 12);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setVerticalSpacing(padding);
        gridView.setHorizontalSpacing(padding);
        // The root of simple_list_item_1 is a TextView, which the cast in getView relies on. The
        // override only centres each label inside its cell.
        gridView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER);
                return view;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        builder.setView(gridView);
        // The dialog is created before the click listener is attached, so the listener can hand
        // this dialog to the caller, who dismisses it from onClick when done.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(dialog, position);
                } else {
                    // Without a listener, any tap just closes the grid.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    // ---------------------------------------------------------------- edit / custom view

    /**
     * The given EditText is shown under the title with the OK and Cancel buttons, and the soft
     * keyboard opens with the dialog.
     */
    public static void showEditDialog(Context context, String title, boolean cancelable, EditText editText,
                                      DialogInterface.OnClickListener positive,
                                      DialogInterface.OnClickListener negative) {
        // editText must not already have a parent, since addView throws for a child that has one.
        // Reusing one EditText for a second dialog needs it removed from the first.
        FrameLayout container = new FrameLayout(context);
        int padding = dp(context, 20);
        // 20 dp at the sides, 8 dp on top and none below, where the buttons follow.
        container.setPadding(padding, dp(context, 8), padding, 0);
        container.addView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        builder.setView(container);
        // Both buttons are always present with system labels, and null listeners make them just
        // close. The positive listener reads the entered text from editText itself, because the
        // dialog does not pass it.
        builder.setPositiveButton(okText(context), positive);
        builder.setNegativeButton(cancelText(context), negative);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        // Set before show, so the keyboard request is in force when the window first appears.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // Focus goes to the field before show, so the keyboard that opens types into it.
        editText.requestFocus();
        dialog.show();
    }

    /**
     * Shows view as the dialog content, with viewSpacing dp of space around it.
     */
    public static void showCustomDialog(Context context, String title, boolean cancelable, View view, int viewSpacing,
                                        String positiveText, String negativeText,
                                        DialogInterface.OnClickListener positive,
                                        DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        // Buttons follow the same empty-text rule as show: no text means no button.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        AlertDialog dialog = builder.create();
        // viewSpacing is in dp and is turned into pixels for all four sides. For example, 10 dp at
        // density 2 is 20 px, and 0 gives no space.
        int spacing = dp(context, viewSpacing);
        // The overload that takes spacing belongs to AlertDialog, not the builder, so it is
        // applied to the created dialog and has to come before show.
        dialog.setView(view, spacing, spacing, spacing, spacing);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public static void showPrompt(Context context, String title, boolean cancelable, View view, int viewSpacing,
                                  String positiveText, String negativeText,
                                  DialogInterface.OnClickListener positive,
                                  DialogInterface.OnClickListener negative) {
        // Another name for showCustomDialog with the same arguments.
        showCustomDialog(context, title, cancelable, view, viewSpacing, positiveText, negativeText, positive, negative);
    }

    /**
     * Shows a block of debug text that can be selected and copied.
     */
    public static void showDebugDialog(Context context, String debugInfo, String title) {
        TextView textView = new TextView(context);
        textView.setText(debugInfo);
        // Selectable text lets the user copy part of the output. The ScrollView below keeps long
        // output inside the dialog.
        textView.setTextIsSelectable(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = dp(context, 16);
        textView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // No cancel flag is set, so the builder's default applies and back closes the dialog.
        builder.setView(scrollView);
        builder.setPositiveButton(okText(context), null);
        // builder.show creates and shows in one call; OK has no listener and only closes.
        builder.show();
    }

    // ---------------------------------------------------------------- pickers

    /**
     * A date picker opened on the calendar's date.
     */
    public static void showDatePicker(Context context, String title, Calendar calendar,
                                      DatePickerDialog.OnDateSetListener listener) {
        // Calendar.MONTH is zero-based, as the picker expects, so it passes straight through. The
        // listener's month is zero-based too: March is 2.
        DatePickerDialog dialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
    }

    /**
     * A year and month picker: the spinner date picker with its day column hidden. The listener
     * still receives the day of the calendar.
     */
    @SuppressWarnings("deprecation")
    public static void showMonthPicker(Context context, String title, Calendar calendar,
                                       DatePickerDialog.OnDateSetListener listener) {
        // The Holo light theme gives the spinner layout, where day, month and year are separate
        // columns.
        DatePickerDialog dialog = new DatePickerDialog(context, android.app.AlertDialog.THEME_HOLO_LIGHT, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        // The day column is looked up by the framework's internal id name. A result of 0, or no
        // matching view, leaves all three columns showing.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (dayId != 0) {
            View day = picker.findViewById(dayId);
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
    }

    /**
     * A 24-hour time picker opened on the calendar's time.
     */
    public static void showTimePicker(Context context, String title, Calendar calendar,
                                      TimePickerDialog.OnTimeSetListener listener) {
        // true selects 24-hour display. HOUR_OF_DAY runs 0 to 23, so 2 pm opens at 14.
        TimePickerDialog dialog = new TimePickerDialog(context, listener, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
    }

    /**
     * Picks the date first (dateTitle), writes it into the calendar, then picks the time
     * (timeTitle) and reports it to the listener.
     */
    public static void showDateTimePicker(final Context context, String dateTitle, final String timeTitle,
                                          final Calendar calendar,
                                          final TimePickerDialog.OnTimeSetListener listener) {
        // Both steps share the caller's Calendar. If the date picker is cancelled, the time picker
        // never opens and the listener is not called.
        showDatePicker(context, dateTitle, calendar, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picked date is written into the caller's calendar, so the time picker opens
                // on it and the caller can read the date there. The picked time is only passed to
                // the listener, not stored.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                showTimePicker(context, timeTitle, calendar, listener);
            }
        });
    }

    // ---------------------------------------------------------------- internals

    private static void show(Context context, int iconRes, String title, String message, boolean cancelable,
                             String positiveText, String negativeText,
                             DialogInterface.OnClickListener positive,
                             DialogInterface.OnClickListener negative) {
        // Shared builder for every confirm and alert variant; each piece is added only when given.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 0 is the no-icon value.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // An empty message is left out rather than shown as a blank area.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // The same flag drives back-key cancelling here and outside-touch cancelling on the
        // created dialog below, since the builder has no outside-touch setting.
        builder.setCancelable(cancelable);
        // With both texts empty no button is added, and with cancelable false the user then has no
        // way to close the dialog.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * The label comes from the platform's resources, so it follows the device language.
     */
    private static String okText(Context context) {
        return context.getString(android.R.string.ok);
    }

    /**
     * Same as okText, for the Cancel label.
     */
    private static String cancelText(Context context) {
        return context.getString(android.R.string.cancel);
    }

    /**
     * Same rounding as DensityUtil.dp2px: adding 0.5 before the int cast rounds to nearest. For
     * example, 12 dp at density 2.75 is 33.5, which casts to 33.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
