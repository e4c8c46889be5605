package nortalia.davidoyedepo.dailysermons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;

import stubserver.ContentServer;

/** Starts the server stand-in on the port that assets/config names, and waits on the app's tasks. */
public abstract class ServerTestBase {
    /**
     * 16 characters give 16 UTF-8 bytes. ContentServer uses these bytes directly as the AES key,
     * and 16 bytes is the AES-128 key size.
     */
    protected static final String KEY = "DailySermonKey16";
    private ContentServer server;

    protected void startServer(String key) throws Exception {
        // The path is relative to the working directory of the test run.
        server = new ContentServer(Path.of("stubs/server/data"), key);
        server.start(ContentServer.PORT);
    }

    @After
    public void stopServer() {
        // Tests that never call startServer leave this null.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 tries with 20 ms sleeps give about 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling first delivers results that background tasks have posted before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The header of the list and detail screens: like opens the app's store page, back finishes. */
    protected static void assertLikeOpensStoreAndBackFinishes(Activity activity) {
        activity.findViewById(R.id.ivLike).performClick();
        assertEquals("market://details?id=nortalia.davidoyedepo.dailysermons",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
