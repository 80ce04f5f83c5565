/*
 * Edits one text value on its own screen. A caller starts it with go, passing a title, a key and
 * the current text. onCreate lays out the page, sets up the nav bar and the clear icon, then
 * creates the presenter with this activity as its view and starts it. The activity also implements
 * ValueWriter: writeValue fills the field and picks a keyboard from the key. Save trims the text
 * and passes it to presenter.save, while cancel just closes the page.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.app.presenter.PersonalInfoEditPresenter;
import com.quaralia.baidumap.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.contract.ValueWriter;

/**
 * 编辑页面
 */
@Route(path = "/activity/personalinfoedit")
public class PersonalInfoEditActivity extends FrmBaseActivity implements ValueWriter {
    @BindView(R.id.et)
    public EditText et;
    @BindView(R.id.iv_clear)
    public ImageView ivClear;

    public IPersonalInfoEdit.IPersenter presenter;

    /**
     * Starts the page with startActivityForResult, so the caller gets the outcome in its
     * onActivityResult under requestCode; the extras go under "pageTitle", "text" and "key".
     */
    public static void go(Activity activity, String title, String key, String content, int requestCode) {
        Intent intent = new Intent(activity, PersonalInfoEditActivity.class);
        intent.putExtra("pageTitle", title);
        intent.putExtra("text", content);
        intent.putExtra("key",key);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses et and ivClear, so it runs after setLayout in onCreate. The back arrow is hidden, and
     * the left nav text and first right nav text become cancel and save.
     */
    public void initView() {
        setTitle(getIntent().getStringExtra("pageTitle"));
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().rightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged with length 0, which hides this icon.
                et.setText("");
            }
        });

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The icon shows only while there is text: 0 characters gives GONE, 1 or more
                // gives VISIBLE.
                int size = charSequence.length();
                if (size < 1) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_edit_activity);
        initView();
        // Created only after the layout and views are set up, and given this activity as its view.
        presenter = new PersonalInfoEditPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // Finishes without setting a result, so the caller sees the default cancelled result code.
        finish();
    }

    @Override
    public void onNbRight(View v, int type) {
        super.onNbRight(v, type);
        // Leading and trailing spaces are dropped before saving, e.g. "  abc " becomes "abc".
        String content = et.getText().toString().trim();
        presenter.save(content);
    }

    @Override
    public void writeValue(String key, String content) {
        // A null key leaves the field untouched. "mobile" or "phone" is checked first, so a key
        // holding both "phone" and "mail" gets the phone keyboard; any other key keeps the current
        // input type.
        if (key != null) {
            if (key.contains("mobile") || key.contains("phone")) {
                et.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (key.contains("mail")) {
                et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            et.setText(content);
            // Puts the cursor after the last character; content must not be null here since its
            // length is read.
            et.setSelection(content.length());
        }

    }
}
