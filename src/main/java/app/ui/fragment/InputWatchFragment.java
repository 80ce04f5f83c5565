/*
 * Polls the navigation helper's search input once a second on a background thread and reports
 * changed, non-empty text to a TextChangeListener through the handler's thread. When the text
 * differs from lastText, the thread records it and sends message 70; handleMessage then reads the
 * input again, so the listener gets the text as it is at delivery time. Polling starts in
 * onActivityCreated, and onDestroyView stops it and drops any pending messages.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.ejs.bean.EJSBean;

import app.ejs.fragment.EjsFragment;

public class InputWatchFragment extends EjsFragment {
    public TextChangeListener listener;

    public volatile boolean running = true;
    private volatile Thread watchThread;
    public String lastText = "";
    public volatile Handler handler = newHandler();

    private Handler newHandler() {
        return new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // listener is called without a null check, so setListener must run before the text
            // first changes.
            if (msg.what == 70) {
                listener.onTextChanged(getNavigationHelper().searchInput.getText().toString());
            }
        }


        };
    }

    public static InputWatchFragment newInstance2(EJSBean eJSBean) {
        InputWatchFragment f = new InputWatchFragment();
        Bundle args = new Bundle();
        // The caller's bean is changed in place: pageStyle becomes -1 before the bean is stored
        // under "bean".
        eJSBean.pageStyle = -1;
        args.putSerializable("bean", eJSBean);
        f.setArguments(args);
        return f;
    }
    public void setListener(TextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 轮询输入框文本
     */
    public final void startWatching() {
        running = true;
        if (handler == null) {
            handler = newHandler();
        }
        watchThread = new Thread(() -> {
            // The identity check lets a second startWatching retire the older thread, which sees
            // that watchThread now points elsewhere and exits at its next pass.
            while (running && Thread.currentThread() == watchThread) {
                try {
                    Thread.sleep(1000); // 每隔1秒轮询一次
                    // Empty text is never reported and leaves lastText unchanged, so clearing "ab"
                    // and then typing "ab" again sends nothing.
                    if (!TextUtils.isEmpty(getNavigationHelper().searchInput.getText().toString())) {
                        if (!TextUtils.equals(lastText, getNavigationHelper().searchInput.getText().toString())) {
                            lastText = getNavigationHelper().searchInput.getText().toString();
                            // The handler is read once into h because onDestroyView can null the
                            // field between the check and the send.
                            Handler h = handler;
                            if (h != null) {
                                h.sendEmptyMessage(70);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        });
        watchThread.start();
    }

    /**
     * 停止轮询输入框文本
     */
    public final void stopWatching() {
        // The thread sees this only at its next loop check, up to one second later. A later
        // startWatching sets running back to true.
        running = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageHost.getTitleBar().hide();

        // 开始轮询输入框文本
        startWatching();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止轮询输入框文本
        stopWatching();

        // Clearing the queue keeps a pending 70 from reaching the listener after the view is gone;
        // nulling the field makes the next startWatching build a fresh handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null); // 清空消息队列
            handler = null;
        }

    }

    /**
     * 文本变化监听器接口，用于将变化的文本返回
     */
    public interface TextChangeListener {
        void onTextChanged(String changedText);
    }

}
