/*
 * Posts real requests with OkGo to the test server through an anonymous MyCallback that logs each
 * callback into a list, then checks the sequence. post waits on the flag set in onFinish, so the
 * list is complete when it returns. For JSON replies, onMsg comes first, then onSuccess with the
 * data as a JSON string, or onError(int, String), which hands on to onError(String). Non-JSON and
 * not-found replies reach only onError(String).
 */
package com.tordania.xtsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.utils.GsonUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MyCallback: code 1 to onSuccess(data), other codes to onError, onMsg for every JSON reply; other bodies to onError. */
public class MyCallbackTest extends AppTestBase {
    @Test
    public void jsonReplyBranchesOnCode() {
        List<String> ok = post(Api.initializer, true);
        assertEquals("msg 初始化成功", ok.get(0));
        assertEquals(2, ok.size());
        // substring(3) drops the "ok " prefix, leaving the data JSON.
        InitializerBean data = GsonUtils.fromJson(ok.get(1).substring(3), InitializerBean.class);
        assertEquals("游戏中心", data.getSdkTitle());
        assertEquals(3, data.getUpGame().getIsUp());
        // Without appId and appKey the server answers code 0: onMsg first, then the coded error,
        // which super passes on as the plain error.
        assertEquals(Arrays.asList("msg appId或appKey不能为空", "code 0", "err appId或appKey不能为空"),
                post(Api.initializer, false));
    }

    @Test
    public void nonJsonAndTransportErrorGiveBody() {
        // The site root: the API URL without its "api/" part.
        String root = server.url().replace("api/", "");
        List<String> page = post(root + "center/account", false);
        // An HTML page is not JSON and arrives whole as the error text, hence the "<" at the
        // start.
        assertTrue(page.toString(), page.size() == 1 && page.get(0).startsWith("err <"));
        assertEquals(Arrays.asList("err not found"), post(root + "nowhere", false));
    }

    private List<String> post(String url, boolean withApp) {
        List<String> got = new ArrayList<>();
        // An array so the anonymous callback can set it; the list is read only after waitFor sees
        // it true.
        boolean[] done = {false};
        PostRequest<String> request = OkGo.<String>post(url);
        if (withApp) {
            // Both parameters or none; the false case brings the server's refusal.
            request.params("appId", "app").params("appKey", "key");
        }
        request.execute(new MyCallback() {
            @Override
            public void onSuccess(String data) {
                got.add("ok " + data);
            }

            @Override
            public void onError(int code, String msg) {
                got.add("code " + code);
                // Calls MyCallback's own handling, so the plain onError also fires and is
                // recorded.
                super.onError(code, msg);
            }

            @Override
            public void onError(String msg) {
                got.add("err " + msg);
            }

            @Override
            public void onMsg(String msg) {
                got.add("msg " + msg);
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return got;
    }
}
