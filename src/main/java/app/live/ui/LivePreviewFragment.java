/*
 * Hosts the liveness detection screen: a face frame, a countdown, an error line and a help button,
 * plus an embedded DetectFragment driven by a LiveBackground whose callbacks are implemented here.
 * Setup follows lifecycle order. onCreateView binds the views, onViewCreated builds the
 * LiveBackground and adds the detection fragment, and onStart and onStop start and stop the work.
 * Callbacks are expected on the detection thread, so UI changes are posted to mainHandler. The
 * ready and pass callbacks block that thread on the supplied Semaphore until a sound finishes.
 * Final results and fatal errors are forwarded to LiveCallback.
 */
package app.live.ui;

import androidx.fragment.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.live.RenderTarget;
import app.live.background.LiveBackground;
import app.live.detect.DetectFragment;
import app.live.engine.media.sound.SoundPlayer;
import app.live.result.LiveError;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.R;
import com.dalvavex.sdk.live.widget.bean.Action;
import com.dalvavex.sdk.live.widget.views.CountDownTextView;
import com.dalvavex.sdk.live.widget.views.FaceFrameView;
import com.jyface.so.Log;

import java.util.concurrent.Semaphore;

@SuppressLint("ValidFragment")
public class LivePreviewFragment extends Fragment {


