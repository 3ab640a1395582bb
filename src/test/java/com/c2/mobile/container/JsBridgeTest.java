/*
 * Registers a module named "echo", opens a page in the web view activity and makes bridge calls of
 * the form "module.method" with JSON params. The expected results show that a params entry naming
 * a callback becomes a JavaScript call of that name, with every argument JSON-encoded.
 */
package com.c2.mobile.container;

import static com.c2.mobile.container.BridgeTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.c2.mobile.container.jsbridge.C2JsBridgeMethod;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeAdditional;
import com.c2.mobile.container.jsbridge.jsobject.C2JsBridgeMap;
import com.c2.mobile.container.plugins.C2MicroContainerPlugins;
import com.c2.mobile.container.plugins.module.C2AbsJsModule;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    public static class EchoModule extends C2AbsJsModule {
        @Override
        public String getModuleName() {
            return "echo";
        }

        @C2JsBridgeMethod
        public void plain(C2JsBridgeMap map) {
            // Passes a string, a number, a boolean, a nested map, a JSONArray, a list holding a
            // plain object and null. The expected text shows how each is encoded, with the object
            // written as its field and inner quotes escaped.
            map.getCallback("onSuccess").apply(map.getString("text"), map.getInt("n"), map.getBoolean("flag"),
                    map.getJsBridgeMap("obj"), new JSONArray().put(1), Collections.singletonList(new Bean()), null);
        }

        @C2JsBridgeMethod
        public void withAdditional(C2JsBridgeMap map, C2JsBridgeAdditional additional) {
            // The expected "bad(true,null,null,\"null\")" shows that openPage sets no appId, that
            // an absent key reads as null, and that a key holding JSON null reads as the string
            // "null".
            map.getCallback("onFail").apply(additional.getmContext() instanceof Activity, additional.getAppId(), map.getString("none"), map.getString("nil"));
        }

        public void notMarked(C2JsBridgeMap map) {
            map.getCallback("onSuccess").apply();
        }
    }

    static class Bean {
        String name = "b\"1";
    }

    @Test
    public void callsReachModuleMethodsByNameAndAnswerWithJson() {
        C2MicroContainerPlugins.getInstance().registerModule(new EchoModule());
        Activity page = BridgeTestSupport.openPage("https://exam-api.example/files/page.html");
        assertEquals("ok(\"a'\\\"b\",7,true,{\"k\":[1]},[1],[{\"name\":\"b\\\"1\"}],null)", call(page, "echo.plain",
                "{\"text\":\"a'\\\"b\",\"n\":7,\"flag\":true,\"obj\":{\"k\":[1]},\"onSuccess\":\"ok\"}"));
        assertEquals("bad(true,null,null,\"null\")", call(page, "echo.withAdditional", "{\"nil\":null,\"onFail\":\"bad\"}"));

        // A fresh page makes lastJs start at null; otherwise each assertNull below would see the
        // JavaScript of the calls above.
        page = BridgeTestSupport.openPage("https://exam-api.example/files/page.html"); // unknown ones do nothing
        assertNull(call(page, "nothing.plain", "{\"onSuccess\":\"ok\"}"));
        assertNull(call(page, "echo.missing", "{\"onSuccess\":\"ok\"}"));
        assertNull(call(page, "echo.notMarked", "{\"onSuccess\":\"ok\"}"));
        // A name with no method part, and params that are not JSON, are expected to run nothing
        // either.
        assertNull(call(page, "echo", "{\"onSuccess\":\"ok\"}"));
        assertNull(call(page, "echo.plain", "not json"));
    }
}
