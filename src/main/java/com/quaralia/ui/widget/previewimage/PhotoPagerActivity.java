/*
 * Full-screen photo viewer that reads the photo list, start index, exit animations and placeholder
 * image resources from its launch intent. It passes the photos to the ImagePagerFragment declared
 * in its layout and keeps a current-of-total label in step with the pager. Closing through finish
 * plays the exit animation pair taken from the intent.
 */
package com.quaralia.ui.widget.previewimage;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ui.R;

import java.util.List;

public class PhotoPagerActivity extends AppCompatActivity {
    public ImagePagerFragment pagerFragment;
    public TextView contentText;
    /**
     * Static, so values read from one launch's intent persist for later readers until the next
     * onCreate overwrites them.
     */
    public static int loadingImageRes = R.mipmap.frm_pic_loading;
    public static int loadFailImageRes = R.mipmap.frm_pic_load_fail;

    public int exitAnimIn = R.anim.frm_slide_in_from_left;
    public int exitAnimOut = R.anim.frm_slide_out_to_right;

    @Override
    public void finish() {
        super.finish();
        // Called right after finish so the exit transition replaces the default one.
        overridePendingTransition(exitAnimIn, exitAnimOut);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.frm_preview_activity);
        int current = getIntent().getIntExtra("current_item", 0);

        exitAnimIn = getIntent().getIntExtra("exit_anim_slide_in", R.anim.frm_slide_in_from_left);
        exitAnimOut = getIntent().getIntExtra("exit_anim_slide_out", R.anim.frm_slide_out_to_right);
        loadingImageRes = getIntent().getIntExtra("loading", R.mipmap.frm_pic_loading);
        loadFailImageRes = getIntent().getIntExtra("loadFail", R.mipmap.frm_pic_load_fail);

        // Expected to be present: its size decides whether the index label is shown.
        List<String> path = getIntent().getStringArrayListExtra("photos");
        if (pagerFragment == null) {
            // The fragment is inflated with the layout, so its ViewPager is expected to exist by
            // the time setPhotosAndPosition runs.
            pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        }
        pagerFragment.setPhotosAndPosition(path, current);
        contentText = (TextView) findViewById(R.id.tv_content);
        if (path.size() > 1) {
            findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_content).setVisibility(View.GONE);
        }

        if (contentText != null) {
            updateIndexText();
        }

        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly while dragging, so the label tracks getCurrentItem as soon as
                // the pager changes page.
                updateIndexText();
            }
        });
    }

    public void updateIndexText() {
        if (contentText != null) {
            // Formats with a 1-based index: item 0 of 3 photos passes 1 and 3.
            contentText.setText(getString(R.string.__picker_image_index
                    , pagerFragment.getViewPager().getCurrentItem() + 1, pagerFragment.getPaths().size()));
        }
    }
}
