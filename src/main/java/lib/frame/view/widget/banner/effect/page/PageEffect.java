package lib.frame.view.widget.banner.effect.page;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change effect of a banner: a plain slide, each page drawn at rest while the pager moves it.
 */
public class PageEffect implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
