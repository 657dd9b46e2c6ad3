/*
 * The start harness's phone: sets up the device that Robolectric leaves empty (OpenGL ES 2,
 * memory, Wi-Fi, free storage), traps System.exit the way a process death would be seen, lets the
 * main looper run for a bounded time, prints what the screen shows and writes screenshots.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

public final class Phone {

    /** Thrown where the program calls System.exit. */
    public static final class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public static volatile Integer exitStatus;

    private Phone() {
    }

    /** A phone that can run the game: GL ES 2, 2 GB of memory, Wi-Fi, free storage. */
    public static void setUp(Context context) {
        setGlEs(context, 0x20000);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 1024L * 1024 * 1024;
        mem.totalMem = 2048L * 1024 * 1024;
        mem.threshold = 64L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(mem);
        setNetwork(context, ConnectivityManager.TYPE_WIFI);
        long blocks = 4L * 1024 * 1024; // 16 GB of 4 KB blocks
        for (File dir : new File[] {new File("/"), context.getFilesDir(), context.getFilesDir().getParentFile(),
                Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, (int) blocks, (int) blocks, (int) blocks);
        }
        trapExit();
    }

    public static void setGlEs(Context context, int version) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf(am).setDeviceConfigurationInfo(info);
    }

    /** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 for no network. */
    public static void setNetwork(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (type < 0) {
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).clearAllNetworks();
            return;
        }
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(type + 1), info);
    }

    /** A SecurityManager whose checkExit throws, so System.exit does not end the JVM. */
    @SuppressWarnings("removal")
    public static void trapExit() {
        if (System.getSecurityManager() instanceof ExitTrap) {
            return;
        }
        System.setSecurityManager(new ExitTrap());
    }

    @SuppressWarnings("removal")
    private static final class ExitTrap extends SecurityManager {
        @Override
        public void checkExit(int status) {
            if (StackWalker.getInstance().walk(frames -> frames.anyMatch(frame -> frame.getClassName().startsWith(
                    "org.apache.maven.surefire.")))) {
                return; // the test JVM's own end, after the tests
            }
            exitStatus = status;
            throw new ExitTrapped(status);
        }

        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkPermission(java.security.Permission perm, Object context) {
        }
    }

    /** Lets the main looper run for ms milliseconds of wall time (worker threads go on meanwhile). */
    public static void idle(long ms) {
        waitFor(() -> false, ms);
    }

    /** Runs the main looper until cond holds or ms pass; true if it held. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        return run(cond, ms, false);
    }

    /** Like waitFor, but the main looper's clock keeps pace with the wall clock, so delayed posts run. */
    public static boolean live(BooleanSupplier cond, long ms) {
        return run(cond, ms, true);
    }

    private static boolean run(BooleanSupplier cond, long ms, boolean clock) {
        long end = System.currentTimeMillis() + ms;
        for (long last = System.currentTimeMillis(); ; ) {
            long now = System.currentTimeMillis();
            try {
                if (clock) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(now - last, 1)));
                } else {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (ExitTrapped e) {
                // the program quit; the caller reads exitStatus
            }
            last = now;
            if (cond.getAsBoolean()) {
                return true;
            }
            if (now >= end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Every visible text of the activity and of the dialogs shown, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (activity != null && activity.getWindow() != null) {
            collect(activity.getWindow().getDecorView(), sb);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            } else if (((TextView) view).getHint() != null) {
                sb.append('[').append(((TextView) view).getHint()).append("]\n"); // an empty field's hint
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the view (needs @GraphicsMode(NATIVE)) into target/screens/name.png. */
    public static File screenshot(View root, String name) throws IOException {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("stub.dir", "target/stub")).getParentFile();
        File out = new File(new File(dir, "screens"), name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out);
        return out;
    }
}
