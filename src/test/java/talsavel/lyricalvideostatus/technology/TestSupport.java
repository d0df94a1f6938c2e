package talsavel.lyricalvideostatus.technology;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import api.StatusApiServer;

/**
 * Runs the stand-in API server on 127.0.0.1:80 around each test, where the JVM hosts file sends
 * the app's API host names. FileProvider keeps the storage root it first saw, while each test gets
 * a new one, so that cache is emptied first.
 */
public class TestSupport extends ExternalResource {
    public StatusApiServer server;

    @Override
    protected void before() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = new StatusApiServer(80).start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within ten seconds");
    }
}
