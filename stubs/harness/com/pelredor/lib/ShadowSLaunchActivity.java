/*
 * Stand-in for the game's native updater (libautoupdater, which cannot be had): a Robolectric
 * shadow for SLaunchActivity's static native methods that does the updater's work in Java (the
 * shadow of an activity, so it extends ShadowActivity).
 * It reads BaseUrl from launcher.cfg in the data folder, compares the installed version.ini with
 * the update server's, downloads the files that the newer versions list (BaseUrl + files.ini?from=
 * names them, each at BaseUrl + version with '_' + "/" + name) on its own thread, applies them to
 * the data folder with the new version.ini, and queues the events that processUpdateEvent reads.
 * A version that brings the app's package (an .apk) leaves it in the data folder as reinstall.apk
 * for the launcher's next start, and ends with the update-self event in place of success.
 */
package com.pelredor.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

import static stubs.UpdateServer.compare;
import static stubs.UpdateServer.crc32;
import static stubs.UpdateServer.delete;
import static stubs.UpdateServer.version;
import static stubs.UpdateServer.write;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(className = "com.pelredor.lib.SLaunchActivity", isInAndroidSdk = false)
public class ShadowSLaunchActivity extends ShadowActivity {

    // SLaunchActivity's event types and sub types.
    static final int DOWNLOAD_EVENT = 0;
    static final int UPDATE_EVENT = 1;
    static final int EVENT_FAILED = 0;
    static final int EVENT_START = 1;
    static final int EVENT_FILESTART = 2;
    static final int EVENT_UPDATE_SELF = 3;
    static final int EVENT_SUCESS = 4;
    static final int EVENT_USERABOART = 5;
    static final int EVENT_DOWNLOADWAIT = 6;
    static final int DOWNLOAD_PROCESS = 3;
    static final int DOWNLOAD_FILE_END = 4;

    private static final class Event {
        final int type;
        final int subType;
        final int[] params;
        final String desc;

        Event(int type, int subType, String desc, int... params) {
            this.type = type;
            this.subType = subType;
            this.desc = desc;
            this.params = new int[] {params.length > 0 ? params[0] : 0, params.length > 1 ? params[1] : 0,
                    params.length > 2 ? params[2] : 0};
        }
    }

    private static String dataPath;
    private static String latestIni;
    private static volatile boolean stopped = true;
    private static Thread worker;
    private static Event latest;
    private static final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<>();
    /** What the "pointers" of download-wait events point at: -1 undecided, 0 abort, 1 go on. */
    private static final Map<Integer, AtomicInteger> pointers = new HashMap<>();

    @Resetter
    public static synchronized void reset() {
        doneUpdate();
        dataPath = null;
        latestIni = null;
    }

    @Implementation
    protected static synchronized boolean prepareUpdate(String path, String libPath, String logPath, String bag,
            String pre, int code) {
        dataPath = path;
        return path != null && new File(path, "launcher.cfg").exists();
    }

    @Implementation
    protected static boolean isSupperVersion() {
        return false;
    }

