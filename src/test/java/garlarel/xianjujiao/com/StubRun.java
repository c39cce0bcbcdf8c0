package garlarel.xianjujiao.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** For the app's tests: the stub server, its hits, and the main looper run until a result shows. */
public class StubRun {
    static int mark;

    public static void start() throws IOException {
        StubServer.ensureStarted();
        mark = StubServer.hits().size();
    }

    /** The hits since start() or the last call. */
    public static List<String> hits() throws IOException {
        List<String> all = StubServer.hits();
        List<String> since = all.subList(mark, all.size());
        mark = all.size();
        return since;
    }

    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the step with every HTTP request failing, as with no way to the servers. */
    public static void offline(Runnable step) {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(InetSocketAddress.createUnresolved("offline.invalid", 80)));
        try {
            step.run();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /** What a MultipleStatusView shows: "content", or the word of its state. */
    public static String status(View statusView) {
        ViewGroup group = (ViewGroup) statusView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child instanceof TextView ? ((TextView) child).getText().toString() : "content";
            }
        }
        return "";
    }
}
