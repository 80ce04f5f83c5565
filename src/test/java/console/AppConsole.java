package console;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.PlatformBackend;
import stubs.mqtt.LocalBroker;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the platform stand-in, boots the app under Robolectric (the
 * application, then the launcher intent, as a phone would) and reads commands from standard input
 * until "quit", printing the screen after each one. It only plays the user's hands and eyes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppConsole.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    /** Who started each activity, and the last request that left the app (camera, album, file picker) with its asker. */
    public final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    public Intent outside;
    public Activity outsideCaller;
    public final PrintStream out = System.out;

    /** A phone whose app process is new: its file provider knows no folders of an earlier process. */
    public AppConsole() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void session() throws Exception {
        PlatformBackend backend = PlatformBackend.load(new java.io.File("stubs/backend/platform.json"))
                .start(PlatformBackend.DEFAULT_PORT);
        LocalBroker broker = LocalBroker.start(LocalBroker.DEFAULT_PORT);
        AmqpBroker amqp = AmqpBroker.start();
        try {
            launch();
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                try {
                    run(line.trim());
                } catch (Exception e) {
                    out.println("! " + e);
                }
                print();
            }
        } finally {
            amqp.stop();
            broker.stop();
            backend.stop();
        }
    }

    /** Starts the activity that the launcher intent resolves to. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's storage has room (a StatFs of the sandbox reports none).
        ShadowStatFs.registerStats("/", 1 << 22, 1 << 21, 1 << 21);
        createProviders(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent);
        settle(300);
    }

    /** Creates the manifest's content providers (lifecycle-process among them), as the system does for a new process. */
    @SuppressWarnings("unchecked")
    public void createProviders(Application app) {
        try {
            for (android.content.pm.ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (Exception e) {
            out.println("! providers: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    public void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            allow(intent);
            return;
        }
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || !RuntimeEnvironment.getApplication().getPackageName().equals(info.activityInfo.packageName)) {
                out.println("! outside the app: " + intent);
                outside = intent;
                outsideCaller = stack.isEmpty() ? null : current();
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        out.println("-> " + intent.getComponent().getClassName());
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity caller = stack.isEmpty() ? null : current();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            callers.put(current(), caller);
        } catch (ClassNotFoundException e) {
            out.println("! no activity " + intent.getComponent());
        }
    }

    /** Runs a service the app started, as the system would: created once, then each start handed to it. */
    @SuppressWarnings("unchecked")
    public void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create().get());
            }
            services.get(name).onStartCommand(intent, 0, 1);
        } catch (ClassNotFoundException | RuntimeException e) {
            out.println("! service " + name + ": " + e);
        }
    }

    /** The user taps "allow" on the system's permission dialog. */
    public void allow(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Activity activity = current();
        shadowOf(activity).getNextStartedActivityForResult();
        out.println("allowed " + String.join(", ", names));
        // The answer comes back as the system's result, which also ends the page's pending request (until then it can ask no more).
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    public void run(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "tap": tap(find(line.substring(4).trim())); break;
            case "type": ((EditText) find(parts[1])).setText(parts.length > 2 ? parts[2] : ""); break;
            case "back": if (dialog() != null) dialog().onBackPressed(); else current().onBackPressed(); break;
            case "wait": settle(Long.parseLong(parts[1])); return;
            case "shot": shot(parts[1]); return;
            case "js": js(line.substring(2).trim()); break;
            case "home": stack.get(stack.size() - 1).pause().stop(); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); break;
            case "return": stack.get(stack.size() - 1).restart().resume(); break;
            case "push": stubs.push.VendorPush.deliver(RuntimeEnvironment.getApplication(), parts[1], line.split("\\s+", 4)[2], line.split("\\s+", 4)[3]); break;
            case "wechat": start(WeChatApp.authResponse(RuntimeEnvironment.getApplication(), parts[1])); break;
            case "pick": pick(new java.io.File(parts[1])); break;
            default: out.println("! commands: tap <id|text>, type <id> <text>, back, wait <ms>, shot <file.png>, js <message>, wechat <auth code>, pick <file>, push <vendor> <kind> <content>, home, return, quit");
        }
        settle(100);
    }

    /** Runs the main looper for about ms milliseconds, letting background work land, and follows started activities. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // The phone's clock runs on as the real one does, so delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            follow();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Starts what the app started and drops finished activities, as the system would. */
    public void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            startService(s);
        }
        for (Intent s; (s = shadowOf(app).getNextStoppedService()) != null; ) {
            android.app.Service service = services.remove(s.getComponent().getClassName());
            if (service != null) {
                service.onDestroy();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                if (!activity.isDestroyed()) {
                    stack.get(i).pause().stop().destroy();
                }
                stack.remove(i);
                deliver(activity, callers.remove(activity), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
    }

    /** Hands a finished activity's result to the one that started it for a result, as the system does. */
    public void deliver(Activity done, Activity caller, int code, Intent data) {
        try {
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            java.lang.reflect.Method target = instrumentation.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            target.setAccessible(true);
            java.lang.reflect.Field requestCode = target.getReturnType().getDeclaredField("requestCode");
            requestCode.setAccessible(true);
            if (caller != null && !caller.isDestroyed() && requestCode.getInt(target.invoke(instrumentation, done.getIntent())) >= 0) {
                shadowOf(caller).receiveResult(done.getIntent(), code, data);
            }
        } catch (ReflectiveOperationException startedByTheConsole) {
            // not started by the app: nobody waits for its result
        }
    }

    /** The outside app (camera, album, file picker) the app asked last hands back this file. */
    public void pick(java.io.File file) throws Exception {
        android.net.Uri output = outside.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (java.io.OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                os.write(java.nio.file.Files.readAllBytes(file.toPath()));
            }
        }
        shadowOf(outsideCaller).receiveResult(outside, Activity.RESULT_OK, output != null ? null : new Intent().setData(android.net.Uri.fromFile(file)));
    }

    public Activity current() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity on screen");
        }
        return stack.get(stack.size() - 1).get();
    }

    public Dialog dialog() {
        // The dialog shown last that still shows: one closed over it leaves it on screen.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // A dialog left showing by a page that another page now covers is not on screen.
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            boolean covered = owner instanceof Activity && !stack.isEmpty() && owner != current();
            if (dialog.isShowing() && !covered) {
                return dialog;
            }
        }
        return null;
    }

    public View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** A visible view by id name, or else by its text or hint. */
    public View find(String key) {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View v : views) {
            if (key.equals(idName(v))) {
                return v;
            }
        }
        for (View v : views) {
            if (v instanceof TextView && (key.equals(String.valueOf(((TextView) v).getText())) || key.equals(String.valueOf(((TextView) v).getHint())))) {
                return v.isClickable() || !(v.getParent() instanceof View) ? v : clickableParent(v);
            }
        }
        throw new IllegalArgumentException("no view " + key);
    }

    /** A tap on a view; on a list row that is not clickable itself, the list's item click. */
    public void tap(View v) {
        for (View at = v; !v.isClickable() && at.getParent() instanceof View; at = (View) at.getParent()) {
            if (at.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    public View clickableParent(View v) {
        View at = v;
        while (!at.isClickable() && at.getParent() instanceof View && !(at.getParent() instanceof android.widget.AdapterView)) {
            at = (View) at.getParent();
        }
        return at.isClickable() ? at : v;
    }

    public void collect(View v, List<View> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    public String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    public void print() {
        if (stack.isEmpty()) {
            out.println("== (no activity)");
            return;
        }
        Dialog dialog = dialog();
        out.println("== " + current().getClass().getName() + (dialog != null ? " + dialog " + dialog.getClass().getSimpleName() : ""));
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View v : views) {
            String id = idName(v);
            StringBuilder line = new StringBuilder();
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                CharSequence hint = ((TextView) v).getHint();
                if (text != null && text.length() > 0) {
                    line.append(" \"").append(text).append('"');
                } else if (hint != null && hint.length() > 0) {
                    line.append(" hint \"").append(hint).append('"');
                }
            }
            if (v instanceof CompoundButton) {
                line.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
            }
            if (!v.isEnabled()) {
                line.append(" disabled");
            }
            if (id != null || line.length() > 0 || v instanceof WebView) {
                out.println("  " + (id != null ? id : "-") + " " + v.getClass().getSimpleName() + line);
            }
        }
    }

    public void shot(String file) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("saved " + file);
    }

    /** Hands the current web view's chrome client the prompt that a page's bridge script sends. */
    public void js(String message) {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View v : views) {
            if (v instanceof WebView) {
                WebView web = (WebView) v;
                JsPromptResult result = new JsPromptResult(r -> out.println("js answered: " + ((JsPromptResult) r).getStringResult()));
                shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, "", result);
                return;
            }
        }
        throw new IllegalStateException("no web view on screen");
    }
}
