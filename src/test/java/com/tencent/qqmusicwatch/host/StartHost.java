package com.tencent.qqmusicwatch.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host: starts the app in Robolectric as a launcher would (the manifest's application, then
 * the launcher activity, then each activity that one starts) and lets a person drive it with typed
 * lines on standard input: show, tap TEXT|ID, type ID TEXT, swipe left|right, key NAME [ID|TEXT], back, wait [MS], png FILE, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w213dp-h240dp-hdpi", shadows = StartHost.DeviceMediaPlayer.class)
public class StartHost {
    public static void main(String[] args) {
        org.junit.runner.Result r = JUnitCore.runClasses(StartHost.class);
        for (org.junit.runner.notification.Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final PrintStream out = System.out;

    @Test
    public void drive() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(StartHost::mediaInfo);
        com.tencent.qqmusicwatch.testing.Device.setUp();
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        out.println("started: " + top().getClass().getName() + " (show, tap TEXT|ID, type ID TEXT, swipe left|right, key NAME [ID|TEXT], back, wait [MS], png FILE, quit)");
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                out.println(command(line));
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
        // The app's threads would hold the sandbox's tear-down; the host ends here, as a watch ends an app.
        out.flush();
        System.exit(0);
    }

    /** The device's media player (no native decoders here): a song file the backend serves opens with its WAV length. */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            java.lang.reflect.Field url = DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            return wavInfo(new java.io.BufferedInputStream(new java.net.URL((String) url.get(source)).openStream()));
        } catch (Exception e) {
            return null;
        }
    }

    /** A WAV's media info: its length. */
    static ShadowMediaPlayer.MediaInfo wavInfo(java.io.InputStream in) throws java.io.IOException, javax.sound.sampled.UnsupportedAudioFileException {
        try (javax.sound.sampled.AudioInputStream s = javax.sound.sampled.AudioSystem.getAudioInputStream(in)) {
            return new ShadowMediaPlayer.MediaInfo((int) (s.getFrameLength() * 1000 / s.getFormat().getFrameRate()), 0);
        }
    }

    /** The device's media player reading a source that the app hands it (a downloaded song's file through its data source): a WAV opens with its length. */
    @org.robolectric.annotation.Implements(android.media.MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @org.robolectric.annotation.Implementation
        protected void setDataSource(android.media.MediaDataSource source) throws java.io.IOException {
            byte[] all = new byte[(int) Math.max(0, source.getSize())];
            for (int n = 0, r; n < all.length && (r = source.readAt(n, all, n, all.length - n)) > 0; n += r) { }
            try {
                addMediaInfo(DataSource.toDataSource(source), wavInfo(new java.io.ByteArrayInputStream(all)));
            } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
                // not a sound the device knows: the source fails to open
            }
            super.setDataSource(source);
        }
    }

    /** Starts the launcher activity of the manifest and lets the main looper run. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // As on a watch: unbinding does not call onServiceDisconnected.
        org.robolectric.shadows.ShadowApplication device = shadowOf(app);
        device.setUnbindServiceCallsOnServiceDisconnected(false);
        com.tencent.qqmusicwatch.testing.Device.startContentProviders(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main);
        settle(0);
    }

    public Activity top() {
        return stack.peek().get();
    }

    public String command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "show": return show();
            case "tap": {
                View v = find(line.substring(4).trim());
                if (v == null) return "no view: " + line.substring(4).trim();
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                settle(300);
                return "tapped; now " + top().getClass().getSimpleName();
            }
            case "type": {
                View v = find(w[1]);
                if (!(v instanceof EditText)) return "no field: " + w[1];
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                settle(0);
                return "typed";
            }
            case "back":
                top().onBackPressed();
                settle(300);
                return "back; now " + top().getClass().getSimpleName();
            case "wait":
                settle(w.length > 1 ? Long.parseLong(w[1]) : 1000);
                return "now " + top().getClass().getSimpleName();
            case "swipe": return swipe(w.length > 1 && w[1].equals("right"));
            case "key": {
                View v = w.length > 2 ? find(w[2]) : top().getCurrentFocus();
                if (v == null) v = root();
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase());
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                settle(300);
                return "key " + w[1] + "; now " + top().getClass().getSimpleName();
            }
            case "png": return png(w[1]);
            default: return "unknown command: " + w[0];
        }
    }

    /** Runs the main looper for ms of the app's clock and as long in real time (for network threads). */
    public void settle(long ms) {
        long step = 100;
        for (long t = 0; ; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t < ms ? step : 0));
            org.robolectric.shadows.ShadowLog.clear(); // a device keeps no log lines in the app's memory
            follow();
            if (t >= ms) break;
            try { Thread.sleep(step); } catch (InterruptedException e) { break; }
        }
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) start(next);
        }
        while (stack.size() > 1 && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().resume();
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c != stack.peek() && c.get().isFinishing()) { stack.remove(c); c.destroy(); }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public View find(String key) {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        for (View v : all) if (v.getId() != View.NO_ID && key.equals(idName(v))) return v;
        for (View v : all) if (v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim())) return v;
        for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(key.toLowerCase())) return v;
        for (View v : all) if (v.getContentDescription() != null && key.equalsIgnoreCase(v.getContentDescription().toString())) return v;
        for (View v : all) if (v instanceof TextView && ((TextView) v).getHint() != null && key.equalsIgnoreCase(((TextView) v).getHint().toString().trim())) return v;
        return null;
    }

    /** The window on top: a showing dialog's (the privacy dialog, ...), else the top activity's. */
    private View root() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static void collect(View v, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) return;
        all.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int toastsSeen;

    /** The visible views of the top window, one a line, with their ids and texts, and the toast shown since the last show. */
    public String show() {
        StringBuilder sb = new StringBuilder("screen: " + top().getClass().getName() + "\n");
        show(root(), 0, sb);
        // a toast shown since the last show is on the screen too
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        if (toasts > toastsSeen) sb.append("toast \"").append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).append("\"\n");
        toastsSeen = toasts;
        return sb.toString();
    }

    private static void show(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID ? idName(v) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty()) || v.isClickable()) {
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null && !text.isEmpty()) sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            if (v.isClickable()) sb.append(" [tap]");
            sb.append('\n');
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) show(((ViewGroup) v).getChildAt(i), depth + 1, sb);
    }

    /** A finger drawn across the middle of the screen: "swipe left" brings the page on the right (the player page). */
    private String swipe(boolean right) {
        View r = root();
        float y = r.getHeight() / 2f, a = r.getWidth() * (right ? 0.1f : 0.9f), b = r.getWidth() * (right ? 0.9f : 0.1f);
        long t = android.os.SystemClock.uptimeMillis();
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a, y, 0));
        for (int i = 1; i <= 10; i++) r.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, a + (b - a) * i / 10, y, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, b, y, 0));
        settle(500);
        return "swiped; now " + top().getClass().getSimpleName();
    }

    public String png(String file) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return "wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }
}