    @Implementation
    protected static synchronized int chkNeedUpdate() {
        try {
            latestIni = new String(get(baseUrl() + "version.ini"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            latestIni = null;
            return 0;
        }
        return compare(getLatestVersion(), getlocalVersion()) == 0 ? 2 : 1;
    }

    @Implementation
    protected static String getlocalVersion() {
        try {
            return version(new String(Files.readAllBytes(new File(dataPath, "version.ini").toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return "0.0.0.0";
        }
    }

    @Implementation
    protected static String getLatestVersion() {
        return latestIni == null ? "" : version(latestIni);
    }

    @Implementation
    protected static boolean chkUpdateCfg(String name, String localPath, String url, String crcUrl, String crcName,
            int isnew) {
        try {
            File local = new File(localPath);
            if (crcUrl == null || crcUrl.isEmpty()) {
                write(local, get(url));
                return true;
            }
            String crc = new String(get(crcUrl), StandardCharsets.UTF_8).trim();
            File localCrc = new File(local.getParentFile(), crcName);
            if (isnew == 0 && local.exists() && localCrc.exists()
                    && crc.equalsIgnoreCase(new String(Files.readAllBytes(localCrc.toPath()), StandardCharsets.UTF_8).trim())) {
                return true;
            }
            byte[] data = get(url);
            if (!crc.equalsIgnoreCase(crc32(data))) {
                return false;
            }
            write(local, data);
            write(localCrc, crc.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected static void downloadSvrList() {
        try {
            write(new File(dataPath, "serverlist.ini"), get(baseUrl() + "serverlist.ini"));
        } catch (IOException e) {
            // the game keeps the list it has
        }
    }

    @Implementation
    protected static synchronized boolean startUpdate(boolean needClean) {
        if (latestIni == null || (worker != null && worker.isAlive())) {
            return false;
        }
        final String from = needClean ? "0.0.0.0" : getlocalVersion();
        final String ini = latestIni;
        stopped = false;
        events.clear();
        worker = new Thread(() -> update(from, ini), "updater");
        worker.start();
        return true;
    }

    @Implementation
    protected static boolean peekUpdateEvent() {
        try {
            Event e = events.poll(20, TimeUnit.MILLISECONDS);
            if (e == null) {
                return false;
            }
            latest = e;
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Implementation
    protected static int getLatestUpdateEventType() {
        return latest == null ? -1 : latest.type;
    }

    @Implementation
    protected static int getLatestUpdateEventSubType() {
        return latest == null ? -1 : latest.subType;
    }

    @Implementation
    protected static int getLatestUpdateEventParam(int nIdx) {
        return latest == null || nIdx < 0 || nIdx > 2 ? 0 : latest.params[nIdx];
    }

    @Implementation
    protected static String getLatestUpdateEventDesc() {
        return latest == null ? "" : latest.desc;
    }

    @Implementation
    protected static void modifyLatestUpdateEventParamAsPointer(int nIdx, int nValue) {
        AtomicInteger cell;
        synchronized (pointers) {
            cell = pointers.get(getLatestUpdateEventParam(nIdx));
        }
        if (cell != null) {
            synchronized (cell) {
                cell.set(nValue);
                cell.notifyAll();
            }
        }
    }

    @Implementation
    protected static boolean stopUpdate() {
        stopped = true;
        return true;
    }

    @Implementation
    protected static boolean isUpdateStoped() {
        return stopped;
    }

    @Implementation
    protected static synchronized void doneUpdate() {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
            try {
                worker.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        events.clear();
        synchronized (pointers) {
            pointers.clear();
        }
        latest = null;
    }

    /** The updater's thread: asks what to download, waits for the go-ahead, downloads, applies. */
    private static void update(String from, String ini) {
        File stage = new File(dataPath, "update.tmp");
        try {
            events.put(new Event(UPDATE_EVENT, EVENT_START, ""));
            List<String[]> files = new ArrayList<>(); // version dir, size, name
            long total = 0;
            for (String line : new String(get(baseUrl() + "files.ini?from=" + from), StandardCharsets.UTF_8)
                    .split("\n")) {
                String[] f = line.trim().split(" ", 3);
                if (f.length == 3) {
                    files.add(f);
                    total += Long.parseLong(f[1]);
                }
            }
            if (!files.isEmpty()) {
                AtomicInteger go = new AtomicInteger(-1);
                int pointer;
                synchronized (pointers) {
                    pointer = pointers.size() + 1;
                    pointers.put(pointer, go);
                }
                events.put(new Event(UPDATE_EVENT, EVENT_DOWNLOADWAIT, "", files.size(), (int) total, pointer));
                synchronized (go) {
                    while (go.get() < 0 && !stopped) {
                        go.wait(100);
                    }
                }
                if (go.get() != 1 || stopped) {
                    events.put(new Event(UPDATE_EVENT, EVENT_USERABOART, "user abort"));
                    return;
                }
                for (String[] f : files) {
                    download(baseUrl() + f[0] + "/" + f[2], new File(stage, f[2]), f[2]);
                    events.put(new Event(DOWNLOAD_EVENT, DOWNLOAD_FILE_END, f[2]));
                }
            }
            events.put(new Event(UPDATE_EVENT, EVENT_FILESTART, "", files.size()));
            boolean self = false;
            for (String[] f : files) {
                boolean apk = f[2].endsWith(".apk");
                self |= apk;
                File target = new File(dataPath, apk ? "reinstall.apk" : f[2]);
                target.getParentFile().mkdirs();
                target.delete();
                if (!new File(stage, f[2]).renameTo(target)) {
                    throw new IOException("cannot apply " + f[2]);
                }
            }
            write(new File(dataPath, "version.ini"), ini.getBytes(StandardCharsets.UTF_8));
            events.put(new Event(UPDATE_EVENT, self ? EVENT_UPDATE_SELF : EVENT_SUCESS, version(ini)));
        } catch (IOException | RuntimeException e) {
            events.offer(new Event(UPDATE_EVENT, EVENT_FAILED, String.valueOf(e)));
        } catch (InterruptedException e) {
            events.offer(new Event(UPDATE_EVENT, EVENT_USERABOART, "stopped"));
        } finally {
            delete(stage);
        }
    }

    private static void download(String url, File to, String name) throws IOException, InterruptedException {
        HttpURLConnection con = open(url);
        long size = Math.max(con.getContentLengthLong(), 1);
        long start = System.nanoTime();
        long done = 0;
        to.getParentFile().mkdirs();
        try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (stopped) {
                    throw new InterruptedException();
                }
                out.write(buf, 0, n);
                done += n;
                long speed = done * 1000000000L / Math.max(System.nanoTime() - start, 1);
                events.put(new Event(DOWNLOAD_EVENT, DOWNLOAD_PROCESS, name, (int) done, (int) size,
                        (int) Math.min(Math.max(speed, 1), Integer.MAX_VALUE)));
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        if (con.getResponseCode() != 200) {
            con.disconnect();
            throw new IOException(url + ": HTTP " + con.getResponseCode());
        }
        return con;
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection con = open(url);
        try (InputStream in = con.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static String baseUrl() throws IOException {
        String cfg = new String(Files.readAllBytes(new File(dataPath, "launcher.cfg").toPath()), StandardCharsets.UTF_8);
        String base = value(cfg, "Cfg", "BaseUrl");
        if (base == null) {
            throw new IOException("no BaseUrl in launcher.cfg");
        }
        return base.endsWith("/") ? base : base + "/";
    }

    private static String value(String ini, String section, String key) {
        String cur = "";
        for (String line : ini.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                cur = line.substring(1, line.length() - 1).trim();
            } else if (cur.equalsIgnoreCase(section) && line.indexOf('=') > 0
                    && line.substring(0, line.indexOf('=')).trim().equalsIgnoreCase(key)) {
                return line.substring(line.indexOf('=') + 1).trim();
            }
        }
        return null;
    }
}
