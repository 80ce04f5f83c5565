/*
 * Shows short tip dialogs held in static slots and dismisses them later. showToast builds a dialog
 * through ToastBuilder only while the toastDialog slot is empty. It places the dialog with showAt,
 * at the given point or at the shared windowOffset, and then hands it to dismissAfter. After 2000
 * ms, on a DelayDispatcher pool thread, dismissAfter clears the slot and dismisses the dialog, so
 * the next toast can show. dismissAll cancels whichever of the six slots are set but never clears
 * them.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DialogHelper {

    /**
     * First of five general-purpose slots; dismissAll cancels each one that is non-null but leaves
     * the reference in place.
     */
    public static QMUITipDialog firstDialog;

    public static QMUITipDialog secondDialog;

    public static QMUITipDialog thirdDialog;

    public static QMUITipDialog fourthDialog;

    public static QMUITipDialog fifthDialog;

    public static QMUITipDialog toastDialog;

    /**
     * Fallback position that showToast uses when the given point does not hold exactly two values.
     */
    public static final int[] windowOffset = {0, 0};

    /**
     * 取消多有的窗口
     */
    public static void dismissAll() {
        if (firstDialog != null) {
            firstDialog.cancel();
        }

        if (secondDialog != null) {
            secondDialog.cancel();
        }

        if (thirdDialog != null) {
            thirdDialog.cancel();
        }

        if (toastDialog != null) {
            toastDialog.cancel();
        }

        if (fifthDialog != null) {
            fifthDialog.cancel();
        }

        if (fourthDialog != null) {
            fourthDialog.cancel();
        }
    }

    /**
     * Copies point[0] and point[1] into the window's layout x and y, sets the window type and
     * flags, and then shows the dialog, so point needs at least two entries.
     */
    public static void showAt(final QMUITipDialog dialog, final int[] point) {

        Window window = dialog.getWindow();
        Objects.requireNonNull(dialog.getWindow()).setType(8);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = point[0];
        params.y = point[1];
        params.flags = 40;

        window.setAttributes(params);
        dialog.show();
    }

    /**
     * 延迟销毁
     *
     * @param dialog
     */
    public static void dismissAfter(final QMUITipDialog dialog, int delay) {
        // Each call makes a fresh dispatcher with its own thread pool, and the task shuts that
        // pool down when it runs.
        final DelayDispatcher dispatcher = new DelayDispatcher();
        // The same scheduler both waits out the delay and runs the task, so the run below executes
        // on one of its threads after delay ms.
        dispatcher.executeDelayed(delay, DelayDispatcher.getScheduler(dispatcher), new Runnable() {

            public void run() {
                DelayDispatcher.getScheduler(dispatcher).shutdown();
                if (dialog != null) {
                    // Clears the shared slot whichever dialog was passed in, which lets showToast
                    // build the next toast.
                    DialogHelper.toastDialog = null;
                    dialog.dismiss();
                }
            }
        });
    }

    public static void showToast(Context context, String text, Boolean touch, int[] point) {
        if (!TextUtils.isEmpty(text) && context != null) {
            ToastBuilder builder = new ToastBuilder(context);
            // While a toast is pending the slot is non-null, so a new call is dropped, not queued;
            // two calls within 2000 ms show only the first text.
            if (toastDialog == null) {
                builder.setIconType(4);
                builder.setTipWord(text);

                toastDialog = builder.create();
                toastDialog.setCanceledOnTouchOutside(touch);
                // An array of any other length, such as {5}, falls back to windowOffset.
                if (point.length != 2) {
                    point = windowOffset;
                }

                showAt(toastDialog, point);
                dismissAfter(toastDialog, 2000);
            }
        }
    }

    public static class DelayDispatcher {

        /**
         * Pool of 10 threads, all with the same name and priority 10, used both to schedule and to
         * run delayed tasks.
         */
        public ScheduledExecutorService scheduler;

        // 类加载时创建一个实例
        static {
            new DelayDispatcher();
        }

        public static ScheduledExecutorService getScheduler(DelayDispatcher dispatcher) {
            return dispatcher.scheduler;
        }

        public DelayDispatcher() {
            this.scheduler = Executors.newScheduledThreadPool(10, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setName("Delay-Task-Dispatcher");
                    thread.setPriority(10);
                    return thread;
                }
            });
        }

        /**
         * A delay of 0 runs the task at once on executor; otherwise the scheduler waits delay ms
         * and then passes the task to executor, so the task always runs on executor's threads.
         */
        public void executeDelayed(long delay, final ExecutorService executor, final Runnable task) {
            if (delay == 0L) {
                executor.execute(task);
            } else {
                this.scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        executor.execute(task);
                    }
                }, delay, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Each override delegates to the parent and returns this builder.
     */
    public static class ToastBuilder extends QMUITipDialog.Builder {

        public ToastBuilder(Context context) {
            super(context);
        }

        @Override
        public QMUITipDialog.Builder setIconType(int iconType) {
            super.setIconType(iconType);
            return this;
        }

        @Override
        public QMUITipDialog.Builder setTipWord(CharSequence text) {
            super.setTipWord(text);
            return this;
        }
    }
}
