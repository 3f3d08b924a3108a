/*
 * Checks that login and pay result objects serialize into the JSON that Unity receives, by sending
 * each one and reading back the last message for its SDKCallbackManager target.
 */
package com.taltanor.qynlib.data;

import static com.taltanor.qynlib.UnityTestSupport.lastUnityJson;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultDataTest {
    @Test
    public void loginAndPayResultsReachUnity() throws Exception {
        GameLoginResData login = new GameLoginResData("uid-7", "tk-9");
        login.SetExtendData("channel", "qq");
        login.SendToUnity();
        JSONObject json = lastUnityJson("SDKCallbackManager.OnLoginResult");
        assertEquals("uid-7", json.getString("uid"));
        assertEquals("tk-9", json.getString("token"));
        // Extend data travels as a JSON string inside the message, so it is parsed a second time
        // to reach the channel key.
        assertEquals("qq", new JSONObject(json.getString("extend")).getString("channel"));

        GamePayResData pay = new GamePayResData();
        pay.Code = 2;
        pay.SendToUnity();
        // The pay result keeps the field name Code exactly as written.
        assertEquals(2, lastUnityJson("SDKCallbackManager.OnPayResult").getInt("Code"));
    }
}
