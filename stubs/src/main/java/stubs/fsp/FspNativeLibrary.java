package stubs.fsp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;

import com.bravodex.fsp.FspBoardView;
import com.bravodex.fsp.internal.FspBoardImpl;
import com.bravodex.fsp.internal.FspEngineImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the meeting engine's native libraries (fsp_sdk, avdevice, vncmp, framecore), which
 * no registry serves and a JVM cannot load: it answers the native methods of FspEngineImpl,
 * FspBoardImpl and FspBoardView in Java for the app run under Robolectric (listed as shadows in
 * robolectric.properties), in place of System.loadLibrary. A meeting is a local group of this
 * process: logging in joins the group the mark names, audio, video and screen are published
 * there, a message reaches the group (or a peer who is in it), and leaving drops the user.
 * Boards live in memory, one page each: the strokes drawn on the board view with their pen, undo
 * and redo, each redrawn in the view the board is open in.
 * Calls return 0 on success, 1 for a rejected argument, 2 outside a group or before init.
 */
public class FspNativeLibrary {

    /** Members of each local group. */
    static final Map<String, Set<String>> groups = new HashMap<>();

    @Implements(FspEngineImpl.class)
    public static class Engine {
        boolean setUp;
        boolean initialised;
        String user;
        String group;
        boolean audio;
        boolean video;
        boolean screen;

        @Implementation
        protected static void __staticInitializer__() {
            // the four libraries are this class
        }

        @Implementation
        protected boolean nativeSetup() {
            setUp = true;
            return true;
        }

        @Implementation
        protected int nativeInit(String appId, String logPath, String appPath, String path, boolean mobile, int zone, int level, int rotateThreshold) {
            initialised = setUp && appId != null && !appId.isEmpty();
            return initialised ? 0 : 2;
        }

        @Implementation
        protected boolean nativeCreateBoardImpl(FspBoardImpl board) {
            return initialised;
        }

        @Implementation
        protected void nativeDestroy() {
            nativeLeaveGroup();
            initialised = setUp = false;
        }

        @Implementation
        protected int nativeLogin(String cpuid, String token, String userName, boolean visitor, String mark) {
            if (!initialised) {
                return 2;
            }
            if (userName == null || userName.isEmpty() || mark == null || mark.isEmpty()) {
                return 1;
            }
            nativeLeaveGroup();
            groups.computeIfAbsent(mark, k -> new LinkedHashSet<>()).add(userName);
            user = userName;
            group = mark;
            return 0;
        }

        @Implementation
        protected int nativeLeaveGroup() {
            if (group == null) {
                return 2;
            }
            groups.get(group).remove(user);
            group = null;
            audio = video = screen = false;
            return 0;
        }

        int publish(boolean inGroup) {
            return group != null && inGroup ? 0 : 2;
        }

        @Implementation
        protected int nativePublishAudio() {
            audio = group != null;
            return publish(audio);
        }

        @Implementation
        protected int nativeStopPublishAudio() {
            audio = false;
            return publish(true);
        }

        @Implementation
        protected int nativePublishVideo(String tag) {
            video = group != null;
            return publish(video);
        }

        @Implementation
        protected int nativeStopPublishVideo(String tag) {
            video = false;
            return publish(true);
        }

        @Implementation
        protected int nativeStartScreenShare(int width, int height, java.nio.ByteBuffer dirtyRects) {
            screen = group != null && width > 0 && height > 0;
            return publish(screen);
        }

        @Implementation
        protected int nativeStopScreenShare() {
            screen = false;
            return 0;
        }

        @Implementation
        protected int nativeSendGroupMsg(String msg) {
            return publish(msg != null);
        }

        @Implementation
        protected int nativeSendUserMsg(String peer, String msg) {
            return group == null ? 2 : groups.get(group).contains(peer) && msg != null ? 0 : 1;
        }

        @Implementation
        protected int nativeSetRemoteVideoRender(String uid, String vid, android.view.SurfaceView view, int renderMode) {
            return group != null && groups.get(group).contains(uid) ? 0 : 1;
        }

        @Implementation
        protected int[] nativeGetVideoStats(String uid, String vid) {
            // only the local camera publishes here; the engine reads its own size
            return null;
        }

