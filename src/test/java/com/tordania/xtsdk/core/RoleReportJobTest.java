/*
 * Sends SubmitInfo for five subTypes after entering the game and checks the Gamerole/index
 * requests. login, create and upLv each add one request, with upload types 2, 3 and 4. logout and
 * enterServer add none. sent counts the requests expected so far, so each case checks the running
 * total rather than the whole list.
 */
package com.tordania.xtsdk.core;

import static org.junit.Assert.assertEquals;

import com.prisano.djsd.AppTestBase;
import com.wellavan.sdk.SDKMgs;

import org.junit.Test;

import java.util.Map;

/** The page's SubmitInfo posts the role for login/create/upLv only. */
public class RoleReportJobTest extends AppTestBase {
    @Test
    public void subTypesMapToUploadTypes() {
        enterGame();
        String[][] cases = {{"login", "2"}, {"create", "3"}, {"upLv", "4"}, {"logout", null}, {"enterServer", null}};
        int sent = 0;
        for (String[] c : cases) {
            SDKMgs.GetIns().SubmitInfo("{\"subType\":\"" + c[0] + "\",\"roleId\":\"r1\",\"roleName\":\"勇者\","
                    + "\"roleLevel\":12,\"serverId\":3,\"serverName\":\"三服\"}");
            if (c[1] != null) {
                // Copied into an effectively final local so the lambda can read it.
                int n = ++sent;
                waitFor(() -> server.requests("Gamerole/index").size() == n);
                Map<String, String> role = server.requests("Gamerole/index").get(n - 1);
                // The subType is the failure message, naming the case that went wrong.
                assertEquals(c[0], c[1], role.get("uploadType"));
                assertEquals("勇者", role.get("roleName"));
                assertEquals("12", role.get("roleLevel"));
            } else {
                settle();
                // No new request: the count stays at what the earlier cases sent.
                assertEquals(c[0], sent, server.requests("Gamerole/index").size());
            }
        }
    }
}
