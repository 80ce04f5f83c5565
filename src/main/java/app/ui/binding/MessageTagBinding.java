/*
 * Wraps the wpl_message_tag layout, whose root, a QMUIRoundButton, is itself the only bound view.
 * inflate creates the root unattached, adds it to the parent if asked, and passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class MessageTagBinding {
  @NonNull
  public final QMUIRoundButton rootView;

  @NonNull
  public final QMUIRoundButton botMsgcount;

  public MessageTagBinding(@NonNull QMUIRoundButton rootView,
      @NonNull QMUIRoundButton botMsgcount) {
    this.rootView = rootView;
    this.botMsgcount = botMsgcount;
  }

  @NonNull
  public static MessageTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_message_tag, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTagBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what stops a null root from giving a binding
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as rootView; the cast throws ClassCastException if the root is not a
    // QMUIRoundButton.
    QMUIRoundButton botMsgcount = (QMUIRoundButton) rootView;

    return new MessageTagBinding((QMUIRoundButton) rootView, botMsgcount);
  }
}