        @Implementation
        protected int nativeUserStatusRefresh(String[] uid) {
            return publish(true);
        }
    }

    /** A board of one page: its strokes (pen width, colour, then points), those undone, and the pen. */
    static class Board {
        final List<int[]> strokes = new ArrayList<>();
        final List<int[]> undone = new ArrayList<>();
        int penWidth = 2;
        int penColor = Color.BLACK;
        /** The view the board is open in. */
        FspBoardView view;

        /** Clears the view to white and draws the strokes with their pens. */
        void redraw() {
            view.lockCanvas();
            view.drawRgb(255, 255, 255);
            for (int[] line : view.canvas == null ? new ArrayList<int[]>() : strokes) {
                view.paint.setStrokeWidth(line[0]);
                view.paint.setColor(line[1]);
                for (int i = 4; i < line.length; i += 2) {
                    view.canvas.drawLine(line[i - 2], line[i - 1], line[i], line[i + 1], view.paint);
                }
            }
            view.unlockCanvas();
        }
    }

    static final Map<String, Board> boards = new HashMap<>();

    @Implements(FspBoardImpl.class)
    public static class BoardNative {

        @Implementation
        protected int nativeCreate(int type, String name, int width, int height, int fps, String config) {
            return boards.putIfAbsent(name, new Board()) == null ? 0 : 1;
        }

        @Implementation
        protected int nativeOpen(String name, FspBoardView view) {
            if (!boards.containsKey(name)) {
                return 1;
            }
            boards.get(name).view = view;
            return 0;
        }

        @Implementation
        protected int nativeClose(String name) {
            return boards.containsKey(name) ? 0 : 1;
        }

        /** 1 pen width, 2 pen colour, 3 undo, 4 redo, 6 page (there is only page 0). */
        @Implementation
        protected int nativeSetIntParam(String name, int type, int value) {
            Board board = boards.get(name);
            if (board == null) {
                return 1;
            }
            List<int[]> from = type == 3 ? board.strokes : board.undone;
            List<int[]> to = type == 3 ? board.undone : board.strokes;
            if (type == 1) {
                board.penWidth = value;
            } else if (type == 2) {
                board.penColor = value;
            } else if ((type == 3 || type == 4) && !from.isEmpty()) {
                to.add(from.remove(from.size() - 1));
                board.redraw();
            }
            return 0;
        }

        /** 5 page count, 6 current page. */
        @Implementation
        protected int nativeGetIntParam(String name, int type) {
            return boards.containsKey(name) && type == 5 ? 1 : 0;
        }
    }

    @Implements(FspBoardView.class)
    public static class BoardViewNative extends ShadowSurfaceView {
        @RealObject
        FspBoardView view;

        /**
         * The view's surface, which a phone creates with the view: the canvas it locks draws into
         * a bitmap that the view shows once posted.
         */
        final FakeSurfaceHolder surface = new FakeSurfaceHolder() {
            Bitmap bitmap;

            @Override
            public void addCallback(SurfaceHolder.Callback callback) {
                boolean added = !getCallbacks().contains(callback);
                super.addCallback(callback);
                if (added) {
                    callback.surfaceCreated(this);
                }
            }

            @Override
            public Canvas lockCanvas() {
                bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                return new Canvas(bitmap);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return surface;
        }

        /** Down starts a stroke with the board's pen, each event adds a point; the board is redrawn. */
        @Implementation
        protected void nativeOnMouseEvent(int event, int x, int y) {
            Board board = view.boardImpl == null ? null : boards.get(view.boardImpl.boardName);
            if (board == null) {
                return;
            }
            if (event == 1 || board.strokes.isEmpty()) {
                board.strokes.add(new int[]{board.penWidth, board.penColor});
                board.undone.clear();
            }
            int[] stroke = board.strokes.get(board.strokes.size() - 1);
            int[] longer = Arrays.copyOf(stroke, stroke.length + 2);
            longer[stroke.length] = x;
            longer[stroke.length + 1] = y;
            board.strokes.set(board.strokes.size() - 1, longer);
            board.redraw();
        }
    }
}
