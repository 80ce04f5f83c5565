/*
 * Lets the user draw freehand strokes or arrows over a bundled image and save the result as a
 * JPEG. initView binds the views, routes their clicks to onClick and loads the bitmap into the
 * DoodleView. initData then selects white paint and doodle mode. onClick switches mode or paint
 * colour, and updateSwatchLayout enlarges the chosen swatch. On confirm, onClick captures the
 * cl_origin layout as a bitmap and hands it to saveBitmap, which writes it under DCIM/Camera or a
 * package-named fallback folder.
 */
package com.quaralia.ui.component.editpicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.doodle.DoodleView;
import com.makeramen.roundedimageview.RoundedImageView;

import app.core.context.AppContext;
import lib.frame.core.util.device.DensityUtil;
import app.core.util.AppUtils;
import app.ui.widget.doodle.EditMode;
import app.ui.widget.doodle.GraphType;
import app.core.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

public class EditPictureActivity extends FrmBaseActivity implements View.OnClickListener{
	public Bitmap originBitmap;
	public Button cancelButton;
	public Button okButton;
	public DoodleView doodleView;
	public TextView drawHint;
	public TextView arrowHint;

	//颜色相关的组件
	public RoundedImageView whiteColorImage;
	public RoundedImageView blackColorImage;
	public RoundedImageView blueColorImage;
	public RoundedImageView purpleColorImage;
	public RoundedImageView greenColorImage;
	public RoundedImageView lightBlueColorImage;
	public RoundedImageView redColorImage;
	public RoundedImageView yellowColorImage;

	public View signView;
	public ConstraintLayout originLayout;


