// Stand-in for the collectors of the analytics SDK (com.alnonia.tracker), which can't be had here: part of stubs/server (see StubServer).
package stub;

import java.util.Map;

class TrackerCollector {
    /** The answer for a request to this server, or null for a path that it doesn't serve. */
    static String answer(String host, String path, Map<String, String> params) {
        if (host.equals("wd.tracker.example") || host.equals("diag-wd.tracker.example")) return "";
        return null;
    }
}
