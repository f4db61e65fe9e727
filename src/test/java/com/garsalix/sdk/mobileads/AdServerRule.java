package com.garsalix.sdk.mobileads;

import android.os.Looper;
import android.util.Base64;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for adx.sdk.example on this machine: a mockwebserver that the JVM's HTTP proxy
 * settings point at, answering each path with the body the test put for it.
 */
public class AdServerRule extends ExternalResource {

    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = bodies.get(path(request));
                return new MockResponse().setBody(body != null ? body : "");
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        MobileAds.initialize(RuntimeEnvironment.getApplication(), "app-1");
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** The request's target, an absolute URL as a proxy receives it. */
    static String target(RecordedRequest request) {
        return request.getRequestLine().split(" ")[1];
    }

    static String path(RecordedRequest request) {
        return URI.create(target(request)).getPath();
    }

    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** Runs the main looper until the condition holds. */
    public void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until this many requests hold the text in their target. */
    public void awaitTargets(final String text, final int count) throws Exception {
        await(() -> requests.stream().filter(r -> target(r).contains(text)).count() >= count);
    }

    public RecordedRequest awaitRequest(String path) throws Exception {
        return awaitRequest(null, path);
    }

    /** Waits for a request (of this method, when given) to this path on adx.sdk.example. */
    public RecordedRequest awaitRequest(final String method, final String path) throws Exception {
        final RecordedRequest[] found = new RecordedRequest[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (RecordedRequest r : requests) {
                    if (target(r).startsWith("http://adx.sdk.example" + path)
                            && path.equals(path(r)) && (method == null || method.equals(r.getMethod()))) {
                        found[0] = r;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
