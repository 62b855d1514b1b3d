package com.info.jalmitra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * The server the app talks to in a test: a MockWebServer on a fixed loopback port that
 * jalmitra.server names, answering each call by its name. Retrofit delivers on the main looper,
 * as on a phone; waitFor idles that looper until a condition holds.
 */
public class ServerRule extends ExternalResource {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, List<MockResponse>> responses = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /** How long each answer waits before it is sent, in milliseconds. */
    public volatile long delay;

    @Override
    protected void before() throws Throwable {
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("jalmitra.server", "http://127.0.0.1:8098/");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String call = request.getPath().replaceAll("^/api/mobile/|\\?.*$", "");
                String answer = answers.get(call);
                MockResponse response = next(responses.get(call));
                if (answer == null && response == null)
                    return new MockResponse().setResponseCode(404);
                requests.add(request);
                return response != null ? response : new MockResponse().setBody(answer).setHeadersDelay(delay, TimeUnit.MILLISECONDS);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 8098);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers the call with Result True and these DTList items (JSON objects, comma-joined). */
    public void answer(String call, String items) {
        answers.put(call, "{\"Result\":\"True\",\"Success\":\"Done\",\"DTList\":[" + items + "]}");
    }

    /** Answers the call with Result False and this message. */
    public void refuse(String call, String message) {
        answers.put(call, "{\"Result\":\"False\",\"Success\":\"" + message + "\",\"DTList\":[]}");
    }

    /**
     * Answers the call's requests with these responses in turn, the last one from then on, in
     * place of any answer.
     */
    public void respond(String call, MockResponse... inTurn) {
        responses.put(call, new java.util.ArrayList<>(java.util.Arrays.asList(inTurn)));
    }

    private static MockResponse next(List<MockResponse> inTurn) {
        if (inTurn == null)
            return null;
        synchronized (inTurn) {
            return inTurn.size() > 1 ? inTurn.remove(0) : inTurn.get(0);
        }
    }

    /** The first request made to the call, waiting for it. */
    public RecordedRequest request(String call) {
        waitFor(() -> find(call) != null);
        return find(call);
    }

    private RecordedRequest find(String call) {
        List<RecordedRequest> made = calls(call);
        return made.isEmpty() ? null : made.get(0);
    }

    /** The requests made to the call so far. */
    public List<RecordedRequest> calls(String call) {
        List<RecordedRequest> made = new java.util.ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getPath().startsWith("/api/mobile/" + call))
                made.add(request);
        }
        return made;
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("waited 10 s in vain");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
