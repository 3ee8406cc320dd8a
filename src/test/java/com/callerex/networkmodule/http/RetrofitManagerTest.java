package com.callerex.networkmodule.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callerex.networkmodule.R;
import com.callerex.networkmodule.api.APITest;
import com.callerex.networkmodule.intercepter.HttpDefaultParameterInterceptor;
import com.callerex.queenannesrevenge.basic.login.interfaces.APILogin;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.APIMyCourse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.adapter.rxjava2.AJZRxJava2CallAdapterFactory;

/** RetrofitManager built as API builds it, against a local server that drops the first mDrops requests. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    private HttpServer mServer;
    private final List<String> mQueries = new ArrayList<>();
    private int mDrops;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", exchange -> {
            synchronized (mQueries) {
                mQueries.add(exchange.getRequestURI().getRawQuery());
                if (mQueries.size() <= mDrops) {
                    exchange.close();
                    return;
                }
            }
            byte[] body = "{\"code\":0,\"data\":{\"isRegister\":true,\"myCourseList\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static RetrofitManager manager(int port) {
        return new RetrofitManager("http://127.0.0.1:" + port + "/")
                .setCallAdapterFactory(AJZRxJava2CallAdapterFactory.create());
    }

    @Test
    public void refusedConnectionBecomesCode403() throws Exception {
        int port;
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
        assertEquals("pageNo=1&pageSize=10&bizname=appss", mQueries.get(0));
        assertNull(mQueries.get(1));
    }

    @Test
    public void failedCallIsRetried() {
        mDrops = HttpConfig.RETRY_COUNT;
        APILogin api = manager(mServer.getAddress().getPort()).build().create(APILogin.class);
        assertTrue(api.checkRegister("13800000001").blockingFirst().isRegister());
    }
}
