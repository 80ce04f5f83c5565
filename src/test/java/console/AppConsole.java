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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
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
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = {AppConsole.Geocoding.class, AppConsole.Microphone.class})
public class AppConsole {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The phone's radio is there before its app starts: the clients the app builds at its start (the offline fetch queue's) go through it too.
        radio(java.net.ProxySelector.getDefault());
        Result result = new JUnitCore().run(AppConsole.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    /** Who started each activity, and the last request that left the app (camera, album, file picker) with its asker. */
    public final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    /** Pages that a page started over them has paused. */
    public final java.util.Set<Activity> paused = new java.util.HashSet<>();
    public Intent outside;
    /** The user's commands; a crash just handed to the main thread's handler, whose screen is not printed yet. */
    public BufferedReader input;
    public boolean crashed;
    /** The phone's network: none (no request of the app's leaves it), and its mobile data as the phone started on. */
    public static volatile boolean noNetwork;
    public android.net.NetworkInfo mobile;
    /** The camera's scanner in front, while its decoder runs. */
    public com.quaralia.ui.component.scan.ScanCaptureActivity scanner;
    /** Activities covered by another (opaque) one: stopped, as on a phone. */
    public final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    public Activity outsideCaller;
    public final PrintStream out = System.out;
    /** The scripts and addresses handed to web views since the screen was last printed, and the toasts printed. */
    public final List<String> scripts = new ArrayList<>();
    public int toastsShown;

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
    @org.robolectric.annotation.Config(shadows = {NotedWebView.class, MainLoop.class, Tasks.class, ShownPopup.class})
    public void session() throws Exception {
        PlatformBackend backend = PlatformBackend.load(new java.io.File("stubs/backend/platform.json"))
                .start(PlatformBackend.DEFAULT_PORT);
        LocalBroker broker = LocalBroker.start(LocalBroker.DEFAULT_PORT);
        AmqpBroker amqp = AmqpBroker.start();
        try {
            // The main thread's uncaught exceptions go to the default handler (the app's, once it installs one), as in a phone's main thread group; exec:java's group only keeps them.
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
                if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                    e.printStackTrace(out);
                    return;
                }
                crashed = true;
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, e);
                crashed = false;
            });
            WeChatApp.install(RuntimeEnvironment.getApplication());
            popupWindows = true;
            input = new BufferedReader(new InputStreamReader(System.in));
            boot();
            print();
            MainLoop.console = this;
            while (command()) {
                // the next one
            }
        } finally {
            amqp.stop();
            broker.stop();
            backend.stop();
        }
    }

    /**
     * Reads and runs the next command and prints the screen; false at quit or the end of the input. An exception of the
     * app's that reaches the console (not one of its own complaints) goes to the main thread's uncaught-exception handler, as on a phone.
     */
    public boolean command() throws java.io.IOException {
        String line = input.readLine();
        if (line == null || line.trim().equals("quit")) {
            return false;
        }
        try {
            run(line.trim());
        } catch (Exception e) {
            if (fromTheApp(e)) {
                out.println("! crash " + e);
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            } else {
                out.println("! " + e);
            }
        }
        print();
        return true;
    }

    /** Whether the exception came out of the app (or the platform working for it) rather than from the console's own reading of a command. */
    public static boolean fromTheApp(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("console.")) {
                return false;
            }
            if (!frame.getClassName().matches("(java|javax|jdk|sun|org\\.robolectric)\\..*")) {
                return true;
            }
        }
        return false;
    }

    /** The phone's main loop waiting for its next event: once the app loops the main looper itself (CrashCatch's safe mode after a crash), the user's next command is that event. */
    @Implements(value = android.os.MessageQueue.class, isInAndroidSdk = false)
    public static class MainLoop extends org.robolectric.shadows.ShadowPausedMessageQueue {
        public static AppConsole console;

        @Override
        @Implementation
        protected void nativePollOnce(long ptr, int timeoutMillis) {
            if (console == null || !Looper.getMainLooper().isCurrentThread()) {
                super.nativePollOnce(ptr, timeoutMillis);
                return;
            }
            try {
                if (console.crashed) {
                    // what the crash opened
                    console.crashed = false;
                    console.settle(100);
                    console.print();
                }
                if (!console.command()) {
                    // the app's own loop never ends: quit ends the phone
                    console.out.flush();
                    System.exit(0);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches the app; a "network none" already given as the first command is played before, so the phone starts with no network. */
    public void boot() throws Exception {
        input.mark(1 << 20);
        String first = input.ready() ? input.readLine() : null;
        if (first != null && first.trim().equals("network none")) {
            network("none");
        } else {
            input.reset();
        }
        launch();
    }

    /** Starts the activity that the launcher intent resolves to. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's storage has room (a StatFs of the sandbox reports none).
        ShadowStatFs.registerStats("/", 1 << 22, 1 << 21, 1 << 21);
        createProviders(app);
        senses(app);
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
        } else if (!RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
            // a screen of the system's (the screen-capture consent) answers from outside the app
            out.println("! outside the app: " + intent);
            outside = intent;
            outsideCaller = current();
            return;
        }
        out.println("-> " + intent.getComponent().getClassName());
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity caller = stack.isEmpty() ? null : current();
            if (caller != null && paused.add(caller)) {
                // the page under the new one is paused, as on a phone
                stack.get(stack.size() - 1).pause();
            }
            stack.add(Tasks.place(Robolectric.buildActivity(cls, intent), caller).setup());
            callers.put(current(), caller);
            cover();
        } catch (ClassNotFoundException e) {
            out.println("! no activity " + intent.getComponent());
        }
    }

    /** Stops each paused page that a page above it covers whole, as on a phone (one under translucent pages only pauses). */
    public void cover() {
        boolean covered = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity page = stack.get(i).get();
            if (covered && paused.contains(page) && stopped.add(page)) {
                stack.get(i).stop();
            }
            covered |= !page.isFinishing() && opaque(page);
        }
    }

    /** Whether the page hides what is under it: neither translucent nor floating. */
    public static boolean opaque(Activity page) {
        android.content.res.TypedArray theme = page.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean opaque = !theme.getBoolean(0, false) && !theme.getBoolean(1, false);
        theme.recycle();
        return opaque;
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
            case "tap": tap(line.substring(4).trim()); break;
            case "type": ((EditText) find(parts[1])).setText(parts.length > 2 ? parts[2] : ""); break;
            case "back": back(); break;
            case "wait": settle(Long.parseLong(parts[1])); return;
            case "shot": shot(parts[1]); return;
            case "js": js(line.substring(2).trim()); break;
            case "home": stack.get(stack.size() - 1).pause().stop(); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); break;
            case "return": stack.get(stack.size() - 1).restart().resume(); break;
            case "push": stubs.push.VendorPush.deliver(RuntimeEnvironment.getApplication(), parts[1], line.split("\\s+", 4)[2], line.split("\\s+", 4)[3]); break;
            case "wechat": start(parts[1].equals("mini") ? WeChatApp.miniProgramReturn(RuntimeEnvironment.getApplication(), parts.length > 2 ? parts[2] : "") : parts[1].equals("pay") ? WeChatApp.payCancelled(RuntimeEnvironment.getApplication()) : WeChatApp.authResponse(RuntimeEnvironment.getApplication(), parts[1])); break;
            case "pick": pick(new java.io.File(parts[1])); break;
            case "press": press(find(line.substring(6).trim())); break;
            case "enter": enter((TextView) find(parts[1])); break;
            case "draw": draw(find(parts[1]), parts[2].trim().split("\\s+")); break;
            case "intent": intent(line); break;
            case "grant": grant(parts[1]); break;
            case "link": link(parts[1]); break;
            case "location": locate(Double.parseDouble(parts[1]), Double.parseDouble(parts[2].split("\\s+")[0]), parts[2].split("\\s+")); break;
            case "shake": shake(); break;
            case "scan": scan(line.substring(5).trim()); break;
            case "network": network(parts[1]); break;
            case "say": say(line.substring(3).trim()); break;
            default: out.println("! commands: tap <id|text>, press <id|text>, type <id> <text>, enter <id>, draw <id|class> <cells 1-9>, back, wait <ms>, shot <file.png>, js <message>, intent <action> [uri|file] [mime] [--es|--ei|--ez <key> <value>], grant <overlay|capture>, link <url>, location <latitude> <longitude> [place/address ...], shake, say <words>, scan <text>, network <wifi|mobile|none>, wechat <auth code|mini <text>|pay>, pick <file>, push <vendor> <kind> <content>, home, return, quit");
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
            watch();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        watch();
    }

    /** Starts what the app started and drops finished activities, as the system would. */
    public void follow() {
        // Robolectric hands the latest start first; the system starts them in the order asked, the last on top
        for (List<Intent> started = new java.util.ArrayList<>(); ; started.clear()) {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            if (started.isEmpty()) {
                break;
            }
            started.forEach(this::start);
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
                    ActivityController<? extends Activity> page = paused.remove(activity) ? stack.get(i) : stack.get(i).pause();
                    (stopped.remove(activity) ? page : page.stop()).destroy();
                }
                stack.remove(i);
                deliver(activity, callers.remove(activity), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
        if (!stack.isEmpty() && paused.remove(current())) {
            // the page that is on top again resumes, as on a phone (restarted first if it was stopped)
            (stopped.remove(current()) ? stack.get(stack.size() - 1).restart() : stack.get(stack.size() - 1)).resume();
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

    /** The top dialog on screen, or null. */
    public Dialog dialog() {
        List<Dialog> open = dialogs();
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    /** The dialogs on screen, the last shown (the top one) last. */
    public List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog left showing by a page that another page now covers is not on screen.
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            boolean covered = owner instanceof Activity && !stack.isEmpty() && owner != current();
            open.remove(dialog);
            if (dialog.isShowing() && !covered) {
                open.add(dialog);
            }
        }
        return open;
    }

    public View root() {
        List<View> popups = popups();
        if (!popups.isEmpty()) {
            return popups.get(popups.size() - 1);
        }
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
        for (View v : views) {
            if (key.equals(v.getClass().getSimpleName())) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + key);
    }

    /** A tap on the view of that id name or text, or else a finger on the link inside a text (its clickable words) that reads so. */
    public void tap(String key) {
        View v;
        try {
            v = find(key);
        } catch (IllegalArgumentException none) {
            touchLink(key, none);
            return;
        }
        tap(v);
    }

    /** A finger down and up on the middle of the clickable words that read so, in a text on screen, through the text view's own touch handling. */
    public void touchLink(String key, IllegalArgumentException none) {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View v : views) {
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            if (!(text instanceof android.text.Spanned) || ((TextView) v).getLayout() == null) {
                continue;
            }
            android.text.Spanned spanned = (android.text.Spanned) text;
            for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                if (key.equals(spanned.subSequence(start, end).toString())) {
                    TextView words = (TextView) v;
                    android.text.Layout layout = words.getLayout();
                    int middle = (start + end) / 2;
                    int row = layout.getLineForOffset(middle);
                    float x = layout.getPrimaryHorizontal(middle) + words.getTotalPaddingLeft() - words.getScrollX();
                    float y = (layout.getLineTop(row) + layout.getLineBottom(row)) / 2f + words.getTotalPaddingTop() - words.getScrollY();
                    long down = android.os.SystemClock.uptimeMillis();
                    words.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    words.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        throw none;
    }

    /** The Back key: a focusable popup window on top takes it first (its own key handling closes it), else the top dialog, else the screen. */
    public void back() {
        View popup = popups().isEmpty() ? null : root();
        if (popup != null && (((android.view.WindowManager.LayoutParams) popup.getLayoutParams()).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
            popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            current().onBackPressed();
        }
    }

    /** A tap on a view, as a finger's: on the nearest clickable view from it up; on a list row that is not clickable itself, the list's item click. */
    public void tap(View v) {
        for (View at = v; !v.isClickable() && at.getParent() instanceof View; at = (View) at.getParent()) {
            if (at.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        clickableParent(v).performClick();
    }

    /** A long press on a view, on the nearest that takes one; on a list row, the list's item long click. */
    public void press(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isLongClickable()) {
                at.performLongClick();
                return;
            }
            if (at.getParent() instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) at.getParent()).getOnItemLongClickListener() != null) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.getOnItemLongClickListener().onItemLongClick(list, at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new IllegalArgumentException("nothing takes a long press there");
    }

    /** The keyboard's action key on a field: its editor action, or Enter where the field sets none. */
    public void enter(TextView field) {
        int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        if (action > android.view.inputmethod.EditorInfo.IME_ACTION_NONE) {
            field.onEditorAction(action);
        } else {
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        }
    }

    /** A finger drawn over a 3 x 3 lock's dots (1-9, row by row) through the view's own touch handling. */
    public void draw(View lock, String[] cells) {
        float side = Math.min(lock.getWidth() - lock.getPaddingLeft() - lock.getPaddingRight(), lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom()) / 3f;
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int cell = Integer.parseInt(cells[i]) - 1;
            float x = lock.getPaddingLeft() + side * (cell % 3 + 0.5f);
            float y = lock.getPaddingTop() + side * (cell / 3 + 0.5f);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50 * i, action, x, y, 0));
            if (i == cells.length - 1) {
                lock.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50 * i + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The intent command: its action, address and type, and its extras given as adb's am takes them (--es key text, --ei key number). */
    public void intent(String line) throws Exception {
        String[] all = line.split("\\s+");
        List<String> words = new ArrayList<>();
        android.os.Bundle extras = new android.os.Bundle();
        for (int i = 1; i < all.length; i++) {
            if (all[i].equals("--es")) {
                extras.putString(all[++i], all[++i]);
            } else if (all[i].equals("--ei")) {
                extras.putInt(all[++i], Integer.parseInt(all[++i]));
            } else if (all[i].equals("--ez")) {
                extras.putBoolean(all[++i], Boolean.parseBoolean(all[++i]));
            } else {
                words.add(all[i]);
            }
        }
        intent(words.get(0), words.size() > 1 ? words.get(1) : null, words.size() > 2 ? words.get(2) : null, extras);
    }

    /** An intent from outside the app, as the system hands it on: to the manifest's receivers and the running ones, else to the activity it resolves to. */
    public void intent(String action, String target, String mime, android.os.Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action.contains(".") ? action : "android.intent.action." + action);
        if (!extras.isEmpty()) {
            intent.putExtras(extras);
        }
        device(intent);
        if (android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            // the phone's call state is the one the broadcast tells of
            String state = intent.getStringExtra(android.telephony.TelephonyManager.EXTRA_STATE);
            shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setCallState(android.telephony.TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? 1 : android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? 2 : 0, intent.getStringExtra(android.telephony.TelephonyManager.EXTRA_INCOMING_NUMBER));
        }
        boolean file = target != null && !target.contains(":");
        android.net.Uri uri = target == null ? null : file ? android.net.Uri.fromFile(new java.io.File(target).getAbsoluteFile()) : android.net.Uri.parse(target);
        String type = mime != null || !file ? mime : java.net.URLConnection.guessContentTypeFromName(target) != null ? java.net.URLConnection.guessContentTypeFromName(target) : "*/*";
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            intent.setType(type).putExtra(Intent.EXTRA_STREAM, uri);
        } else if (uri != null) {
            intent.setDataAndType(uri, type);
        }
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        java.util.Set<String> reached = new java.util.HashSet<>();
        for (ResolveInfo receiver : receivers) {
            out.println("-> " + receiver.activityInfo.name);
            reached.add(receiver.activityInfo.name);
            ((android.content.BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        }
        for (android.content.BroadcastReceiver running : shadowOf(app).getReceiversForIntent(intent)) {
            // a receiver the app registered while running
            if (reached.add(running.getClass().getName())) {
                out.println("-> " + running.getClass().getName());
                running.onReceive(app, intent);
            }
        }
        if (reached.isEmpty()) {
            start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The device that the system puts in a USB attach or detach and a Bluetooth connection broadcast: the phone's USB stick and its Bluetooth headset. */
    public void device(Intent intent) throws Exception {
        String action = intent.getAction();
        if (action.startsWith("android.hardware.usb.action.USB_DEVICE_") && !intent.hasExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE)) {
            java.lang.reflect.Constructor<android.hardware.usb.UsbDevice> made = android.hardware.usb.UsbDevice.class.getDeclaredConstructor(String.class, int.class, int.class, int.class, int.class, int.class, String.class, String.class, String.class,
                    android.hardware.usb.UsbConfiguration[].class, Class.forName("android.hardware.usb.IUsbSerialReader"), boolean.class, boolean.class, boolean.class, boolean.class, boolean.class);
            made.setAccessible(true);
            Object serial = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{made.getParameterTypes()[10]}, (proxy, method, args) -> method.getName().equals("getSerial") ? "0019E06B9C85" : null);
            intent.putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, made.newInstance("/dev/bus/usb/001/002", 0x0951, 0x1666, 8, 6, 80, "Kingston", "DataTraveler", "1.00", new android.hardware.usb.UsbConfiguration[0], serial, false, false, false, false, false));
        }
        if (action.startsWith("android.bluetooth.device.action.ACL_") && !intent.hasExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE)) {
            android.bluetooth.BluetoothDevice headset = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1A:7D:DA:71:13");
            shadowOf(headset).setName("耳机");
            shadowOf(headset).setBluetoothClass(org.robolectric.util.ReflectionHelpers.callConstructor(android.bluetooth.BluetoothClass.class, org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, android.bluetooth.BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE)));
            intent.putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, headset);
        }
    }

    /** The phone's accelerometer and speech recognition service, as a phone has them. */
    public void senses(Application app) {
        shadowOf((android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE)).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new android.content.pm.ServiceInfo();
        recognizer.serviceInfo.packageName = "android.speech";
        recognizer.serviceInfo.name = "android.speech.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.speech.RecognitionService.SERVICE_INTERFACE), recognizer);
        // the camera's code decoder, reading while the scanner is in front
        com.quaralia.ui.component.scan.ScanCaptureActivity.codeSource = new com.quaralia.ui.component.scan.ScanCaptureActivity.CodeSource() {
            @Override
            public void start(com.quaralia.ui.component.scan.ScanCaptureActivity activity) {
                scanner = activity;
            }

            @Override
            public void stop() {
                scanner = null;
            }
        };
    }

    /** A code held before the scanner in front: its decoder reads this text. */
    public void scan(String text) {
        if (scanner == null) {
            throw new IllegalStateException("no scanner in front");
        }
        scanner.onDecoded(text);
    }

    /** The phone's network becomes Wi-Fi, its mobile data or none, and the system tells the app with its connectivity broadcast. */
    public void network(String kind) throws Exception {
        android.net.ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        if (mobile == null) {
            mobile = manager.getActiveNetworkInfo();
        }
        android.net.NetworkInfo now = kind.equals("wifi") ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
                : kind.equals("mobile") ? mobile : null;
        if (now == null && !kind.equals("none")) {
            throw new IllegalArgumentException("network wifi|mobile|none");
        }
        shadowOf(manager).setActiveNetworkInfo(now);
        noNetwork = now == null;
        System.setProperty("phone.noNetwork", String.valueOf(noNetwork));
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBoolean(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, noNetwork);
        intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION, null, null, extras);
    }

    /** The phone's radio: with no network (the JVM's phone.noNetwork, one for the app's class loader and this one) a web request of the app's goes nowhere (a closed port), else as the system sends it. */
    public static void radio(java.net.ProxySelector system) {
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                return Boolean.getBoolean("phone.noNetwork") ? java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 9))) : system.select(uri);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress at, java.io.IOException e) {
                // nothing to learn: the phone has no network
            }
        });
    }

    /** The phone is at this place: fixes from the network and GPS, and the places (name/address) that its geocoder names around it. */
    public void locate(double latitude, double longitude, String[] words) {
        android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        for (String provider : new String[]{android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.GPS_PROVIDER}) {
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(30);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
        }
        Geocoding.places.clear();
        for (int i = 1; i < words.length; i++) {
            android.location.Address place = new android.location.Address(java.util.Locale.CHINA);
            place.setFeatureName(words[i].split("/")[0]);
            place.setAddressLine(0, words[i].contains("/") ? words[i].split("/", 2)[1] : words[i]);
            place.setLatitude(latitude);
            place.setLongitude(longitude);
            Geocoding.places.add(place);
        }
    }

    /** The phone's geocoder: the places named with the last location. */
    @Implements(android.location.Geocoder.class)
    public static class Geocoding {
        public static final List<android.location.Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            return new ArrayList<>(places.subList(0, Math.min(max, places.size())));
        }
    }

    /** A shake: the accelerometer reads the phone still, then jolted sideways a moment later. */
    public void shake() throws InterruptedException {
        android.hardware.SensorManager manager = (android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor sensor = manager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        for (float x : new float[]{0, 100}) {
            Thread.sleep(150);
            shadowOf(manager).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 9.8f}).build());
        }
    }

    /** The words that the platform speech recogniser, listening now, hears. */
    public void say(String words) {
        android.speech.SpeechRecognizer recognizer = org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (recognizer == null || shadowOf(recognizer).isDestroyed()) {
            throw new IllegalStateException("nothing listens");
        }
        android.os.Bundle results = new android.os.Bundle();
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Collections.singletonList(words)));
        shadowOf(recognizer).triggerOnResults(results);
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
        List<Dialog> open = dialogs();
        out.println("== " + current().getClass().getName());
        if (open.isEmpty() && popups().isEmpty()) {
            print(current().getWindow().getDecorView());
        }
        for (Dialog dialog : open) {
            out.println("+ dialog " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView());
        }
        for (View popup : popups()) {
            out.println("+ popup window");
            print(popup);
        }
        for (View window : overlays()) {
            out.println("+ window over other apps " + window.getClass().getSimpleName());
            print(window);
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            out.println("toast \"" + org.robolectric.util.ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text") + "\"");
        }
        scripts.forEach(out::println);
        scripts.clear();
    }

    /** Each visible view of a window: id name, class, text or hint, checked, disabled. */
    public void print(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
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
            if (v.isSelected() && !(v instanceof ViewGroup)) {
                line.append(" selected");
            }
            boolean own = !(v instanceof ViewGroup) && !v.getClass().getName().matches("(android|androidx|com\\.google)\\..*");
            if (id != null || line.length() > 0 || v instanceof WebView || own) {
                out.println("  " + (id != null ? id : "-") + " " + v.getClass().getSimpleName() + line);
            }
        }
    }

    public void shot(String file) throws Exception {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<View> windows = popups();
        windows.addAll(overlays());
        for (View window : windows) {
            // drawn where the app places it over the screen
            android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            canvas.save();
            canvas.translate(at.x, at.y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("saved " + file);
    }

    /** Hands the chrome client of the web view on screen (the shown tab's or page's) the prompt that a page's bridge script sends. */
    public void js(String message) {
        WebView web = webView();
        JsPromptResult result = new JsPromptResult(r -> out.println("js answered: " + ((JsPromptResult) r).getStringResult()));
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, "", result);
    }

    /** The web view on screen: the shown tab's or page's, the page under a dialog too (its script runs whatever shows over it). */
    public WebView webView() {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        collect(current().getWindow().getDecorView(), views);
        WebView web = null;
        for (View v : views) {
            if (v instanceof WebView && (web == null || !web.getGlobalVisibleRect(new android.graphics.Rect()) && v.getGlobalVisibleRect(new android.graphics.Rect()))) {
                web = (WebView) v;
            }
        }
        if (web == null) {
            throw new IllegalStateException("no web view on screen");
        }
        return web;
    }

    /** A link followed on the page on screen: the web view asks its client first, as for a link, and loads the address unless the client takes it. */
    public void link(String url) {
        WebView web = webView();
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        if (shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) {
            out.println("the app took the link");
        } else {
            web.loadUrl(url);
        }
    }

    /** The user allows what the system asks: drawing over other apps, or the screen capture the app asked for; the system's screen answers the app as on a phone. */
    public void grant(String what) {
        boolean overlay = what.equals("overlay");
        if (overlay) {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        }
        if (outside != null && overlay == android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(outside.getAction())) {
            // the settings screen answers when the user leaves it, the capture consent with the capture it allows
            shadowOf(outsideCaller).receiveResult(outside, overlay ? Activity.RESULT_CANCELED : Activity.RESULT_OK, overlay ? null : new Intent());
            outside = null;
        }
    }

    /** Windows the app shows over other apps (the incoming-call window, the float bubble). */
    public List<View> overlays() {
        List<View> shown = new ArrayList<>();
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            if (((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** Notes the scripts (javascript: loads, evaluated scripts) and pages the app has handed each web view since the last look. */
    public void watch() {
        List<View> views = new ArrayList<>();
        for (ActivityController<? extends Activity> page : stack) {
            views.add(page.get().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            views.add(dialog.getWindow().getDecorView());
        }
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
            if (org.robolectric.shadow.api.Shadow.extract(v) instanceof NotedWebView) {
                // the start command's web views (a test's phone has the plain ones)
                List<String> handed = ((NotedWebView) org.robolectric.shadow.api.Shadow.extract(v)).handed;
                for (String each : handed) {
                    scripts.add(each.replaceFirst(" ", " to " + (idName(v) != null ? idName(v) : "web view") + ": "));
                }
                handed.clear();
            }
        }
    }

    /**
     * The phone's tasks: a screen started as a new document or with a task of its own (an applet) opens a new task, any other
     * runs in the task of the screen that started it; ending a task finishes its screens.
     */
    @Implements(Activity.class)
    public static class Tasks extends ShadowActivity {
        public static final java.util.Map<Activity, Integer> of = new java.util.WeakHashMap<>();
        public static int last;

        @org.robolectric.annotation.RealObject
        public Activity self;

        public static <T extends ActivityController<? extends Activity>> T place(T page, Activity caller) {
            int flags = page.getIntent().getFlags();
            boolean own = (flags & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0 || (flags & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
            of.put(page.get(), own || caller == null ? ++last : caller.getTaskId());
            return page;
        }

        @Override
        @Implementation
        protected int getTaskId() {
            return of.getOrDefault(self, 0);
        }

        @Override
        @Implementation
        protected void finishAndRemoveTask() {
            for (Activity each : new ArrayList<>(of.keySet())) {
                if (each != self && of.get(each) == getTaskId()) {
                    each.finish();
                }
            }
            super.finishAndRemoveTask();
        }
    }

    /** The phone's popup windows: shown as a window of their own over the screen (Robolectric's default keeps them off the window manager). */
    @Implements(android.widget.PopupWindow.class)
    public static class ShownPopup {
    }

    /** Whether popup windows show as windows of their own, as in the start command (a test's phone keeps them off the window manager). */
    public boolean popupWindows;

    /** The popup windows (drop-down menus) shown over the screen on top, the last shown last. */
    public List<View> popups() {
        List<View> shown = new ArrayList<>();
        for (View v : !popupWindows ? shown : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            int type = ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type;
            if (type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW && v.getWindowToken() != null && owner(v.getContext()) == current()) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** The activity a context belongs to, or the context itself. */
    public static android.content.Context owner(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The phone's web view, noting each script and page handed to it, in order. */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class NotedWebView extends org.robolectric.shadows.ShadowWebView {
        public final List<String> handed = new ArrayList<>();

        @org.robolectric.annotation.RealObject
        public WebView self;

        {
            // a phone's engine reports each page it loads to the clients, up to its progress 100 and finish (Robolectric's reported none)
            performSuccessfulPageLoadClientCallbacks();
        }

        /** A phone's web view engine places the view where its parent lays it out (Robolectric's stand-in engine left it 0 x 0). */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return org.robolectric.util.reflector.Reflector.reflector(Frame.class, self).setFrame(left, top, right, bottom);
        }

        /** The view's own frame setting, which the engine calls. */
        @org.robolectric.util.reflector.ForType(View.class)
        interface Frame {
            @org.robolectric.util.reflector.Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            // a phone's web view runs a javascript: load on its page, which stays its url
            if (!url.startsWith("javascript:")) {
                super.loadUrl(url, headers);
            }
            handed.add((url.startsWith("javascript:") ? "script " : "page ") + url);
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            handed.add("text " + data);
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            handed.add("script " + script);
        }
    }

    /**
     * The phone's microphone: what it hears (silence) goes into the recorder's file as AMR frames,
     * one of 20 ms each, and the phone's player can play that file for as long as it was recorded.
     */
    @Implements(android.media.MediaRecorder.class)
    public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
        private String path;
        private long started;

        @Override
        @Implementation
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            this.path = path;
        }

        @Override
        @Implementation
        protected void start() {
            super.start();
            started = android.os.SystemClock.elapsedRealtime();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            int ms = (int) (android.os.SystemClock.elapsedRealtime() - started);
            byte[] amr = new byte[6 + ms / 20];
            System.arraycopy("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, amr, 0, 6);
            java.util.Arrays.fill(amr, 6, amr.length, (byte) 0x7c);
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(amr);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }
}
