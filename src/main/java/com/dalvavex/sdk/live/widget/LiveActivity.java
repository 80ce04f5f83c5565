/*
 * Hosts a camera-based action flow. Once the camera permission is granted, it shows either a tip
 * screen or the action preview fragment, configured from the launching intent's extras. The tip
 * screen's start callback leads to the same startActionFragment path. The preview fragment reports
 * completion or an error through LiveCallback. The activity forwards that report as an activity
 * result and to the static resultListener, then finishes one second later. onDestroy releases the
 * shared LiveEngine instance.
 */
package com.dalvavex.sdk.live.widget;

import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.live.engine.LiveEngine;
import app.live.ui.LivePreviewFragment;
import app.live.ui.TipFragment;

import com.dalvavex.sdk.live.widget.bean.Action;

import java.util.ArrayList;

public class LiveActivity extends AppCompatActivity {

    public interface ResultListener {
        /**
         * 认证成功(所有指令均完成)
         * @param data 当前次认证过程中抓拍的数据
         */
        void allActionComplete(byte[] data);

        /**
         * 认证失败, 停止执行
         * @param errorCode 错误码
         */
        void stopByError(int errorCode);
    }

    /**
     * The listener is static, so it outlives any one activity and is shared by every instance. It
     * stays set until setResultListener replaces it, and a null value just skips the callbacks.
     */
    public static ResultListener resultListener;

    /**
     * 开始执行动作
     */
    public static void startActions(LiveActivity activity) {
        activity.startActionFragment();
    }

    /**
     * 设置认证结果监听, 认证结束时直接触发
     */
    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public LivePreviewFragment actionFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flow is rebuilt below from the intent; its fragments take their actions and
        // listeners through constructors, so none are restored from the saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_live);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the first entry, the camera permission, is checked. The value 9999 is the request
        // code matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 9999);
        } else {
            showTipOrStart();
        }
    }

    @Override
    public void onDestroy() {
        // The engine singleton is released before super.onDestroy each time this activity is
        // destroyed, whether by finish, the back button or a result callback.
        LiveEngine.getInstance().release();
        super.onDestroy();
    }

    public String[] permissions = new String[] {
            Manifest.permission.CAMERA,
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9999) {
            // An empty grantResults array counts as a denial. The dialog's dismiss listener then
            // finishes the activity, whether the user taps the close button or dismisses the
            // dialog another way.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                builder.setTitle("提示");
                builder.setMessage("无相机权限无法使用此功能");
                builder.setPositiveButton("关闭", null);
                builder.create().show();
            } else {
                showTipOrStart();
            }
        }
    }

    public final void showTipOrStart() {
        Intent intent = getIntent();
        // The tip screen is shown unless the caller explicitly passes showTip as false.
        if (intent.getBooleanExtra("showTip", true)) {
            showTipFragment();
        } else {
            startActionFragment();
        }
    }

    public final void startActionFragment() {
        Intent intent = getIntent();
        // 动作列表
        ArrayList<Action> actionArray = intent.getParcelableArrayListExtra("actionArray");
        // A missing or empty action list leaves nothing to run, so the activity closes without
        // setting a result.
        if (actionArray == null || actionArray.isEmpty()) {
            finish();
            return;
        }
        actionFragment = LivePreviewFragment.newInstance(actionArray.toArray(new Action[actionArray.size()]));
        // Extras feed the setters by these exact keys and defaults: stopWhenWrong goes to
        // setShowHelp (default false), timeout goes to setRepeatTimes (default 0), and
        // takePictureCount goes to setMaxRetry (default 3).
        actionFragment.setShowHelp(intent.getBooleanExtra("stopWhenWrong", false));
        actionFragment.setRepeatTimes(intent.getIntExtra("timeout", 0));
        actionFragment.setMaxRetry(intent.getIntExtra("takePictureCount", 3));
        actionFragment.setListener(new LivePreviewFragment.LiveCallback() {
            @Override
            public void allActionComplete(byte[] images) {
                Intent i = new Intent();
                // 将当前次认证的数据返回
                i.putExtra("data", images);
                // Result code 1 marks success, with the captured bytes under the data extra. The
                // error path instead uses the error code itself as the result code and attaches no
                // data.
                setResult(1, i);
                if (resultListener != null) {
                    resultListener.allActionComplete(images);
                }
                // Finishing is posted 1000 ms later on the main looper, so the activity stays on
                // screen for one more second after the result is set and the listener is called.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void stopByError(int errorCode) {
                setResult(errorCode);
                if (resultListener != null) {
                    resultListener.stopByError(errorCode);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing into the same content container swaps out the tip fragment if it was showing.
        transaction.replace(R.id.content, actionFragment);
        transaction.commit();
    }

    public final void showTipFragment() {
        TipFragment tipFragment = TipFragment.newInstance(new TipFragment.StartListener() {
            @Override
            public void onStartClicked() {
                // This goes through the static helper, which simply calls startActionFragment on
                // this activity.
                startActions(LiveActivity.this);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, tipFragment);
        transaction.commit();
    }
}
