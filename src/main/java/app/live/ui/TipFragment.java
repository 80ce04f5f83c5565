/*
 * Shows the pre-check tip screen, with part of the prompt in red, and a start button that reports
 * to a StartListener. The listener comes from the constructor. When none was given, onAttach takes
 * the parent fragment or else the host activity, and onCreateView wires the button to whichever
 * was found.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalvavex.sdk.live.widget.R;

/**
 * The listener is passed through a non-default constructor, so the lint check that flags such
 * fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class TipFragment extends Fragment {

    public interface StartListener {
        void onStartClicked();
    }


    /**
     * Null until supplied; onAttach fills it only when the constructor did not, and only if a host
     * implements the interface.
     */
    private StartListener liveFragment;

    /**
     * No-argument form used when the fragment manager re-creates the fragment; onAttach then looks
     * the listener up.
     */
    public TipFragment() {
    }

    public TipFragment(StartListener liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (liveFragment == null) {
            // The parent fragment is tried before the activity, so a nesting fragment takes
            // precedence.
            if (getParentFragment() instanceof StartListener) {
                liveFragment = (StartListener) getParentFragment();
            } else if (context instanceof StartListener) {
                liveFragment = (StartListener) context;
            }
        }
    }

    public static TipFragment newInstance(StartListener liveFragment) {
        return new TipFragment(liveFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jy_tip_fragment, null);
        TextView tipText = (TextView) view.findViewById(R.id.txt_tip);
        SpannableString tip = new SpannableString("请摘掉眼镜，按提示操作");
        // Colors characters 1 through 4 of the prompt; the end index 5 is exclusive.
        tip.setSpan(new ForegroundColorSpan(Color.RED), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(tip);
        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps report the start only once.
                v.setEnabled(false);
                liveFragment.onStartClicked();
            }
        });
        return view;
    }
}
