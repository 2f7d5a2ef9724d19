/*
 * Sets up each test by starting StubServer from src/test/resources/world.json, pointing PPCore at
 * it for app 7, and recording every UIType the delegate hears in heard. Background results are
 * posted to the main looper, which Robolectric runs only when it is idled, so await drives it.
 */
package com.brareno.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Base of the tests: the stand-in server on the test world, PPCore pointed at it, a delegate that records. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected StubServer server;
    protected final List<PPDelegate.UIType> heard = new ArrayList<>();

    @Before
    public void startStandIn() throws IOException {
        // The port is 0 here; a test that restarts the server passes its earlier port() instead.
        server = StubServer.start(new String(Files.readAllBytes(Paths.get("src/test/resources/world.json")), "UTF-8"), 0);
        init(7);
        PPImpl.getInstance().setDelegate(heard::add);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Hands PPCore the game's settings for appId; no one is logged in. */
    protected void init(long appId) {
        PPConfig config = new PPConfig();
        config.appId = appId;
        config.targetServer = server.host();
        PPCore.getInstance().init(RuntimeEnvironment.getApplication(), config);
    }

    protected void login(String email, String password) {
        PPCore.getInstance().login(new ApiCallbackAdapter<Member>() {
        }, email, password, false);
        // login returns before the call completes, so waiting on isLoggedIn keeps later steps from
        // racing it.
        await(() -> PPCore.getInstance().isLoggedIn());
    }

    /** Runs the main looper until cond holds (background calls post their results there). */
    public static void await(BooleanSupplier cond) {
        // Gives up after 10 seconds; the 5 ms sleep gives background threads time to post before
        // the next idle.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
