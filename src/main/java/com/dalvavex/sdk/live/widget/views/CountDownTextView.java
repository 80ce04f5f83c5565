/*
 * Counts down once per second on a java.util.Timer thread. Each new value is shown by posting a
 * Message to a main-looper Handler, which performs the setText call. startCountDown stops any
 * running countdown first, so each start creates a fresh Timer and TimerTask. The task cancels
 * itself and its timer once the count reaches zero.
 */
package com.dalvavex.sdk.live.widget.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ViewConstructor")
public class CountDownTextView extends androidx.appcompat.widget.AppCompatTextView {

    public Timer timer = null;
    public TimerTask timerTask = null;
    public long remainingSeconds;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text = (String) msg.obj;
            setText(text);
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This runs on the timer thread. It decrements before building the text, so the text shows the
     * value after each tick and never the starting value.
     */
    public final void decrementAndDisplay() {
        remainingSeconds--;
        String text = remainingSeconds + "";
        Message message = Message.obtain();
        message.obj = text;
        handler.sendMessage(message);
    }

    /**
     * 开始定时器
     * @param seconds 将要定时的秒数
     */
    public void startCountDown(long seconds) {
        // stopCountDown cancels and nulls both fields, so the null checks below always create a
        // new Timer and TimerTask.
        stopCountDown();
        remainingSeconds = seconds;
        if (timer == null) {
            timer = new Timer();
        }
        // The timer is captured here so the task cancels the timer it was scheduled on, even after
        // the field is replaced or cleared.
        final Timer currentTimer = timer;
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (remainingSeconds > 0) {
                        decrementAndDisplay();
                    } else {
                        cancel();
                        currentTimer.cancel();
                    }
                }
            };
        }
        // The first run is immediate, then one follows every 1000 ms. With seconds 3, the text
        // reads 2 at once, then 1, then 0, and the fourth run sees 0 and cancels. With seconds 0,
        // nothing is shown.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 停止定时器
     */
    public void stopCountDown() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }
}
