package localserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lannevel.union.sdk.AdUnionTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the local server on a free port and inits the SDK against it before each test; the
 * platforms whose init ended are in initEnded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected LocalServer server;
    protected Context context;
    protected final List<String> initEnded = new CopyOnWriteArrayList<>();

    @Before
    public void startServerAndInit() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalServer(LocalServer.DATA_FILE).start(0);
        init(config());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The init config pointed at the local server; a test adds its own settings to it.
     */
    protected AdUnionTool.Config config() {
        return new AdUnionTool.Config().setServerUrl(server.url()).setAesKey(server.aesKey())
                .setCustomController(initEnded::add);
    }

    /**
     * Inits the SDK and waits until the ADX settings are in.
     */
    protected void init(AdUnionTool.Config config) {
        initEnded.clear();
        AdUnionTool.init(context, config);
        assertTrue("ADX settings", waitFor(() -> initEnded.contains("adx"), 5000));
    }

    /**
     * Runs the main looper until the condition holds or the time is up; says whether it held.
     */
    protected static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
