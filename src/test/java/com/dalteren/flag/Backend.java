package com.dalteren.flag;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.dalteren.flag.stubs.FlagBackend;
import com.dalteren.flag.util2.RequestHelper;
import com.dalteren.flag.util2.ServerUrls;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/**
 * Rule: the stand-in backend on 127.0.0.1 with the given account lines, ServerUrls pointed at
 * it, and a watch on the requests the app queues to it through RequestHelper.
 */
public final class Backend extends ExternalResource {
    private final TemporaryFolder tmp = new TemporaryFolder();
    private final String[] accountLines;
    private FlagBackend server;
    private File accounts;
    private String base;
    /** URLs of the app's requests to the backend, in the order they were queued. */
    public final List<String> queued = new CopyOnWriteArrayList<>();
    private final AtomicInteger open = new AtomicInteger();
    private final RequestQueue.RequestEventListener watch = this::onEvent;
    private RequestQueue queue;

    public Backend(String... accountLines) {
        this.accountLines = accountLines;
    }

    @Override
    protected void before() throws IOException {
        tmp.create();
        accounts = tmp.newFile("accounts.tsv");
        Files.writeString(accounts.toPath(), String.join("\n", accountLines));
        server = FlagBackend.start(0, accounts, new File("stubs/backend/phrases.txt"));
        base = "http://127.0.0.1:" + server.port();
        ServerUrls.REGISTER_URL = base + "/browser/register.php";
        ServerUrls.LOGIN_URL = base + "/browser/login.php";
        ServerUrls.EDIT_ACTIVITY_URL = base + "/browser/edit_activity.php";
        ServerUrls.REQUEST_PAYMENT_URL = base + "/browser/request_payment.php";
        ServerUrls.SUGGESTION_URL = base + "/complete/search?output=toolbar&hl=en&q=";
        // A request that is cancelled at once, only to reach the app's queue.
        RequestHelper.addToQueue(RuntimeEnvironment.getApplication(), new StringRequest(base, r -> { }, e -> { }) {
            @Override
            public Request<?> setRequestQueue(RequestQueue requestQueue) {
                queue = requestQueue;
                queue.addRequestEventListener(watch);
                cancel();
                return super.setRequestQueue(requestQueue);
            }
        }, "watch");
    }

    private void onEvent(Request<?> request, int event) {
        if (!request.getUrl().startsWith(base + "/browser/")) {
            return;
        }
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            queued.add(request.getUrl());
            open.incrementAndGet();
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            open.decrementAndGet();
        }
    }

    /** Runs the main looper until every queued request has been answered and handled. */
    public void waitForAnswers() throws InterruptedException {
        TestSupport.waitFor(() -> open.get() == 0);
    }

    @Override
    protected void after() {
        try {
            waitForAnswers();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            queue.removeRequestEventListener(watch);
            server.stop();
            tmp.delete();
        }
    }

    /** The account's fields as the backend stored them: email, points, money, request, activities. */
    public String[] account(String email) throws IOException {
        return Files.readAllLines(accounts.toPath()).stream().filter(line -> line.startsWith(email + "\t"))
                .map(line -> line.split("\t", -1)).findFirst().orElse(null);
    }
}
