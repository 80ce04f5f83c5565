/*
 * Implements the "ui" group of JS bridge calls, one static method per call. Each method reads its
 * options from the JSON argument through org.json's opt getters, so a missing key becomes an empty
 * string, zero or the default given. It then drives a native widget on the page's title bar or
 * activity, such as a dialog, picker, toast, watermark, loading view or pull-to-refresh. It
 * answers through the Callback with applySuccess or applyFail. Some calls reply at once, and
 * others reply only when the user acts. Calls that wrap their work in view.post run it later on
 * the WebView's UI thread, so the reply comes after the bridge call returns.
 */
package com.quaralia.ejs.api;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.core.util.DateUtil;
import app.core.util.JsonUtils;
import app.core.util.StringUtils;
import app.ejs.fragment.EjsPageView;
import navbar.PageControl;
import app.frame.ui.widget.EventToastBuilder;
import app.frame.ui.widget.dialog.ConfirmDialog;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.frame.ui.widget.menu.ActionSheet;
import app.frame.ui.widget.menu.OnSelectListener;
import app.frame.ui.widget.menu.PopWindow;
import app.frame.ui.widget.menu.choice.ChoiceDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class  UIApi implements IBridgeImpl {

    /**
     * Holds the value "ui". The field is static and not final, so any code that reads it sees
     * whatever value was last assigned.
     */
    public static String RegisterName = "ui";

     /**
     * 动作对话框
     */
    public static void actionSheet(final EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        // A missing "items" key gives a null array here. The check below treats that the same as
        // an empty list and fails before any sheet is built.
        JSONArray itemsItem = data.optJSONArray("items");
        final String[] items = JsonUtils.toStringArray(itemsItem, null);
        if (items == null || items.length < 1) {
            callback.applyFail(page.getTitleBar().getContext().getString(R.string.status_request_error));
            return;
        }

        final ActionSheet mActionSheet = new ActionSheet(page.getTitleBar().getActivity());
        mActionSheet.setItems(items);
        // Tapping an item replies with its index in "which", in the same order as the "items"
        // array: the first entry is 0.
        mActionSheet.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int which, View view) {
                Map<String, Object> result = new HashMap<>();
                result.put("which", which);
                callback.applySuccess(result);
            }
        });
        mActionSheet.setOnCancelListener(new ActionSheet.OnCancelListener() {
            @Override
            public void onCancel(boolean size0) {
                if (size0) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("which", -1);
                    callback.applySuccess(result);
                }
            }
        });
        mActionSheet.show();
    }

     /**
     * 添加水印
     */
    public static void addWaterMark(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String title = data.optString("title");
        // Makes sure setWaterMark always gets a string, never null. An empty or absent title is
        // passed on as "".
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        PageControl pageControl = page.getTitleBar();
        pageControl.setWaterMark(title);
        callback.applySuccess(new HashMap<String, Object>());
    }

     /**
     * 关闭加载
     */
    public static void closeWaiting(final EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        // The loading view is hidden on the UI thread. If the title bar is null at that point,
        // nothing is hidden and no reply is sent, so the caller then gets neither success nor
        // failure.
        view.post(new Runnable() {
            @Override
            public void run() {
                PageControl control = page.getTitleBar();
                if (control != null) {
                    control.hideLoading();
                    callback.applySuccess();
                }
            }
        });
    }

     /**
     * 确认框
     */
    public static void confirm(final EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String title = data.optString("title");
        String message = data.optString("message");
        // Only the exact string "0" turns cancelling off. optString turns a numeric 0 into "0" as
        // well, while a missing key gives "" and leaves the dialog cancelable.
        boolean isCanCancel = !"0".equals(data.optString("cancelable"));
        JSONArray buttonItems = data.optJSONArray("buttonLabels");
        // A message is required. The title and button labels may be empty.
        if (TextUtils.isEmpty(message)) {
            callback.applyFail(page.getTitleBar().getContext().getString(R.string.status_request_error));
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(isCanCancel);

        // The second argument is a default pair made of the localized cancel and confirm labels,
        // for use when "buttonLabels" is absent.
        String[] buttons = JsonUtils.toStringArray(buttonItems, new String[]{
                page.getTitleBar().getContext().getString(R.string.cancel), page.getTitleBar().getContext().getString(R.string.confirm)});
        if (buttons != null) {
            // A single label goes on the right button but still replies "which" 0. With two or
            // more labels, the first labels the left button (0) and the second labels the right
            // button (1). Any extra labels are ignored. For example, ["No","Yes"] gives No=0 and
            // Yes=1, and ["OK"] gives OK=0.
            if (buttons.length == 1) {
                dialog.setRightButtonText(buttons[0]);
                dialog.setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> result = new HashMap<>(1);
                        result.put("which", 0);
                        callback.applySuccess(result);
                    }
                });
                dialog.setTwoButtons(false);
            } else if (buttons.length > 1) {
                dialog.setRightButtonText(buttons[1]);
                dialog.setTwoButtons(true);
                dialog.setLeftButtonText(buttons[0]);
                dialog.setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> result = new HashMap<>(1);
                        result.put("which", 0);
                        callback.applySuccess(result);
                    }
                });
                dialog.setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> result = new HashMap<>(1);
                        result.put("which", 1);
                        callback.applySuccess(result);
                    }
                });
            }

            // The dialog is shown through the activity's support fragment manager under the tag
            // "ejs_dialog". An exception from show is caught and printed, and the callback then
            // gets a failure reply.
            try {
                dialog.show(page.getTitleBar().getFragment().getActivity().getSupportFragmentManager(), "ejs_dialog");
            } catch (Exception e) {
                e.printStackTrace();
                callback.applyFail(page.getTitleBar().getContext().getString(R.string.status_request_error));
            }
        }
    }

     /**
     * 选择日期
     */
    public static void pickDate(final EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        // The picker starts from the current moment. If "datetime" is given, it is parsed as
        // year-month-day and replaces that starting point. The same Calendar is later updated by
        // the listener.
        final String title = data.optString("title");
        String time = data.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtil.parse(time,
                    "yyyy-MM-dd"));
        }

        // The date dialog is opened from the WebView's UI thread queue, so it is shown after this
        // bridge call has already returned.
        view.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showDatePicker(page.getTitleBar().getActivity(), title, calendar,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year,
                                                  int month, int day) {
                                // DatePicker gives a zero-based month (0 for January), and
                                // Calendar.MONTH is zero-based too, so the value is stored as is.
                                // Formatting then writes it one-based and two-digit, so month 0
                                // comes out as "01".
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, day);
                                String currentDate = DateUtil.format2(calendar.getTime(),
                                        "yyyy-MM-dd");
                                Map<String, Object> result = new HashMap<>();
                                result.put("date", currentDate);
                                callback.applySuccess(result);
                            }
                        }
                );
            }
        });
    }

     /**
     * 选择日期时间
     */
    public static void pickDateTime(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String title1 = data.optString("title1");
        String title2 = data.optString("title2");
        String time = data.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        // The optional start value needs both date and time, in the form yyyy-MM-dd HH:mm.
        // Otherwise the picker starts at the current moment.
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtil.parse(time,
                    "yyyy-MM-dd HH:mm"));
        }

        DialogHelper.showDateTimePicker(page.getTitleBar().getActivity(), title1, title2, calendar,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // This listener writes only the hour and minute. The year, month and day
                        // in the reply are whatever the shared calendar holds when the time is
                        // set.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        String currentDateTime = DateUtil.format2(calendar.getTime(),
                                "yyyy-MM-dd HH:mm");
                        Map<String, Object> result = new HashMap<>();
                        result.put("datetime", currentDateTime);
                        callback.applySuccess(result);
                    }
                }
        );
    }

     /**
     * 选择月份
     */
    public static void pickMonth(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String title = data.optString("title");
        String time = data.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        // The start value holds only a year and a month.
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtil.parse(time,
                    "yyyy-MM"));
        }

        DialogHelper.showMonthPicker(page.getTitleBar().getActivity(), title, calendar,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        // The day is also copied into the calendar. The reply is still formatted
                        // to year and month only, so the day never shows in "month".
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        String currentMonth = DateUtil.format2(calendar.getTime(),
                                "yyyy-MM");
                        Map<String, Object> result = new HashMap<>();
                        result.put("month", currentMonth);
                        callback.applySuccess(result);
                    }
                }
        );
    }

     /**
     * 选择时间
     */
    public static void pickTime(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String title = data.optString("title");
        String time = data.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            // A space marks a full date-time string, as in "yyyy-MM-dd HH:mm". Without one, the
            // value is read as a bare "HH:mm", such as "08:30".
            if (time.contains(" ")) {
                calendar.setTime(DateUtil.parse(time,
                        "yyyy-MM-dd HH:mm"));
            } else {
                calendar.setTime(DateUtil.parse(time,
                        "HH:mm"));
            }
        }

        DialogHelper.showTimePicker(page.getTitleBar().getActivity(), title, calendar,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // HOUR_OF_DAY takes the picker's 24-hour value directly. The reply drops
                        // the date part and keeps two-digit hours and minutes.
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        String currentTime = DateUtil.format2(calendar.getTime(),
                                "HH:mm");
                        Map<String, Object> result = new HashMap<>();
                        result.put("time", currentTime);
                        callback.applySuccess(result);
                    }
                }
        );
    }

     /**
     * 弹出框
     */
    public static void popWindow(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String icFilterColor = data.optString("iconFilterColor");
        JSONArray titleItems = data.optJSONArray("titleItems");
        JSONArray iconItems = data.optJSONArray("iconItems");
        // Titles are required. Icons are optional, but when given they must pair one-to-one with
        // the titles.
        if (titleItems == null || titleItems.length() < 1) {
            callback.applyFail(page.getTitleBar().getContext().getString(R.string.status_request_error));
            return;
        }

        String[] texts = JsonUtils.toStringArray(titleItems, null);
        String[] iconUrls = JsonUtils.toStringArray(iconItems, null);

        // A length mismatch fails the whole call. For example, three titles with two icon URLs are
        // rejected before the window is built.
        if (iconUrls != null && texts.length != iconUrls.length) {
            callback.applyFail(page.getTitleBar().getContext()
                    .getString(R.string.status_request_error));
            return;
        }

        int filterColor = 0;
        if (!TextUtils.isEmpty(icFilterColor)) {
            // The color comes without a leading hash, so "FF0000" becomes "#FF0000" here.
            // Color.parseColor throws IllegalArgumentException on text it cannot read, and the
            // method then stops before anything is shown. With no color given, 0 is passed on.
            filterColor = Color.parseColor("#" + icFilterColor);
        }
        PopWindow mPopWindow = new PopWindow(
                page.getTitleBar().getActivity(),
                page.getTitleBar().getNavBar().getView(), texts, iconUrls,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int which) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("which", which);
                        callback.applySuccess(result);
                    }
                });
        mPopWindow.setIconFilterColor(filterColor);
        mPopWindow.show();
    }

     /**
     * 对话框
     */
    public static void prompt(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        boolean isCanCancel = !"0".equals(data.optString("cancelable"));
        String title = data.optString("title");
        String hint = data.optString("hint");
        // "lines" defaults to 1, and only values above 1 change the field's line count.
        // "maxLength" defaults to 0, which means no limit.
        int lines = data.optInt("lines", 1);
        int maxLength = data.optInt("maxLength");
        String value = data.optString("text");

        View promptView = LayoutInflater.from(
                page.getTitleBar().getContext()).inflate(
                R.layout.frm_prompt, null);
        final EditText et = (EditText) promptView.findViewById(R.id.et);
        et.setHint(hint);
        et.setText(value);
        // Puts the cursor after the prefilled text. When "text" is missing, optString gives "", so
        // the position is 0.
        et.setSelection(value.length());
        if (lines > 1) {
            et.setLines(lines);
        }
        if (maxLength > 0) {
            // setFilters replaces every filter the field already had with this one length limit.
            // Typed or pasted text beyond maxLength characters is cut off.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    maxLength)});
        }
        JSONArray buttonItems = data.optJSONArray("buttonLabels");
        String leftButtonText = "";
        String rightButtonText = "";

        // Unlike confirm, no default labels are passed. With no labels, both texts stay "". One
        // label fills only the right text, and two or more fill the left text from the first label
        // and the right text from the second.
        String[] buttons = JsonUtils.toStringArray(buttonItems, null);
        if (buttons != null) {
            if (buttons.length == 1) {
                rightButtonText = buttons[0];
            } else if (buttons.length > 1) {
                leftButtonText = buttons[0];
                rightButtonText = buttons[1];
            }
        }
        DialogHelper.showPrompt(page.getTitleBar().getActivity(), title, isCanCancel, promptView,
                3, rightButtonText, leftButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("which", 1);
                        result.put("content", et.getText().toString().trim());
                        callback.applySuccess(result);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("which", 0);
                        result.put("content", et.getText().toString().trim());
                        callback.applySuccess(result);
                    }
                });
    }

     /**
     * 关闭下拉刷新
     */
    public static void pullToRefreshDisable(final EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        // Refresh is switched off and the "OnSwipeRefresh" registration is removed on the UI
        // thread. The reply is sent only after both steps are done.
        view.post(new Runnable() {
            @Override
            public void run() {
                page.setRefreshEnabled(false);
                page.getController().unregisterEvent("OnSwipeRefresh");
                callback.applySuccess();
            }
        });
    }

     /**
     * 启用下拉刷新
     */
    public static void pullToRefreshEnable(final EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        final String colorText = data.optString("color");
        // The color is parsed right away, on the calling thread, before anything is posted. A bad
        // value throws there, and refresh is not enabled. Without a color, the page's current
        // refresh color is left as it is.
        final int color = TextUtils.isEmpty(colorText) ? 0 : Color.parseColor("#" + colorText);
        view.post(new Runnable() {
            @Override
            public void run() {
                page.setRefreshEnabled(true);
                if (!TextUtils.isEmpty(colorText)) {
                    page.setRefreshColor(color);
                }
                // No reply is sent right away. Instead, the callback's port is registered under
                // "OnSwipeRefresh", the same event name that pullToRefreshDisable removes.
                page.getController().registerEvent("OnSwipeRefresh",
                        callback.getPort());
            }
        });
    }

     /**
     * 停止下拉刷新
     */
    public static void pullToRefreshStop(final EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // Only ends the running refresh animation. Refresh stays enabled, and the
                // "OnSwipeRefresh" registration is kept.
                page.setRefreshing(false);
                callback.applySuccess();
            }
        });
    }

     /**
     * 取消水印
     */
    public static void removeWaterMark(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        PageControl pageControl = page.getTitleBar();
        pageControl.removeWaterMark();
        // Replies with an empty map, as addWaterMark does, not with the no-argument applySuccess.
        callback.applySuccess(new HashMap<String, Object>());
    }

     /**
     * 选择器
     */
    public static void select(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        // "type" 1 picks the grid layout and any other value picks the list. "columns" (default 3)
        // is used only by the grid. "selectedItemIndex" (default -1) is used only by the
        // single-choice list. The multi-select flag takes priority over "type".
        int type = data.optInt("type", 0);
        int columns = data.optInt("columns", 3);
        String title = data.optString("title");
        boolean isCanCancel = !"0".equals(data.optString("cancelable"));
        // Multi-select is on only for the exact string "1". optString also turns a numeric 1 into
        // "1".
        boolean isMultiSelect = "1".equals(data.optString("isMultiSelect"));
        int selectedItemIndex = data.optInt("selectedItemIndex", -1);

        JSONArray itemsItem = data.optJSONArray("items");
        String[] items = JsonUtils.toStringArray(itemsItem, null);
        if (items == null || items.length < 1) {
            callback.applyFail(page.getTitleBar().getContext().getString(R.string.status_request_error));
            return;
        }

        JSONArray choiceStateItem = data.optJSONArray("choiceState");
        String[] choiceState = JsonUtils.toStringArray(choiceStateItem, null);
        if (isMultiSelect) {
            // When choice states are given, there must be exactly one per item. For example, three
            // items with ["1","0"] fail. Without states, every item starts as "0", unchecked.
            if (choiceState != null && choiceState.length != items.length) {
                callback.applyFail(page.getTitleBar().getContext()
                        .getString(R.string.status_request_error));
                return;
            }
            List<HashMap<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("text", items[i]);
                if (choiceState == null) {
                    item.put("isChecked", "0");
                } else {
                    item.put("isChecked", choiceState[i]);
                }
                list.add(item);
            }
            ChoiceDialog dialog = new ChoiceDialog(page.getTitleBar().getActivity(),
                    isCanCancel, false);
            dialog.setCheckItems(list);
            dialog.setTitle(title);
            dialog.setOnChoiceListener(new ChoiceDialog.Listener() {
                @Override
                public void onSingleChoice(int position) {

                }

                @Override
                public void onMultiChoice(List<HashMap<String, Object>> list) {
                    // The reply's "choiceState" holds the isChecked values in list order, with no
                    // item texts. This local array hides the method's data parameter.
                    JSONArray data = new JSONArray();
                    for (HashMap<String, Object> item : list) {
                        data.put(item.get("isChecked"));
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("choiceState", data);
                    callback.applySuccess(result);
                }
            });
            dialog.show();
        } else {
            if (type == 1) {
                DialogHelper.showGridChoice(page.getTitleBar().getActivity(), title, isCanCancel,
                        items, columns, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The grid dialog is closed here before replying, and "which" is
                                // the tapped item's index.
                                dialog.dismiss();
                                Map<String, Object> result = new HashMap<>();
                                result.put("which", which);
                                callback.applySuccess(result);
                            }
                        });
            } else {
                ChoiceDialog dialog = new ChoiceDialog(page.getTitleBar().getActivity(),
                        isCanCancel, true);
                dialog.setItems(items);
                dialog.setSelectedIndex(selectedItemIndex);
                dialog.setTitle(title);
                dialog.setOnChoiceListener(new ChoiceDialog.Listener() {
                    @Override
                    public void onSingleChoice(int position) {
                        // Position -1 is skipped, so no reply is sent for it. Any other position
                        // is sent as "which".
                        if (position != -1) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("which", position);
                            callback.applySuccess(result);
                        }
                    }

                    @Override
                    public void onMultiChoice(List<HashMap<String, Object>> list) {
                    }
                });
                dialog.show();
            }
        }
    }

     /**
     * 展示调试信息
     */
    public static void showDebugDialog(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String debugInfo = data.optString("debugInfo");
        // The debug text is shown with "" as the third argument. The reply does not wait for the
        // dialog to close.
        DialogHelper.showDebugDialog(page.getTitleBar().getActivity(), debugInfo, "");
        callback.applySuccess();
    }

     /**
     * 展示加载
     */
    public static void showWaiting(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String message = data.optString("message");
        // Replies as soon as the loading view is asked to show. closeWaiting is the call that
        // hides it again.
        page.getTitleBar().showWaiting(message);
        callback.applySuccess();
    }

     /**
     * 弹出自定义toast
     */
    public static void toast(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String text = data.optString("message");
        String duration = data.optString("duration");
        // Only "long" (in any case) uses the system Toast with LENGTH_LONG. Every other value,
        // including an empty one, goes through the title bar's own toast method.
        if ("long".equalsIgnoreCase(duration)) {
            Toast.makeText(page.getTitleBar().getContext(), text, Toast.LENGTH_LONG).show();
        } else {
            page.getTitleBar().toast(text);
        }
        callback.applySuccess();
    }

     /**
     * toast
     */
    public static void toastAndEvent(EjsPageView page, EJSWebView view, JSONObject data, final Callback callback) {
        String text = data.optString("message");//显示内容
        String duration = data.optString("duration");//显示时间 单位毫秒 默认2000 不填写可不传
        String buttonName = data.optString("buttonName");//按钮名称
        String position = data.optString("position");//显示位置 top 顶部 、center 中间、bottom底部(默认) 不填写可不传
        String iconType = data.optString("iconType");//图标 0 不显示图标 1 正确 2 错误 不填写可不传

        //显示的icon和touch的icon
        int showIcon = StringUtils.toIntWithDefault(iconType, 0);
        int touchIcon = R.drawable.icon_info;

        if (showIcon == 1) {
            touchIcon = R.drawable.icon_right;
        } else if (showIcon == 2) {
            touchIcon = R.drawable.icon_wrong;
        }
        //显示的位置
        int showGravity = Gravity.BOTTOM;
        if (TextUtils.equals(position, "top")) {
            showGravity = Gravity.TOP;
        } else if (TextUtils.equals(position, "center")) {
            showGravity = Gravity.CENTER;
        } else if (TextUtils.equals(position, "bottom")) {
            showGravity = Gravity.BOTTOM;
        }
        EventToastBuilder builder = new EventToastBuilder();
        builder.setMessage(text);
        builder.setShowIcon(true);
        builder.setGravity(showGravity);
        // StringUtils.toIntWithDefault is given a default of 2000 for the duration.
        builder.setDuration(StringUtils.toIntWithDefault(duration, 2000));
        builder.setShowIcon(showIcon != 0);
        builder.setIcon(touchIcon);
        builder.setButtonText(buttonName);
        // The bridge call gets its success reply only when the toast's button is tapped. If the
        // toast closes without a tap, no reply is sent.
        builder.setOnButtonClickListener(v -> callback.applySuccess());
        builder.setGravity(showGravity);
        builder.create(page
                .getTitleBar())
                .show();
    }
}
