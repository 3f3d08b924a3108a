/*
 * Checks how SDKInterface routes calls to a registered agent: the recording lambda captures every
 * function name and JSON argument and returns whether the call was handled. Handled calls leave no
 * ReceiveFunctionResult message, while unhandled ones make SDKInterface report E_NOT_IMPLEMENT
 * back to Unity.
 */
package com.taltanor.qynlib.sdk;

import static com.taltanor.qynlib.UnityTestSupport.lastUnityJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKInterfaceTest {
    /**
     * JUnit builds a new test instance for each test method, so these lists start empty in every
     * test.
     */
    private final List<String> functions = new ArrayList<>();
    private final List<JSONObject> args = new ArrayList<>();

    private void initAgent(boolean implemented) {
        SDKInterface.InitAgent((function, json) -> {
            functions.add(function);
            args.add(json);
            return implemented;
        });
    }

    @Test
    public void agentGetsAppOpenAndCalls() throws Exception {
        initAgent(true);
        // InitAgent itself makes the first agent call, SubmmitData with the App_Open event type,
        // before any SendCall.
        assertEquals(Def.SDKFunctions.SubmmitData, functions.get(0));
        assertEquals(Def.SubmmitDataEvent.App_Open, args.get(0).getInt(Def.SubmmitDataEvent.event_type_key));

        // The JSON starts with a byte order mark, which must be tolerated; g_id is read back under
        // Def.ArgsKey.good_id.
        SDKInterface.SendCall(Def.SDKFunctions.Pay, "\ufeff{\"g_id\":\"gem\"}");
        SDKInterface.SendCall(Def.SDKFunctions.Logout, null);
        assertEquals(Def.SDKFunctions.Pay, functions.get(1));
        assertEquals("gem", args.get(1).getString(Def.ArgsKey.good_id));
        // A null argument string reaches the agent as an empty JSON object, not null.
        assertEquals(0, args.get(2).length());
        assertNull(lastUnityJson("SDKCallbackManager.ReceiveFunctionResult"));
        // Text that cannot be parsed makes ParseJson return null instead of throwing.
        assertNull(SDKInterface.ParseJson("not json"));
    }

    @Test
    public void unimplementedCallReturnsNotImplement() throws Exception {
        initAgent(false);
        SDKInterface.SendCall(Def.SDKFunctions.ShowPrivacy, "{}");
        JSONObject result = lastUnityJson("SDKCallbackManager.ReceiveFunctionResult");
        assertEquals(Def.SDKFunctions.ShowPrivacy, result.getString("function"));
        assertEquals(Def.E_NOT_IMPLEMENT, result.getInt("error_code"));
        // The result field is itself a JSON string holding the msg text, so it is parsed a second
        // time.
        assertEquals("interface is not implement", new JSONObject(result.getString("result")).getString("msg"));
    }
}
