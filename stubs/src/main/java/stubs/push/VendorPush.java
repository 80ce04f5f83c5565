package stubs.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the vendors' push services (Xiaomi, Meizu, Huawei), which can't be had: delivers a
 * push message to the app the way the vendor's service on the phone does, as a broadcast to the
 * app's receiver of that vendor's SDK, or (Huawei) by starting the app's HMS message service.
 */
public class VendorPush {

    /** The platform whose messages the service carries, told what each one says (the platform stand-in sets it). */
    public static java.util.function.Consumer<String> platform = content -> { };

    /**
     * vendor: "xiaomi", "meizu" or "huawei"; kind: "arrived" (a notification), "clicked", or
     * "message" (pass-through / data); for "huawei" with kind "token", content is the new token.
     */
    public static void deliver(Context context, String vendor, String kind, String content) throws ReflectiveOperationException, PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        boolean huawei = vendor.equals("huawei");
        Class<?> base = Class.forName(huawei ? "com.huawei.hms.push.HmsMessageService"
                : vendor.equals("xiaomi") ? "com.xiaomi.mipush.sdk.PushMessageReceiver"
                : "com.tencent.android.mzpush.MZPushMessageReceiver");
        List<ComponentInfo> components = new ArrayList<>();
        if (huawei && info.services != null) {
            components.addAll(Arrays.asList(info.services));
        } else if (!huawei && info.receivers != null) {
            components.addAll(Arrays.asList(info.receivers));
        }
        for (ComponentInfo component : components) {
            if (base.isAssignableFrom(Class.forName(component.name))) {
                Intent intent = new Intent().setClassName(context, component.name);
                intent.putExtra(huawei && kind.equals("token") ? "token" : "content", content);
                intent.putExtra("kind", kind);
                if (!kind.equals("token")) {
                    platform.accept(content);
                }
                if (huawei) {
                    context.startService(intent);
                } else {
                    // the system hands a manifest receiver its broadcast on the main thread
                    ((BroadcastReceiver) Class.forName(component.name).newInstance()).onReceive(context, intent);
                }
                return;
            }
        }
        throw new IllegalStateException("the app has no " + vendor + " push component");
    }
}
