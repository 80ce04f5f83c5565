package com.quaralia.app.mobileshield.view;

import android.os.Bundle;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.ui.binding.NoPasswordEditActivityBinding;

/**
 * Explains that the password can be set again without the current one once the phone is
 * verified; confirming goes on to the verification-code screen.
 */
@Route(path = "/activity/noPasswordEdit")
public class BztNoPasswordEditActivity extends FrmBaseActivity {

    public NoPasswordEditActivityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NoPasswordEditActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        setTitle(getString(R.string.bzt_reset_pwd));
        binding.btnConfirm.setOnClickListener(v -> {
            PageRouter.getsInstance().build("/activity/verificationCode").navigation(getContext());
            finish();
        });
    }
}
