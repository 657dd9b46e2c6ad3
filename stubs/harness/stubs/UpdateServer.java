/*
 * Part of the stub server (see StubServer): stand-in for the game's update server under
 * launcher.cfg's BaseUrl (/update/). It keeps the published versions (each a version.ini in the
 * format of assets/version.ini, the tip shown while updating, and the files the version brings,
 * kept on disk under target/stub/update/<version with '_'>/) and serves:
 *   version.ini            the latest version's version.ini
 *   files.ini?from=A.B.C.D what updating from A.B.C.D needs: "<version dir> <size> <name>" a line,
 *                          the newest copy of each file that a later version brings
 *   <version dir>/<name>   a file; <version dir>/<abi>/lib*.so.zp the native libraries (zip archives)
 *   updatetips.ini         [tips] t0 of the latest version
 *   filter.ini, filter.ini.crc (CRC32 of filter.ini, hex), serverlist.ini
 * It starts with the version that the app ships (src/main/assets/version.ini, no files); tests and
 * the harness publish newer versions with publish() and take them back with withdraw(); apk()
 * builds an app package that a version can bring.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipOutputStream;

public final class UpdateServer {

    private static final class Version {
        final String name;
        final String ini;
        final String tips;
        final Map<String, Long> files = new TreeMap<>();

        Version(String name, String ini, String tips) {
            this.name = name;
            this.ini = ini;
            this.tips = tips;
        }
    }

    private static final String[] KEYS = {"MajorVersion", "MinorVersion", "RevisionVersion", "BuildVersion"};
    private static final String[] LIBS = {"compress", "curl", "autoupdater", "gnustl_shared"};
    private static final List<Version> versions = new ArrayList<>();
    private static File root;

    private UpdateServer() {
    }

    static synchronized void install() {
        root = new File(StubServer.dataDir(), "update");
        delete(root);
        root.mkdirs();
        versions.clear();
        File shipped = new File("src/main/assets/version.ini");
        if (shipped.exists()) {
            try {
                String ini = new String(Files.readAllBytes(shipped.toPath()), StandardCharsets.UTF_8);
                Version base = new Version(version(ini), ini, StubSettings.UPDATE_TIPS);
                versions.add(base);
                // the native libraries cannot be had: like the app's lib.spk, their archives are empty
                ByteArrayOutputStream empty = new ByteArrayOutputStream();
                new ZipOutputStream(empty).close();
                for (String abi : StubSettings.UPDATE_ABIS) {
                    for (String lib : LIBS) {
                        write(new File(root, dir(base.name) + "/" + abi + "/lib" + lib + ".so.zp"), empty.toByteArray());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("update server: " + e, e);
            }
        }
        StubServer.handle("/update/", UpdateServer::serve);
    }

    /**
     * Publishes version (A.B.C.D, newer than the latest) with its tip and the files it brings; its
     * version.ini is the latest one's with the new MajorVersion..BuildVersion.
     */
    public static synchronized void publish(String version, String tips, Map<String, byte[]> files) throws IOException {
        Version last = versions.isEmpty() ? null : versions.get(versions.size() - 1);
        if (last != null && compare(version, last.name) <= 0) {
            throw new IllegalArgumentException(version + " is not newer than " + last.name);
        }
        String[] parts = version.split("\\.");
        String ini = last != null ? last.ini : "[Version]\nAppVersionMajor=" + parts[0] + "\nAppVersionMinor=" + parts[1]
                + "\nAppVersionRevision=" + parts[2] + "\nAppVersionBuild=" + parts[3]
                + "\nMajorVersion=\nMinorVersion=\nRevisionVersion=\nBuildVersion=\n";
        for (int i = 0; i < KEYS.length; i++) {
            ini = ini.replaceAll("(?m)^(\\s*" + KEYS[i] + "\\s*=).*$", "$1" + parts[i]);
        }
        Version v = new Version(version, ini, tips);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            write(new File(root, dir(version) + "/" + file.getKey()), file.getValue());
            v.files.put(file.getKey(), (long) file.getValue().length);
        }
        versions.add(v);
    }

    /** Takes a published version back (and its files). */
    public static synchronized void withdraw(String version) {
        versions.removeIf(v -> v.name.equals(version));
        delete(new File(root, dir(version)));
    }

    /** The app's package with the given versionCode, built by aapt from the app's manifest and resources. */
    public static byte[] apk(int versionCode) throws IOException, InterruptedException {
        File apk = new File(root, "goh3-" + versionCode + ".apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "--version-code", String.valueOf(versionCode),
                "--version-name", "1.0.0." + versionCode, "--replace-version", "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt could not build " + apk);
        }
        return Files.readAllBytes(apk.toPath());
    }

    /** Where the server keeps a published version's file. */
    public static File file(String version, String name) {
        return new File(root, dir(version) + "/" + name);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/update/".length());
        Map<String, String> params = StubServer.params(ex);
        String text;
        synchronized (UpdateServer.class) {
            Version latest = versions.isEmpty() ? null : versions.get(versions.size() - 1);
            if (latest == null || path.contains("..")) {
                text = null;
            } else if (path.equals("version.ini")) {
                text = latest.ini;
            } else if (path.equals("files.ini")) {
                text = files(params.getOrDefault("from", "0.0.0.0"));
            } else if (path.equals("updatetips.ini")) {
                text = "[tips]\nt0=" + latest.tips + "\n";
            } else if (path.equals("filter.ini")) {
                text = StubSettings.UPDATE_FILTER;
            } else if (path.equals("filter.ini.crc")) {
                text = crc32(StubSettings.UPDATE_FILTER.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("serverlist.ini")) {
                text = StubSettings.UPDATE_SERVERS;
            } else {
                File file = new File(root, path);
                boolean published = versions.stream().anyMatch(v -> path.startsWith(dir(v.name) + "/"));
                if (published && file.isFile()) {
                    StubServer.reply(ex, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
                } else {
                    StubServer.reply(ex, 404, "not found: " + path);
                }
                return;
            }
        }
        if (text == null) {
            StubServer.reply(ex, 404, "not found: " + path);
        } else {
            StubServer.reply(ex, 200, text);
        }
    }

    private static String files(String from) {
        Map<String, String> newest = new TreeMap<>();
        for (Version v : versions) {
            if (compare(v.name, from) > 0) {
                for (Map.Entry<String, Long> file : v.files.entrySet()) {
                    newest.put(file.getKey(), dir(v.name) + " " + file.getValue() + " " + file.getKey());
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String line : newest.values()) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    public static String version(String ini) {
        StringBuilder sb = new StringBuilder();
        for (String key : KEYS) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*(\\d+)").matcher(ini);
            sb.append(sb.length() > 0 ? "." : "").append(m.find() ? m.group(1) : "0");
        }
        return sb.toString();
    }

    public static String crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return String.format("%08x", crc.getValue());
    }

    private static String dir(String version) {
        return version.replace('.', '_');
    }

    public static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
