// Stand-in for the settings server and receivers of the video analytics SDK (com.alnonia.videotracker), which can't be had here: part of stubs/server (see StubServer).
// <profile>.js is the settings file stubs/server/video-settings.js (read from the working directory) for every profile,
// except: a profile with "down" in its name fails (404) at the source host, one with "alldown" at the backup host too,
// and one with "bad" gets text that is no settings file at the source host.
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

class VideoServer {
    /** The answer for a request to this server, or null for a path that it doesn't serve. */
    static String answer(String host, String path, Map<String, String> params) throws IOException {
        if (host.startsWith("vdconfig") && path.startsWith("/settings/") && path.endsWith(".js")) {
            if (path.contains("alldown") || path.contains("down") && host.equals("vdconfig.tracker.example")) return null;
            if (path.contains("bad") && host.equals("vdconfig.tracker.example")) return "<html>no settings</html>";
            return new String(Files.readAllBytes(Paths.get("stubs/server/video-settings.js")), StandardCharsets.UTF_8);
        }
        if (host.equals("vdrecv.tracker.example")) return "";
        return null;
    }
}
