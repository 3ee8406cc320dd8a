/*
 * Builds RetrofitManager instances against a JDK HttpServer on a free loopback port and checks
 * call behaviour. Covered are: a refused connection mapped to 403, default query parameters on GET
 * requests only, retries after dropped connections, and separate answers for concurrent calls.
 * Also covered are the token interceptor passing non-JSON bodies on and retrying truncated ones,
 * and the debug Gson converter depending on the debuggable flag. setUp starts a fresh server
 * before each test and tearDown stops it. A test sets mDrops, mCuts or mHold before its first
 * request, and the handler reads them on every request.
 */
package com.callerex.networkmodule.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import com.callerex.networkmodule.R;
import com.callerex.networkmodule.api.APITest;
import com.callerex.networkmodule.factory.DebugGsonConverterFactory;
import com.callerex.networkmodule.intercepter.HttpDefaultParameterInterceptor;
import com.callerex.networkmodule.intercepter.HttpTokenInterceptor;
import com.callerex.queenannesrevenge.basic.login.interfaces.APILogin;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.APIMyCourse;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.AJZRxJava2CallAdapterFactory;
import retrofit2.http.GET;

/**
 * RetrofitManager built as API builds it, against a local server that drops the first mDrops requests, cuts
 * the body of the next mCuts answers short, answers only once mHold has counted down, and sends pageNo courses.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    private HttpServer mServer;
    /**
     * Raw query of every request in arrival order, dropped ones included. It also serves as the
     * lock for the counters, because the handler runs on pool threads.
     */
    private final List<String> mQueries = new ArrayList<>();
    /**
     * Requests numbered 1 to mDrops, counted by their position in mQueries, are closed without an
     * answer.
     */
    private int mDrops;
    /**
     * Decremented on every answered request, and a body is cut only while the count is still
     * positive. So mCuts = 1 halves exactly the next answer.
     */
    private int mCuts;
    /**
     * A count of 0 lets await return at once. A test that sets a count of n makes each answer wait
     * until n requests have arrived, or 10 s pass, so those requests are in flight together.
     */
    private CountDownLatch mHold = new CountDownLatch(0);

    interface Page {
        @GET("page")
        Call<ResponseBody> page();
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port, which tests read back through getAddress().
        // Backlog 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            boolean cut;
            // Holding the lock makes the add, the size check and the mCuts decrement one step, so
            // two concurrent requests cannot take the same drop or cut.
            synchronized (mQueries) {
                mQueries.add(query);
                if (mQueries.size() <= mDrops) {
                    // Closing before sendResponseHeaders drops the connection with no status,
                    // which the client sees as an I/O failure.
                    exchange.close();
                    return;
                }
                cut = mCuts-- > 0;
            }
            mHold.countDown();
            try {
                mHold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The course count is the first query value when the query starts with pageNo. For
            // example, "pageNo=3&pageSize=10" splits on = and & into pageNo, 3, pageSize, 10,
            // giving 3. Any other query, or none, gives 0.
            int courses = query != null && query.startsWith("pageNo=") ? Integer.parseInt(query.split("[=&]")[1]) : 0;
            // A path ending in page gets plain text. Every other path gets a code-0 envelope that
            // satisfies both checkRegister, through isRegister, and the course list. The list
            // holds courses empty objects, so 2 gives [{},{}].
            byte[] body = (exchange.getRequestURI().getPath().endsWith("page") ? "plain text"
                    : "{\"code\":0,\"data\":{\"isRegister\":true,\"myCourseList\":["
                    + String.join(",", Collections.nCopies(courses, "{}")) + "]}}").getBytes(StandardCharsets.UTF_8);
            // The full length is announced even when the body is cut. A cut answer therefore ends
            // short of its Content-Length, and the client sees a truncated body.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, cut ? body.length / 2 : body.length);
            out.flush();
            exchange.close();
        });
        // Handlers must wait on mHold in parallel. Without an executor, HttpServer runs handlers
        // one at a time on its dispatcher thread, so a count above 1 could only run out by
        // timeout.
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Every call builds a new manager with the call adapter that turns failures into
     * AJZAPIException. Callers add interceptors and call build() themselves.
     */
    private static RetrofitManager manager(int port) {
        return new RetrofitManager("http://127.0.0.1:" + port + "/")
                .setCallAdapterFactory(AJZRxJava2CallAdapterFactory.create());
    }

    /** As API.init joins the token interceptor. */
    private RetrofitManager withToken() {
        return manager(mServer.getAddress().getPort()).build()
                .setTokenInterceptor(new HttpTokenInterceptor(new WeakReference<>(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void refusedConnectionBecomesCode403() throws Exception {
        int port;
        // The socket only finds a free port and is closed again. Nothing listens there afterwards,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        APILogin api = manager(port).build().create(APILogin.class);
        APITest.assertApiError(api.checkRegister("13800000001"), 403, R.string.API_CODE_403);
    }

    @Test
    public void defaultParametersGoOnGetRequestsOnly() {
        HttpDefaultParameterInterceptor parameters = new HttpDefaultParameterInterceptor();
        parameters.addParameter("bizname", "appss");
        RetrofitManager manager = manager(mServer.getAddress().getPort()).addInterceptor(parameters).build();
        manager.create(APIMyCourse.class).requestMyCourseList(1, 10).blockingFirst();
        manager.create(APILogin.class).checkRegister("13800000001").blockingFirst();
        // The course request carries its own pageNo and pageSize, with bizname appended after
        // them. The login check, which the test name implies is not a GET, has no query at all, so
        // its raw query is null.
        assertEquals("pageNo=1&pageSize=10&bizname=appss", mQueries.get(0));
        assertNull(mQueries.get(1));
    }

    @Test
    public void failedCallIsRetried() {
        // With exactly RETRY_COUNT drops, the call succeeds only if it is attempted RETRY_COUNT +
        // 1 times.
        mDrops = HttpConfig.RETRY_COUNT;
        APILogin api = manager(mServer.getAddress().getPort()).build().create(APILogin.class);
        assertTrue(api.checkRegister("13800000001").blockingFirst().isRegister());
    }

    @Test
    public void twoSubscribersOfOneCallEachGetTheirOwnAnswer() {
        // A count of 2 holds the first answer until a second request arrives, so both
        // subscriptions have a request in flight together.
        mHold = new CountDownLatch(2);
        Observable<APIMyCourse.MyCourse> page = manager(mServer.getAddress().getPort()).build()
                .create(APIMyCourse.class).requestMyCourseList(2, 10);
        List<TestObserver<APIMyCourse.MyCourse>> subscribers = new ArrayList<>();
        subscribers.add(page.test());
        subscribers.add(page.test());
        for (TestObserver<APIMyCourse.MyCourse> subscriber : subscribers) {
            assertTrue(subscriber.awaitTerminalEvent(10, TimeUnit.SECONDS));
            subscriber.assertValueCount(1).assertComplete();
        }
    }

    @Test
    public void callsAnsweredAtOnceThroughTheTokenInterceptorEachGetTheirOwnBody() {
        // All eight answers are held until eight requests have arrived. Call i asks for page i *
        // 1000, from 1000 to 8000, and gets that many courses, so a body delivered to the wrong
        // call fails its size check below.
        mHold = new CountDownLatch(8);
        APIMyCourse api = withToken().create(APIMyCourse.class);
        List<TestObserver<APIMyCourse.MyCourse>> calls = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            calls.add(api.requestMyCourseList(i * 1000, 10).test());
        }
        for (int i = 1; i <= 8; i++) {
            int courses = i * 1000;
            assertTrue(calls.get(i - 1).awaitTerminalEvent(30, TimeUnit.SECONDS));
            // courses is effectively final, so the predicate can capture it.
            calls.get(i - 1).assertValue(page -> page.getMyCourseList().size() == courses);
        }
    }

    @Test
    public void tokenInterceptorPassesPlainTextOnAndRetriesABodyCutShort() throws Exception {
        RetrofitManager manager = withToken();
        // execute() runs synchronously without the Rx adapter. The non-JSON body must still pass
        // through the token interceptor unchanged.
        assertEquals("plain text", manager.create(Page.class).page().execute().body().string());
        APIMyCourse api = manager.create(APIMyCourse.class);
        assertEquals(2, api.requestMyCourseList(2, 10).blockingFirst().getMyCourseList().size());
        // Only the next answer is cut to half its bytes. Getting 3 courses back means the
        // truncated body was retried and the second answer came through whole.
        mCuts = 1;
        assertEquals(3, api.requestMyCourseList(3, 10).blockingFirst().getMyCourseList().size());
    }

    @Test
    public void debugConverterIsRefusedInReleaseAndConvertsInDebuggableApps() {
        // Built directly instead of through RetrofitManager, so DebugGsonConverterFactory is the
        // only converter available.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + "/")
                .addCallAdapterFactory(AJZRxJava2CallAdapterFactory.create())
                .addConverterFactory(new DebugGsonConverterFactory()).build();
        try {
            // Invoking the method makes Retrofit look up a converter for it. Here that lookup
            // fails, surfacing as IllegalArgumentException because the test app is not debuggable.
            retrofit.create(APILogin.class).checkRegister("13800000001");
            fail("release build used the debug converter");
        } catch (IllegalArgumentException expected) {
            // can not use this converter factory in release mode
        }
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Marks the package the shadow package manager serves as debuggable. Retrofit caches no
        // service method whose loading threw, so the next call looks up the converter again and
        // now converts the stub's JSON.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name)
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(retrofit.create(APILogin.class).checkRegister("13800000001").blockingFirst().isRegister());
    }
}
