/*
 * Shows short toasts through one shared Toast. The first call creates it from the top activity's
 * application context, and later calls only replace its text and show it again. If there is no top
 * activity on the first call, nothing is shown and creation is tried again next time.
 */
package app.net.ui;

import android.app.Activity;
import android.widget.Toast;

import app.core.context.AppContext;

public class ToastUtil {
    public static Toast toast;

    public static void showToast(String message) {
       if(toast==null){
           Activity activity = AppContext.getInstance().getTopActivity();
           if(activity!=null) {
               toast=Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
           }
       }else{
           toast.setText(message);
       }
       if(toast!=null) {
            toast.show();
        }
    }
}
