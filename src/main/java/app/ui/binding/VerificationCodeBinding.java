/*
 * Binds the bzt_verification_code_activity layout, rooted in a LinearLayout, to typed fields for
 * two buttons, an EditText and a TextView. A caller can inflate it without a parent, inflate it
 * into a parent, or bind a root that already exists. Each path ends in bind, which returns the
 * binding only when all four children are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.shandong.R;

public final class VerificationCodeBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btGetcode;

  @NonNull
  public final Button btnSubmit;

  /**
   * Found by ID like the others; the binding only holds the reference and reads no text from it.
   */
  @NonNull
  public final EditText etYzm;

  @NonNull
  public final TextView tvInfo;

  public VerificationCodeBinding(@NonNull LinearLayout rootView, @NonNull Button btGetcode,
      @NonNull Button btnSubmit, @NonNull EditText etYzm, @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.btGetcode = btGetcode;
    this.btnSubmit = btnSubmit;
    this.etYzm = etYzm;
    this.tvInfo = tvInfo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so nothing is attached and no parent supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_verification_code_activity, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationCodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.bt_getcode;
      Button btGetcode = rootView.findViewById(id);
      if (btGetcode == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_yzm;
      EditText etYzm = rootView.findViewById(id);
      if (etYzm == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout throws ClassCastException only
      // after all four children were found.
      return new VerificationCodeBinding((LinearLayout) rootView, btGetcode, btnSubmit, etYzm,
          tvInfo);
    }
    // For example, if et_yzm is absent, bt_getcode and btn_submit have already been found, tv_info
    // is never checked, and the message names et_yzm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
