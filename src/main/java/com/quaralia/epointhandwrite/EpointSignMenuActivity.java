/*
 * A full-screen menu for adding a signature, a voice recording or pictures, which returns the
 * chosen file paths to its caller as JSON. A grid lists three entries. A click records the chosen
 * type and opens the photo picker, a record dialog or the sign pad activity. Results arrive either
 * through the record dialog callbacks, which call the private setResult(String, int), or through
 * onActivityResult. Both paths put the same JSON under two intent keys before finishing. File
 * paths and the record time are also stored in ConfigManager, and onActivityResult reads them back
 * for results that are not pictures.
 */
package com.quaralia.epointhandwrite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaralia.epointhandwrite.adapter.TypeMenuAdapter;
import com.quaralia.epointhandwrite.bean.SignResultBean;
import com.quaralia.epointhandwrite.bean.SignTypeMenuBean;
import com.quaralia.epointhandwrite.util.SignPad;
import com.google.gson.Gson;

import app.core.config.ConfigManager;
import sdk.base.common.util.device.RecordManager;
import sdk.base.ui.media.record.RecordCallback;
import lib.frame.ui.widget.dialog.DialogHelper;

import me.iwf.photopicker.PhotoPicker;

import java.util.ArrayList;
import java.util.List;

public class EpointSignMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public GridView gvMenu;
    /**
     * Menu entries in grid order. onItemClick indexes into this list by position, and the sign
     * entry's position also serves as its request code.
     */
    public List<SignTypeMenuBean> list = new ArrayList<>();
    public Gson gson = new Gson();
    /**
     * Set in onItemClick before any result arrives, and written into every returned bean.
     */
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        initView();
        // initView must run first, because initMenu sets the adapter on gvMenu.
        initMenu();
    }

    // 初始化菜单
    private void initMenu() {
        //生成动态数组，并且转入数据
        SignTypeMenuBean menuSign = new SignTypeMenuBean(R.drawable.ic_sign, getString(R.string.sign_menu), EpointSignPadActivity.class);
        // The talk and picture entries carry no activity. onItemClick handles them by their title.
        SignTypeMenuBean menuTalk = new SignTypeMenuBean(R.drawable.ic_talk, getString(R.string.talk_menu), null);
        SignTypeMenuBean menuPic = new SignTypeMenuBean(R.drawable.ic_picture, getString(R.string.picture_menu), null);
        list.add(menuSign);
        list.add(menuTalk);
        list.add(menuPic);

        TypeMenuAdapter adapter = new TypeMenuAdapter(this, list);
        gvMenu.setAdapter(adapter);
    }

    private void initView() {
        //窗口铺满全屏
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //init
        ImageView ivClose = (ImageView) findViewById(R.id.iv_menu_close);
        gvMenu = (GridView) findViewById(R.id.gv_menu);
        //listener
        ivClose.setOnClickListener(this);
        gvMenu.setOnItemClickListener(this);
    }

    /**
     * Overloads Activity.setResult. The int first argument in setResult(RESULT_OK, intent) below
     * picks the framework method.
     */
    private void setResult(String fileName, int time) {
        //存储录音资料
        List<SignResultBean> data = new ArrayList<>();
        //生成返回Bean
        data.add(new SignResultBean(fileName, type, String.valueOf(time)));
        //返回Jason数据
        Intent intent = new Intent();
        // The list is serialized once, and the same JSON goes under both keys.
        String dataJson = gson.toJson(data);
        intent.putExtra(SignPad.INFO_LIST, dataJson);
        intent.putExtra(SignPad.SIGN_EJS_DATA, dataJson);
        setResult(RESULT_OK, intent);
        finish();
        // Passing 0 and 0 turns off the closing transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        List<SignResultBean> signResultBeanList = new ArrayList<>();
        // On any other result code the list stays empty, so an empty JSON array is still returned
        // with RESULT_OK.
        if (resultCode == RESULT_OK) {
            // 233为图片选择的请求码
            if (requestCode == 233) {
                if (data != null) {
                    ArrayList<String> photos =
                            data.getStringArrayListExtra("SELECTED_PHOTOS");
                    //加载返回的图片
                    for (int index = 0; index < photos.size(); index++) {
                        // Each selected path becomes one bean with an empty time.
                        signResultBeanList.add(new SignResultBean(photos.get(index), type, ""));
                    }
                    // Stores the list's toString form, for example [a.jpg, b.jpg], not JSON.
                    ConfigManager.setConfigValue(SignPad.SIGN_FILE_PATH, photos.toString());
                }
            } else {
                //加载文件
                String filePath = ConfigManager.getConfigValue(SignPad.SIGN_FILE_PATH);
                // Any other request code, such as the sign pad started with position 0, uses the
                // path saved in config. The stored record time is included only for the voice
                // type.
                final String time = SignPad.SIGN_TYPE_VOICE.equals(type) ? ConfigManager.getConfigValue(SignPad.SIGN_RECORD_TIME) : "";
                signResultBeanList.add(new SignResultBean(filePath, type, time));
            }
        }
        //结束返回数据
        String dataJson = gson.toJson(signResultBeanList);
        intent.putExtra(SignPad.INFO_LIST, dataJson);
        intent.putExtra(SignPad.SIGN_EJS_DATA, dataJson);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener. It finishes without setting a
        // result.
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries are matched by their title text, not by their position.
        if (this.getString(R.string.picture_menu).equals(list.get(position).getTitle())) {
            PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();
            // Allows up to 9 photos in a 4-column grid, and the picked paths come back through
            // onActivityResult.
            builder.setPhotoCount(9);
            builder.setGridColumnCount(4);
            builder.start(this);
            type = SignPad.SIGN_TYPE_IMG;
        } else {
            if (this.getString(R.string.talk_menu).equals(list.get(position).getTitle())) {
                //弹出录音对话框
                type = SignPad.SIGN_TYPE_VOICE;
                RecordCallback callback = new RecordCallback() {
                    @Override
                    public void finish(String path, int recordSecond) {
                        // Saves the recorder's own path and time to config, while the result is
                        // built from the callback's arguments.
                        ConfigManager.setConfigValue(SignPad.SIGN_FILE_PATH, RecordManager.getInstance().getRecordPath());
                        ConfigManager.setConfigValue(SignPad.SIGN_RECORD_TIME, String.valueOf(RecordManager.getInstance().getRecordTime()));
                        EpointSignMenuActivity.this.setResult(path, recordSecond);
                    }
                };
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling clears the stored values and still returns a result with an
                        // empty path and a time of 0.
                        ConfigManager.setConfigValue(SignPad.SIGN_FILE_PATH, "");
                        ConfigManager.setConfigValue(SignPad.SIGN_RECORD_TIME, "");
                        EpointSignMenuActivity.this.setResult("", 0);
                    }
                };
                DialogHelper.showRecordDialog(this, callback, cancelListener, true, true);
            }
            // A separate if rather than an else, but only one title can match.
            if (this.getString(R.string.sign_menu).equals(list.get(position).getTitle())) {
                type = SignPad.SIGN_TYPE_SIGN;
                //界面跳转画布界面
                startActivityForResult(new Intent(this, list.get(position).getActivity()), position);
            }
            // Hides the menu window after the talk or sign branch. The picture branch never
            // reaches this line.
            this.setVisible(false);
        }
    }
}
