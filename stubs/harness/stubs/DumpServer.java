/*
 * Part of the stub server (see StubServer): stand-in for the game's crash-dump and log upload
 * (DumpURL of gamesettings.ini, http://api.gamehub.example/dump/upload). It takes
 * multipart/form-data posts, keeps each received file under target/stub/dumps and in memory by
 * file name, and answers 400 to a post without a file.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DumpServer {

    private static final Map<String, byte[]> received = new LinkedHashMap<>();

    private DumpServer() {
    }

    static void install() {
        StubServer.handle("/dump/upload", ex -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.contains("boundary=")) {
                StubServer.reply(ex, 405, "multipart POST only");
                return;
            }
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
            String body = new String(StubServer.body(ex), StandardCharsets.ISO_8859_1);
            int saved = 0;
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("filename=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String file = new File(part.substring(name + 10, part.indexOf('"', name + 10))).getName();
                String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                keep(file, data.getBytes(StandardCharsets.ISO_8859_1));
                saved++;
            }
            StubServer.reply(ex, saved > 0 ? 200 : 400, saved > 0 ? "saved " + saved : "no file");
        });
    }

    private static synchronized void keep(String file, byte[] data) throws IOException {
        received.put(file, data);
        File dir = new File(StubServer.dataDir(), "dumps");
        dir.mkdirs();
        Files.write(new File(dir, file).toPath(), data);
    }

    /** The files received so far, by name. */
    public static synchronized Map<String, byte[]> received() {
        Map<String, byte[]> copy = new LinkedHashMap<>();
        received.forEach((k, v) -> copy.put(k, Arrays.copyOf(v, v.length)));
        return copy;
    }
}
