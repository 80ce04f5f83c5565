/*
 * Shows a modal guide that pages through one animated demonstration view per liveness action, with
 * a row of dot indicators and a tip line that follow the selected page. Callers set the action
 * list and the starting page through the chained setters before the dialog is created, because
 * onCreateDialog builds every page view, dot and tip from those two fields at once. currentIndex
 * is shared by the page listener, the show listener and the close button. Each of them stops or
 * starts the AnimationDrawable background of the page at that index, so only the visible page
 * animates. Closing through the button reports back through GuideCloseListener.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.R;
import com.dalvavex.sdk.live.widget.views.EyeView;
import com.dalvavex.sdk.live.widget.views.MouthView;
import com.dalvavex.sdk.live.widget.views.NodView;
import com.dalvavex.sdk.live.widget.views.ShakeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HelpDialogFragment extends DialogFragment {
    private ViewPager viewPager;
    private LinearLayout pointsContainer;
    private TextView tipText;
    /**
     * One view per entry in actions, in the same order. The pager, the dot row and the animation
     * calls all index into it with the same position.
     */
    private ArrayList<View> actionViews;

    /**
     * Page that is shown and animating. It is read when the dialog appears and updated on each
     * page change, so the close button stops the right animation.
     */
    private int currentIndex = 0;
    /**
     * Default page order; setActions replaces it.
     */
    private ActionType[] actions = new ActionType[]{
        ActionType.NOD, ActionType.SHAKE, ActionType.MOUTH, ActionType.EYE
    };
    private AlertDialog dialog;
    /**
     * Called once the close button has dismissed the dialog; it must be non-null because the close
     * handler calls it directly.
     */
    private final GuideCloseListener closeListener;


    public interface GuideCloseListener {
        void onGuideClosed();
    }

    public HelpDialogFragment(GuideCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Maps each of the four action types to its fixed tip string; any other value yields null.
     */
    private String getActionText(ActionType action) {
        switch (action) {
            case NOD:
                return "缓慢点头";
            case SHAKE:
                return "缓慢摇头";
            case MOUTH:
                return "缓慢张嘴";
            case EYE:
                return "缓慢眨眼";
        }
        return null;
    }

    /**
     * Builds the demonstration view for an action. The page, show and close handlers cast each
     * view's background to AnimationDrawable, so these views must supply one.
     */
    private View createActionView(ActionType action) {
        switch (action) {
            case NOD:
                return new NodView(getActivity());
            case SHAKE:
                return new ShakeView(getActivity());
            case MOUTH:
                return new MouthView(getActivity());
            case EYE:
                return new EyeView(getActivity());
        }
        return null;
    }

    public static HelpDialogFragment newInstance(GuideCloseListener listener) {
        return new HelpDialogFragment(listener);
    }

    /**
     * Negative values become 0. The index must also be below the action count, since
     * onCreateDialog reads actions[currentIndex].
     */
    public HelpDialogFragment setStartIndex(int index) {
        this.currentIndex = Math.max(0, index);
        return this;
    }

    /**
     * Must be called before the dialog is created. The array is kept by reference and sets both
     * the page count and the page order.
     */
    public HelpDialogFragment setActions(ActionType... actions) {
        this.actions = actions;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.jy_help_dialog, null);

        dialogView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the visible page's animation before dismissing. Disabling the button
                // afterwards keeps a second tap from notifying the listener twice.
                AnimationDrawable drawable = (AnimationDrawable) actionViews.get(currentIndex).getBackground();
                drawable.stop();
                dialog.dismiss();
                v.setEnabled(false);
                closeListener.onGuideClosed();
            }
        });
        viewPager = (ViewPager) dialogView.findViewById(R.id.vp_guide);
        pointsContainer = (LinearLayout) dialogView.findViewById(R.id.ll_container);
        tipText = (TextView) dialogView.findViewById(R.id.tv_help);
        actionViews = new ArrayList<>();
        // Example with four actions and start index 2: dot 2 gets the selected image and dots 0, 1
        // and 3 the unselected one. Dots 1 to 3 get a 10-pixel left margin, so spacing appears
        // only between dots.
        for (int i = 0; i < actions.length; i++) {
            View view = createActionView(actions[i]);
            actionViews.add(view);

            //创建点
            ImageView pointView = new ImageView(getContext());
            if (i == currentIndex) {
                pointView.setImageResource(R.mipmap.jy_point_yes);
            } else {
                pointView.setImageResource(R.mipmap.jy_point_not);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                //设置左边距
                layoutParams.leftMargin = 10;
            }
            pointView.setLayoutParams(layoutParams);
            pointsContainer.addView(pointView);
        }
        // Sets the tip for the starting page up front; onPageSelected only updates it when the
        // page changes.
        tipText.setText(getActionText(actions[currentIndex]));
        viewPager.setAdapter(new GuideAdapter(actionViews));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex still holds the previous page here, so its animation is stopped
                // before the index moves to the new position.
                AnimationDrawable drawable = (AnimationDrawable) actionViews.get(currentIndex).getBackground();
                drawable.stop();
                currentIndex = position;
                // Re-images every dot rather than just the old and new ones, which keeps exactly
                // one dot selected.
                for (int i = 0; i < pointsContainer.getChildCount(); i++) {
                    ImageView point = (ImageView) pointsContainer.getChildAt(i);

                    if (i == position) {
                        point.setImageResource(R.mipmap.jy_point_yes);
                    } else {
                        point.setImageResource(R.mipmap.jy_point_not);
                    }
                }
                drawable = (AnimationDrawable) actionViews.get(currentIndex).getBackground();
                drawable.start();

                tipText.setText(getActionText(actions[position]));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setCancelable(false)
                .create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        // Moves the pager to the start page and starts that page's animation once the dialog
        // appears, so a start index other than 0 opens on that page.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                viewPager.setCurrentItem(currentIndex);
                AnimationDrawable drawable = (AnimationDrawable) actionViews.get(currentIndex).getBackground();
                drawable.start();
            }
        });

        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Serves the prebuilt views as pages. Each page's key object is the view itself, so
     * isViewFromObject compares by identity and destroyItem removes the same instance that
     * instantiateItem added.
     */
    private class GuideAdapter extends PagerAdapter {
        List<View> views;

        public GuideAdapter(List<View> views) {
            this.views = views;

        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position));
        }


        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
