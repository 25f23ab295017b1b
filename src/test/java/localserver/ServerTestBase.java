/*
 * Base class for Robolectric tests against a local server. Before each test it starts the server,
 * inits the SDK with a config that points at it and waits for the ADX settings; after each test it
 * stops the server. Subclasses also get recorder proxies that log listener calls into calls,
 * loaded and exhausted, a container in a shown activity, and waitFor, which drives the main looper
 * while it polls.
 */
package localserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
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
    /** What reached the recorders: the method and its first argument when it is text or a number. */
    protected final List<String> calls = new ArrayList<>();
    /** The last argument but numbers of a recorder's onLoad, onEvent, onRewardListReady or onRenderSuccess. */
    protected Object loaded;
    /** What a recorder answers to a method that returns a boolean. */
    protected boolean exhausted;

    @Before
    public void startServerAndInit() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalServer(LocalServer.DATA_FILE).start(0);
        // This runs after start, because config() reads the running server's url and AES key.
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
        // setCustomController adds each ended platform to initEnded. A test that needs more
        // settings chains them onto this config and calls init again.
        return new AdUnionTool.Config().setServerUrl(server.url()).setAesKey(server.aesKey())
                .setCustomController(initEnded::add);
    }

    /**
     * Inits the SDK and waits until the ADX settings are in (slot 1001 has a "tt" unit).
     */
    protected void init(AdUnionTool.Config config) {
        // The list is cleared first, so after a repeated init it holds only that init's platforms.
        initEnded.clear();
        AdUnionTool.init(context, config);
        assertTrue("ADX settings", waitFor(() -> !AdTool.getAdTool().getAdxManager().getAdUnitId(1001, "tt").isEmpty(), 5000));
    }

    /** A listener of that type that records its calls. */
    @SuppressWarnings("unchecked")
    protected <T> T recorder(Class<T> type) {
        // For example, onError(3, "x") records "onError 3", and onLoad(list) records "onLoad" and
        // sets loaded to the list.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String call = method.getName();
            if (args != null && (args[0] instanceof String || args[0] instanceof Number)) {
                call += " " + args[0];
            }
            calls.add(call);
            for (int i = 0; args != null && i < args.length; i++) {
                // Each non-number argument overwrites loaded, so onRenderSuccess(view, 300f, 200f)
                // leaves the view, because boxed floats count as numbers.
                if (!(args[i] instanceof Number) && method.getName().matches("onLoad|onEvent|onRewardListReady|onRenderSuccess")) {
                    loaded = args[i];
                }
            }
            // exhausted is read at call time, so a test can flip it between two calls.
            return method.getReturnType() == boolean.class ? exhausted : null;
        });
    }

    /** A container in a shown activity. */
    protected static ViewGroup shownContainer() {
        // setup() takes the activity through create, start and resume, so the container is
        // attached to a visible window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /**
     * Runs the main looper until the condition holds or the time is up; says whether it held.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The condition is checked before the deadline, so a condition that already holds returns
        // true even with millis 0.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Idling runs the callbacks already posted. The 5 ms sleep lets background threads
            // post more work before the next check.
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
