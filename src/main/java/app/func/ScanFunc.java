/*
 * Opens the scan capture screen for the /func/scan route. It picks the ScanCaptureActivity.go
 * overload that matches the caller: an Activity, an AndroidX Fragment or a platform Fragment.
 */
package app.func;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.annotation.Func;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import org.jetbrains.annotations.Nullable;

@Func(path = "/func/scan")
public class ScanFunc implements IFunc {

    @Override
    public void invoke(@Nullable Object object, AbsMate abstractMate, Bundle bundle) {
        // Any other caller, null included, matches no branch, so nothing opens.
        if (object instanceof Activity) {
            ScanCaptureActivity.go((Activity) object);
        } else if (object instanceof Fragment) {
            ScanCaptureActivity.go((Fragment) object);
        } else if (object instanceof android.app.Fragment) {
            ScanCaptureActivity.go((android.app.Fragment) object);
        }
    }
}
