/*
 * Calls OkHttpUtils directly with fixed service URLs and checks, in order, which listener
 * callbacks a screen would get for a normal answer, an error code, an unknown user key, an unknown
 * method and a stopped server. A second test uploads a file through doFile and reads it back from
 * the URL the server returns. settle follows each request so its callbacks have run before the
 * checks.
 */
package com.norsalia.users;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network layer as the screens use it, against the backend stand-in. */
public class NetworkTest extends AppTest {

    /** Records the listener calls in order, as a screen sees them. */
    private static class Recorder implements OkHttpListener {
        /**
         * calls joins callback names with a trailing space except for end, so a full run reads
         * "start success end"; body keeps the text of the last success.
         */
        final StringBuilder calls = new StringBuilder();
        String body;

        public void start() { calls.append("start "); }
        public void success(String result) { body = result; calls.append("success "); }
        public void fail(String code, String msg) { calls.append("fail:").append(code).append(' '); }
        public void connectFail(String msg) { calls.append("connectFail "); }
        public void logout() { calls.append("logout "); }
        public void end() { calls.append("end"); }
    }

    /**
     * Each call gets a fresh Recorder and settles before returning, so its calls string is
     * complete when the caller reads it.
     */
    private Recorder post(String service, String method, Map<String, String> data) {
        Recorder r = new Recorder();
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", service, method, data, r);
        settle();
        return r;
    }

    @Test
    public void answersReachTheRightCallback() throws Exception {
        Map<String, String> page = new HashMap<>();
        page.put("typeId", "1");
        page.put("typeLevel", "1");
        page.put("page", "1");
        page.put("pageSize", "2");
        // Page 1 with two per page: the list holds 2 while count reports all 4 matching goods.
        Recorder list = post("goods", "queryYXGoodsForType", page);
        assertEquals("start success end", list.calls.toString());
        JSONObject result = JSON.parseObject(list.body).getJSONObject("result");
        assertEquals(2, result.getJSONArray("list").size());
        assertEquals(4, result.getIntValue("count"));

        Map<String, String> badPhone = new HashMap<>();
        badPhone.put("phone", "123");
        badPhone.put("code", "1");
        // A bad phone number still comes back through success; the error is the body's resultcode
        // 1001, not a fail callback.
        Recorder error = post("user", "loginByCode", badPhone);
        assertEquals("start success end", error.calls.toString());
        assertEquals("1001", JSON.parseObject(error.body).getString("resultcode"));

        // USERKEY is a static field, so the unknown key set here stays for the requests below, and
        // the balance call ends in logout instead of success.
        ContactUtils.USERKEY = "nobody";
        assertEquals("start logout end", post("useraccount", "queryUseBalance", new HashMap<String, String>()).calls.toString());
        // An unknown method goes to fail with code 404.
        assertEquals("start fail:404 end", post("goods", "noSuchMethod", new HashMap<String, String>()).calls.toString());

        // With the server stopped the same kind of call ends in connectFail; the server is started
        // again on a free port so later tests have one.
        server.stop();
        assertEquals("start connectFail end", post("goods", "queryYXTypeList", new HashMap<String, String>()).calls.toString());
        server = backend.Server.start(0);
    }

    @Test
    public void uploadKeepsTheFileAndServesItBack() throws Exception {
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // A one-element array lets the anonymous callback hand its result back; settle below waits
        // for it.
        final String[] url = new String[1];
        OkHttpUtils.getInstance().doFile("http://api.example/xtwl_universal_interface/upload", file.getPath(), new Callback() {
            public void onFailure(Call call, IOException e) { }
            public void onResponse(Call call, Response response) throws IOException { url[0] = response.body().string(); }
        });
        settle();
        // The URL doubles as the failure message, so a failure shows what came back; it must point
        // at this server.
        assertTrue(url[0], url[0].startsWith(server.url()));
        // execute fetches the URL synchronously through the same client, and the four bytes
        // written above must come back.
        Response back = OkHttpUtils.getInstance().getClient().newCall(new Request.Builder().url(url[0]).build()).execute();
        assertEquals(4, back.body().bytes().length);
    }
}
