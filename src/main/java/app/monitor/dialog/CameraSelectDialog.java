/*
 * Shows a centred list of monitors that cannot be cancelled by touch or back, and plays the chosen
 * monitor's URL in the player view it was given. The adapter's click callback writes selectedIndex
 * and the choose button reads it, so a row must be tapped before choosing does anything. Both the
 * close icon and the choose button only hide the dialog, so the instance and its selection remain
 * for the next show.
 */
package app.monitor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.project.bjm.bean.BjmMonitorBean;
import com.tencent.liteav.demo.superplayer.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import d.f.a.l.camera.CameraAdapter;
import app.core.config.ConfigManager;
import lib.frame.core.util.device.DensityUtil;

import java.util.List;

public class CameraSelectDialog extends Dialog {

  public Context context;
  public List<BjmMonitorBean> monitors;

  /**
   * Index into monitors of the chosen row, or -1 when nothing usable is chosen; only a tap on an
   * enabled row sets it.
   */
  public int selectedIndex = -1;
  public SuperPlayerView playerView;
  public CameraAdapter adapter;

  public CameraSelectDialog(Context context, List<BjmMonitorBean> monitor, SuperPlayerView playerView) {
    super(context, R.style.SecretDialog);
    this.context = context;
    this.monitors = monitor;
    this.playerView = playerView;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setGravity(Gravity.CENTER);
    setContentView(com.quaralia.mobileframenew.mshield.shandong.R.layout.bjm_camera_dialog);

    LinearLayout ll = findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.ll_camera);
    // The context is cast to Activity, so the dialog must be built with an Activity context or
    // this throws ClassCastException.
    Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); //获取屏幕尺寸

    //调整dialog背景大小
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 * 4 /
    // 5 = 864 px.
    params.width = display.getWidth() * 4 / 5; //宽度为屏幕十分之八

    ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
    // Each row gets 60dp and the list stops growing at three rows: 2 monitors give 120dp, 5 give
    // 180dp with scrolling, and an empty list gives 0dp.
    if (monitors.size() > 3) {
      layoutParams.height = DensityUtil.dp2px(context,180);
    }else {
      layoutParams.height = DensityUtil.dp2px(context, monitors.size() * 60);
    }
    ll.setLayoutParams(layoutParams);

    getWindow().setAttributes(params);
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    RecyclerView recyclerView = findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.rv_camera);
    LinearLayoutManager llm = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(llm);

    // The adapter is built once over monitors; if it already exists it is refreshed instead of
    // replaced.
    if (adapter == null) {
      adapter = new CameraAdapter(monitors);
    }else {
      adapter.notifyDataSetChanged();
    }
    adapter.setOnCameraClickListener(new CameraAdapter.OnCameraClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Tapping a disabled monitor clears any earlier choice and shows its name in a toast, so
        // the choose button then only hides the dialog.
        if (!monitors.get(position).isEnabled()) {
          selectedIndex = -1;
          Toast.makeText(context, "暂未开启" + monitors.get(position).getMonitorName(), Toast.LENGTH_SHORT).show();
        }else {
          selectedIndex = position;
        }
      }
    });
    recyclerView.setAdapter(adapter);


    ImageView iv_close = findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.iv_close);
    iv_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hide();
      }
    });


    Button btn_choose = findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.btn_choose);
    btn_choose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (selectedIndex != -1) {
          SuperPlayerModel model = new SuperPlayerModel();
          model.url = monitors.get(selectedIndex).getPlayUrl();
          // The URL is also saved under the key now_show_url before playback starts.
          ConfigManager.put("now_show_url", monitors.get(selectedIndex).getPlayUrl());
          playerView.playWithModel(model);
        }

        hide();
      }
    });

  }
}
