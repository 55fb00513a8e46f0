package net.velrotia.xmall.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.db.DbHelper;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.util.ReflectionHelpers;

/**
 * The server stand-in for a test: {@code @Rule public ServerRule server = new ServerRule();}
 * starts it on loopback and sets xmall.server before each test, and stops it and clears the
 * setting after. Give answers with server.answer(...), read requests with server.last(...) or
 * server.calls(); waitFor idles the main looper until the app's callbacks have run.
 */
public class ServerRule extends StubServer implements TestRule {

    public ServerRule() {
        this(null);
    }

    /** Also serves the files dataDir/METHOD/path.json. */
    public ServerRule(File dataDir) {
        super(dataDir);
    }

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                forgetSingletons();
                start();
                System.setProperty("xmall.server", url());
                try {
                    base.evaluate();
                } finally {
                    System.clearProperty("xmall.server");
                    stop();
                }
            }
        };
    }

    /**
     * Robolectric gives each test a new application but keeps static fields: the app's singletons that hold
     * the last test's preferences, database or tap time are dropped, so each test starts as a fresh install.
     */
    private static void forgetSingletons() {
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "preferenceUtil", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastTime", 0L);
    }

    /** Idles the main looper until the condition holds (10 s at most, else AssertionError). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