	/**
	 * These are converted from dp once, at field initialisation, with the application context. On
	 * a density-2 screen, 18 dp gives 36 px, the selected size 44 px and the margin 40 px.
	 */
	public int colorSwatchSize= DensityUtil.dp2px(AppContext.getContext(), 18.0F);
	public int selectedSwatchSize=DensityUtil.dp2px(AppContext.getContext(), 22.0F);
	public int  swatchMargin=DensityUtil.dp2px(AppContext.getContext(), 20.0F);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_edit_picture_activity);
		initView();

	}

	public void initView() {
		pageControl.setTitle("编辑图片");
		cancelButton=findViewById(R.id.btn_cancel);
		okButton=findViewById(R.id.btn_ok);
		doodleView=findViewById(R.id.iv_origin);
		drawHint=findViewById(R.id.tv_draw);
		arrowHint=findViewById(R.id.tv_arrow);


		//颜色相关的的组件
		whiteColorImage=findViewById(R.id.iv_white);
		blackColorImage=findViewById(R.id.iv_black);
		blueColorImage=findViewById(R.id.iv_blue);
		purpleColorImage=findViewById(R.id.iv_purple);
		greenColorImage=findViewById(R.id.iv_green);
		lightBlueColorImage=findViewById(R.id.iv_blue_42d6f9);
		redColorImage=findViewById(R.id.iv_red);
		yellowColorImage=findViewById(R.id.iv_yellow);

		signView=findViewById(R.id.sign);
		signView.clearFocus();

		//获取整个组件背景
		originLayout=findViewById(R.id.cl_origin);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		drawHint.setOnClickListener(this);
		arrowHint.setOnClickListener(this);
		whiteColorImage.setOnClickListener(this);
		blackColorImage.setOnClickListener(this);
		blueColorImage.setOnClickListener(this);
		purpleColorImage.setOnClickListener(this);
		greenColorImage.setOnClickListener(this);
		lightBlueColorImage.setOnClickListener(this);
		redColorImage.setOnClickListener(this);
		yellowColorImage.setOnClickListener(this);

		// The image being edited is the bundled test_edit mipmap resource, not one passed in
		// through the Intent.
		originBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.test_edit);

		// Hands the bitmap over only if the view was found and the bitmap has not been recycled.
		if(doodleView!=null&&!originBitmap.isRecycled())
			doodleView.setOriginBitmap(originBitmap);

		initData();
	}

	/**
	 * Sets the starting state: white paint with its swatch enlarged, editing on, doodle mode, and
	 * labels that mark doodle as the selected mode.
	 */
	public void initData() {
		if(doodleView!=null){
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.white_feffff));
			updateSwatchLayout(whiteColorImage);
			doodleView.setEditable(true);
			doodleView.setMode(EditMode.DOODLE_MODE);
			drawHint.setText("已选涂鸦模式");
			arrowHint.setText("箭头");
		}
	}

	@Override
	public void onClick(View v) {
		if(v==cancelButton){
			// What is undone or cleared is decided inside DoodleView.cancel.
			doodleView.cancel();
		}else if(v==okButton){
			// Captures what the whole cl_origin layout currently renders, not just the
			// DoodleView's own bitmap. saveBitmap checks for a null cache.
			originLayout.setDrawingCacheEnabled(true);
			originLayout.buildDrawingCache();

			//执行保存操作
			saveBitmap(originLayout.getDrawingCache());
		}else if(v==drawHint){
			doodleView.setEditable(true);
			doodleView.setMode(EditMode.DOODLE_MODE);
			drawHint.setText("已选涂鸦模式");
			arrowHint.setText("箭头");
		}else if(v==arrowHint){
			// Arrow mode is graph mode with the ARROW graph type. Each mode branch rewrites both
			// labels, so only the active one reads as selected.
			doodleView.setEditable(true);
			doodleView.setMode(EditMode.GRAPH_MODE);
			doodleView.setGraphType(GraphType.ARROW);
			drawHint.setText("涂鸦");
			arrowHint.setText("已选箭头模式");
		}else if(v==whiteColorImage){
			// Each colour branch pairs a colour resource with its swatch view. A new colour needs
			// a field, a listener in initView, a branch here and a line in updateSwatchLayout.
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.white_feffff));
			updateSwatchLayout(whiteColorImage);

		}else if(v==blackColorImage){
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.black_001));
			updateSwatchLayout(blackColorImage);
		}else if(v==blueColorImage){
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.blue_3362ff));
			updateSwatchLayout(blueColorImage);
		}else if(v==purpleColorImage){
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.purple_c141ff));
			updateSwatchLayout(purpleColorImage);
		}else if(v==greenColorImage){
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.green_46c690));
			updateSwatchLayout(greenColorImage);
		}else if(v==lightBlueColorImage){
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.blue_42d6f9));
			updateSwatchLayout(lightBlueColorImage);
		}else if(v==redColorImage){
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.red_fe4645));
			updateSwatchLayout(redColorImage);
		}else if(v==yellowColorImage){
			doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.yellow_fdcc53));
			updateSwatchLayout(yellowColorImage);
		}
	}

	/**
	 * 改变了当前颜色，颜色小圈应该启动相应的改变
	 */
	public final void updateSwatchLayout(View layout){
		// Resets all eight swatches to the small size, then enlarges only the given one. With the
		// defaults, the chosen swatch becomes 22 dp square and the others 18 dp, all with a 20 dp
		// left margin. These params replace any set in the layout XML.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(colorSwatchSize,colorSwatchSize);
		lp.leftMargin=swatchMargin;
		whiteColorImage.setLayoutParams(lp);
		blackColorImage.setLayoutParams(lp);
		blueColorImage.setLayoutParams(lp);
		purpleColorImage.setLayoutParams(lp);
		greenColorImage.setLayoutParams(lp);
		lightBlueColorImage.setLayoutParams(lp);
		redColorImage.setLayoutParams(lp);
		yellowColorImage.setLayoutParams(lp);

		LinearLayout.LayoutParams lpSelect=new LinearLayout.LayoutParams(selectedSwatchSize,selectedSwatchSize);
		lpSelect.leftMargin=swatchMargin;
		layout.setLayoutParams(lpSelect);
	}

	public final void saveBitmap(Bitmap bitmap) {

		// The first choice of location is <external storage>/DCIM/Camera/.
		String savePath = Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DCIM
				+ File.separator + "Camera" + File.separator;
		File fileDir = new File(savePath);
		if (!fileDir.exists()) {
			if (!fileDir.mkdirs()) {
				// If that folder cannot be created, the method falls back to <external
				// storage>/<package name>/screenshot/. A toast reports when that folder cannot be
				// created either.
				savePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppUtils.getPackageName(AppContext.getContext()) + "/screenshot/";
				fileDir = new File(savePath);
				if (!fileDir.exists()) {
					if (!fileDir.mkdirs()) {
						ToastUtils.show(pageControl.getContext(), "文件创建失败！");
					}
				}
			}
		}
		// The file is named from the current time in milliseconds, as <millis>.jpg.
		File filePic = new File(savePath, System.currentTimeMillis() + ".jpg");

		// A null bitmap, such as an unavailable drawing cache, skips writing and shows no message.
		if(bitmap!=null){
			try {
				//绘制到白色背景上
				Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				// The capture is drawn over a white ARGB_8888 canvas so transparent areas come out
				// white in the JPEG, which stores no alpha.
				Canvas canvas = new Canvas(createBitmap);
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(bitmap, 0f, 0f, null);


				FileOutputStream fos = new FileOutputStream(filePic);
				// 100 is the highest JPEG quality setting.
				createBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();

				// The media scanner broadcast makes the new file visible to gallery apps.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(filePic);
				intent.setData(uri);
				pageControl.getContext().sendBroadcast(intent);
				ToastUtils.show(pageControl.getContext(), "保存成功！");
			} catch (Exception e) {
				// Any failure while drawing, writing or broadcasting is shown as a toast with the
				// exception message.
				String msg = "创建失败" + e.getMessage();
				ToastUtils.show(pageControl.getContext(), msg);
			}
		}
	}
}