    /**
     * Ordered action list. An action index from the detector selects both its entry here and its
     * step in the face frame.
     */
    private final Action[] actions;
    private boolean showHelp;
    private View helpButton;
    /**
     * Seconds shown on the countdown and returned as each action's timeout; 0 or less leaves the
     * countdown blank and never starts it.
     */
    private int repeatTimes = 0;
    private RenderTarget font = RenderTarget.FONT;
    private LiveCallback listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int maxRetry = 3;
    private DetectFragment liveFragment;
    /**
     * Stays null until initPresenter finishes, so startDetect and stopDetect do nothing before
     * then.
     */
    LiveBackground presenter;
    private FaceFrameView faceFrame;
    private CountDownTextView countDown;
    private TextView errorText;
    /**
     * Clears the error line. It is posted 2 seconds after each warning or failure message, and
     * removing it first restarts the delay, so a new message stays a full 2 seconds from its own
     * arrival.
     */
    private Runnable clearTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(errorText.getText())) {
                errorText.setText("");
            }
        }
    };

    /**
     * Both methods are called on the thread that delivered the LiveBackground callback, not posted
     * to the main thread.
     */
    public interface LiveCallback {
        void stopByError(int code);

        void allActionComplete(byte[] decData);
    }

    public LivePreviewFragment(Action[] actions) {
        this.actions = actions;
    }

    public static LivePreviewFragment newInstance(Action... actions) {
        return new LivePreviewFragment(actions);
    }


    public void setListener(LiveCallback listener) {
        this.listener = listener;
    }

    public LivePreviewFragment setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
        return this;
    }

    public LivePreviewFragment setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public LivePreviewFragment setRepeatTimes(int repeat) {
        this.repeatTimes = repeat;
        return this;
    }

    public void startDetect() {
        if (null != presenter) {
            presenter.startWork();
        }
    }

    public void stopDetect() {
        if (null != presenter) {
            presenter.stopWork();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jy_live_fragment, null);
        faceFrame = (FaceFrameView) view.findViewById(R.id.face_frame);
        // One step per action, so the frame's step indicator lines up with actionIndex values.
        faceFrame.setMaxStep(actions.length);
        countDown = (CountDownTextView) view.findViewById(R.id.txt_second);
        errorText = (TextView) view.findViewById(R.id.txt_error);
        helpButton = view.findViewById(R.id.img_help);
        // The tag holds the index of the action the help dialog should open on. It starts at 0 and
        // is updated when an action becomes ready or scores below 0.
        helpButton.setTag(0);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Detection pauses and the button stays disabled while the guide is open; the
                // close listener restarts detection and re-enables the button, so a second tap
                // cannot open another guide meanwhile.
                view.setEnabled(false);
                stopDetect();
                // The dialog takes only the action types, in the same order, so page i matches
                // action i.
                ActionType[] actions = new ActionType[LivePreviewFragment.this.actions.length];
                for (int i = 0; i < LivePreviewFragment.this.actions.length; i++) {
                    actions[i] = LivePreviewFragment.this.actions[i].getType();
                }
                final int index = (int) helpButton.getTag();
                final HelpDialogFragment dialog = HelpDialogFragment.newInstance(new HelpDialogFragment.GuideCloseListener() {
                    @Override
                    public void onGuideClosed() {
                        startDetect();
                        view.setEnabled(true);
                    }
                });
                dialog.setActions(actions).setStartIndex(index).show(getChildFragmentManager(), "dialog");
            }
        });
        return view;
    }

    public void initPresenter() {


        // The local presenter is handed to DetectFragment and copied to the field only after the
        // transaction is committed.
        LiveBackground presenter = new LiveBackground(new LiveBackground.DefaultActionListener() {
            @Override
            public void onActionReady(final int actionIndex, final Semaphore semaphore) {
                // Records the index for the help button before the UI work is posted.
                helpButton.setTag(actionIndex);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The semaphore is released, and the countdown started, only when the
                        // prompt sound finishes, so timing begins after the prompt. For example,
                        // with repeatTimes 5 the text shows 5 at once and the countdown from 5
                        // starts when the sound ends.
                        SoundPlayer.play(getContext(), getActionRawRes(actionIndex), new SoundPlayer.SoundCallback() {
                            @Override
                            public void onFinished() {
                                semaphore.release();
                                if (repeatTimes > 0) {
                                    countDown.startCountDown(repeatTimes);
                                }
                            }
                        });
                        faceFrame.setActionName(actions[actionIndex].getType().getName());
                        faceFrame.setCurrentStepIndex(actionIndex);
                        if (repeatTimes > 0) {
                            countDown.setText("" + repeatTimes);
                        } else {
                            countDown.setText("");
                        }
                    }
                });
                // Block the detection thread until the prompt sound has finished
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void onActionWarning(final int actionIndex, final int resultCode, final Semaphore semaphore) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        errorText.setText("人脸不达标：" + LiveError.describeError(resultCode));
                        errorText.removeCallbacks(clearTipRunnable);
                        errorText.postDelayed(clearTipRunnable, 2000);
                    }
                });
            }

            @Override
            public boolean stopOnWrongAction() {
                // showHelp holds the caller's stopWhenWrong extra.
                return showHelp;
            }

            @Override
            public void onActionFailed(final int actionIndex, final int resultCode, Semaphore semaphore) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        errorText.setText("环境不达标：" + LiveError.describeError(resultCode));
                        errorText.removeCallbacks(clearTipRunnable);
                        errorText.postDelayed(clearTipRunnable, 2000);
                    }
                });

            }

            @Override
            public void onActionProgress(final int actionIndex, final int percent) {
                // The log uses a 1-based position: actionIndex 0 is logged as 1.
                Log.e("LivePresenter", "当前第" + (actionIndex + 1) + "个, 打分:" + percent);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-negative score animates the frame's progress. A negative one
                        // shakes the help button and points its tag at this action, so the guide
                        // opens on the action being attempted.
                        if (percent >= 0) {
                            faceFrame.setProgressWithAnimation(percent);
                        } else {
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                            helpButton.startAnimation(hyperspaceJumpAnimation);
                            helpButton.setTag(actionIndex);
                        }
                    }
                });
            }

            @Override
            public void onActionPassed(final int actionIndex, final int score, final Semaphore semaphore) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels any pending clear and empties the error line at once; the
                        // countdown is stopped only when one could have been started.
                        errorText.removeCallbacks(clearTipRunnable);
                        errorText.setText("");
                        if (repeatTimes > 0) {
                            countDown.stopCountDown();
                        }
                        SoundPlayer.play(getContext(), R.raw.jy_succeed, new SoundPlayer.SoundCallback() {
                            @Override
                            public void onFinished() {
                                semaphore.release();
                            }
                        });
                    }
                });
                // Block the detection thread until the success sound has finished
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void onStopError(final int actionIndex, final LiveError error) {
                Log.e("stopByError", error.getFullMessage());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the pass path, the countdown is stopped whatever repeatTimes is.
                        // The error text gets no clear timer, so it stays on screen.
                        countDown.stopCountDown();
                        countDown.setText("");
                        errorText.removeCallbacks(clearTipRunnable);
                        errorText.setText("异常停止:" + error.getFullMessage());
                    }
                });
                if (listener != null) {
                    listener.stopByError(error.getResultCode());
                }
            }

            @Override
            public void allActionComplete(byte[] decrypted) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDown.stopCountDown();
                        countDown.setText("检测完成");
                    }
                });
                if (listener != null) {
                    listener.allActionComplete(decrypted);
                }
            }


            @Override
            public ActionDifficult getDifficulty(int actionIndex) {
                // Each per-action query reads the same actions array, so actionIndex must be below
                // its length.
                return actions[actionIndex].getDifficult();
            }

            @Override
            public ActionType getActionType(int actionIndex) {
                return actions[actionIndex].getType();
            }

            @Override
            public int getTimeoutSeconds(int actionIndex) {
                // Every action gets the same timeout, equal to repeatTimes.
                return repeatTimes;
            }

            @Override
            public int getCount() {
                return actions.length;
            }

            @Override
            public byte[] getReferencePhoto() {
                // No reference photo is supplied.
                return null;
            }

            @Override
            public int getPrepareMode() {
                return maxRetry;
            }
        });
        // replace discards any fragment already in the container, so calling initPresenter again
        // swaps in a fresh DetectFragment and overwrites the presenter field.
        liveFragment = DetectFragment.newInstance(presenter);
        liveFragment.setRenderTarget(font);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, liveFragment);
        transaction.commit();
        this.presenter = presenter;
    }

    /**
     * Picks the prompt sound for an action; a null entry or an unlisted type gives 0.
     */
    public int getActionRawRes(int actionIndex) {
        Action action = actions[actionIndex];
        if (null == action) {
            return 0;
        }
        switch (action.getType()) {
            case NOD:
                return R.raw.jy_nod;
            case EYE:
                return R.raw.jy_eye;
            case MOUTH:
                return R.raw.jy_mouth;
            case SHAKE:
                return R.raw.jy_shake;
        }
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the views the callbacks touch are already bound.
        initPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Detection runs only between onStart and onStop.
        startDetect();
    }

    @Override
    public void onStop() {
        // stopDetect runs before super.onStop, so the work halts before the fragment finishes
        // stopping.
        stopDetect();
        super.onStop();
    }
}
