// Stand-in for the news server of the app (garlarel.xianjujiao.com), which can't be had here: part of stubs/server (see StubServer).
package stub;

import java.util.Map;

class NewsServer {
    /** The answer for a request to this server, or null for a path that it doesn't serve. */
    static String answer(String host, String path, Map<String, String> params) {
        return null;
    }
}
