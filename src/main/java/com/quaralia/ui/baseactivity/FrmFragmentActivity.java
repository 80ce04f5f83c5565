/*
 * Hosts a Fragment, named by its class, inside the base activity with the navbar hidden. The
 * static go methods put the fragment class name and an optional argument Bundle into the Intent.
 * onCreate reads them back, creates the class by reflection and adds it to the baseContent
 * container.
 */
package com.quaralia.ui.baseactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ui.R;

import app.core.util.LogUtils;

public class FrmFragmentActivity extends FrmBaseActivity {

    public static void go(Context context, Class<?> fragmentClass) {
        // Starts with no arguments, so the "data" extra is null and onCreate skips setArguments.
        go(context, fragmentClass, null);
    }

    public static void go(Context context, Class<?> fragmentClass, Bundle arguments) {
        android.content.Intent intent = new android.content.Intent(context, FrmFragmentActivity.class);
        intent.putExtra("fragment", fragmentClass.getName());
        intent.putExtra("data", arguments);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavbar().hide();
        try {
            String name = getIntent().getStringExtra("fragment");
            Bundle data = getIntent().getBundleExtra("data");
            if (!TextUtils.isEmpty(name)) {
                // The named class needs an accessible no-argument constructor. Reflection failures
                // are caught below and only printed, so no fragment is added.
                Fragment fg = (Fragment) Class.forName(name).newInstance();
                if (data != null)
                    fg.setArguments(data);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.baseContent, fg);
                transaction.commit();
            } else {
                // Reached only when the "fragment" extra is missing or empty.
                LogUtils.infoMessage(name + "未找到");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


}
