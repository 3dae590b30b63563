/*
 * Runs the request model against a JDK HttpServer on the loopback address. The server records the
 * last request's body, method and raw query, and answers every path with whatever text the test
 * put in reply. The callback stores whichever of success or error arrives. waitForReply polls for
 * one of them while running the Robolectric main looper, where the results are delivered. Each
 * test gets a fresh server on a port the system picks, and the server is stopped after the test.
 */
package yszj.ymm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yszj.ymm.values.StatusValues;

/** getRequest and postRequest turn a reply into onSuccess or onError, against a listener on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestModelImplTest {

    private HttpServer server;
    private String reply;
    private String lastBody;
    private String lastMethod;
    private String lastQuery;
    private JSONObject success;
    private StatusValues error;

    @Before
    public void startListener() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns -1 at the end of the body, so a body longer than the
            // 1024-byte buffer arrives in several chunks.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            lastBody = body.toString("UTF-8");
            lastMethod = exchange.getRequestMethod();
            // The raw query keeps its percent-encoding, so the contains() checks match the text as
            // it was sent.
            lastQuery = exchange.getRequestURI().getRawQuery();
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count: each Chinese character
            // in a reply takes three bytes.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopListener() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/x";
    }

    private final HttpRequestCallBack callBack = new HttpRequestCallBack() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            success = jsonObject;
        }

        @Override
        public void onError(StatusValues values) {
            error = values;
        }
    };

    /**
     * Waits at most 200 × 25 ms = 5 s. Idling the main looper on each round runs callbacks posted
     * there. On timeout it just returns, and the assertions then meet null fields.
     */
    private void waitForReply() throws InterruptedException {
        for (int i = 0; i < 200 && success == null && error == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successHandsOverTheBody() throws Exception {
        reply = "{\"error_code\":0,\"message\":\"ok\",\"user\":{\"id\":3}}";
        BaseRequestModelImpl.getInstance().getRequest(url(), callBack);
        waitForReply();
        assertNull(error);
        assertEquals(3, success.getJSONObject("user").getInt("id"));
    }

    @Test
    public void postSendsTheBodyAndReportsTheFirstFieldError() throws Exception {
        // A non-zero error_code goes to onError. From the errors object, only the first message of
        // the mobile array is expected in error_values, so x is not.
        reply = "{\"error_code\":10001,\"message\":\"参数错误\",\"errors\":{\"mobile\":[\"手机号已注册\",\"x\"]}}";
        BaseRequestModelImpl.getInstance().postRequest(url(), "{\"mobile\":\"13800000000\"}", callBack);
        waitForReply();
        assertNull(success);
        assertEquals("{\"mobile\":\"13800000000\"}", lastBody);
        assertEquals(10001, error.getError_code());
        assertEquals("参数错误", error.getError_message());
        assertEquals("手机号已注册", error.getError_values());
    }

    @Test
    public void payingSendsThePayPasswordInTheBodyNotInTheUrl() throws Exception {
        // BaseApi reads the server's address once, on first use; no other test here uses it
        System.setProperty("ymm.host", "127.0.0.1");
        // With host and port set, payOrder's request reaches this listener, so its method, query
        // and body can be inspected.
        System.setProperty("ymm.http_port", String.valueOf(server.getAddress().getPort()));
        reply = "{\"error_code\":0,\"message\":\"ok\"}";
        BaseRequestModelImpl.getInstance().payOrder("T1001", "91", "654321", callBack);
        waitForReply();
        assertEquals("POST", lastMethod);
        assertTrue(lastQuery, lastQuery.contains("order_no=T1001"));
        // The pay password must appear in the query neither as a value nor as a parameter name.
        assertFalse(lastQuery, lastQuery.contains("654321") || lastQuery.contains("payment_password"));
        assertEquals("654321", new JSONObject(lastBody).getString("payment_password"));
    }

    @Test
    public void bodyThatIsNotJsonGives11112() throws Exception {
        // An HTML body cannot be parsed as JSON and must be reported as code 11112, not as
        // success.
        reply = "<html>busy</html>";
        BaseRequestModelImpl.getInstance().getRequest(url(), callBack);
        waitForReply();
        assertEquals(11112, error.getError_code());
    }

    @Test
    public void nothingAnsweringGives11111() throws Exception {
        // Binding port 0 and closing the socket at once gives a port with no listener, so the
        // connection is refused and the request must fail with 11111.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        BaseRequestModelImpl.getInstance().postRequest("http://127.0.0.1:" + freePort + "/api/x", "{}", callBack);
        waitForReply();
        assertEquals(11111, error.getError_code());
        assertEquals("网络连接异常", error.getError_message());
    }
}
