package lib.frame.ui.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's dialog fragments. A subclass names its layout in initLayoutId (or builds its
 * own view in onCreateView), sets its width in initWidth or initLayoutId, and fills its views in
 * initView/initViews; a caller may add a DialogCallback that runs once the views are ready. The
 * dialog has no title and a transparent window background, so the layout draws its own frame.
 */
public class DialogCallbacks extends DialogFragment {

    /**
     * Layout of the dialog; 0 when the subclass creates its view itself.
     */
    public int layoutId;

    /**
     * Window width in pixels; 0 or less means the full screen width.
     */
    public float dialogWidth;

    public DialogCallback viewCallback;

    public Unbinder unbinder;

    /**
     * Told when the dialog's views exist and the dialog has filled them.
     */
    public interface DialogCallback<T extends DialogCallbacks> {
        void onBindView(T dialog, View rootView);
    }

    public <T extends DialogCallbacks> void setViewCallback(DialogCallback<T> viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void initLayoutId() {
    }

    public void initWidth() {
    }

    public void initView(View view) {
    }

    public void initViews(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        initLayoutId();
        initWidth();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initViews(view);
        if (viewCallback != null) {
            viewCallback.onBindView(this, view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = dialogWidth > 0 ? (int) dialogWidth : WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
