package com.cyvodex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;
import android.util.Base64;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.thinkingSdk.MessageBodyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The encryption round trip and an analytics message that survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionAndMessageStoreTest {

    @Test
    public void decryptGivesBackWhatEncryptWasGivenAndRefusesOtherText() {
        HGRiskControlSystemCenter center = HGRiskControlSystemCenter.getInstance();
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            longText.append("{\"event\":\"广告展示\",\"n\":").append(i).append('}');
        }
        for (String text : new String[]{"", "hello", longText.toString()}) {
            assertEquals(text, center.decrypt(center.encrypt(text)));
        }
        // zlib data that is not AES cipher text
        assertNull(center.decrypt(Base64.encodeToString(ZLibUtils.compress("abc".getBytes()), Base64.NO_WRAP)));
    }

    @Test
    public void aQueuedMessageComesBackIntactAfterARestart() throws Exception {
        JSONObject json = new JSONObject()
                .put("count", 3)
                .put("price", 1.5)
                .put("nested", new JSONObject().put("k", "v"))
                .put("list", new JSONArray().put(1).put("two"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MessageBodyManager.getInstance().PushEventMessage("restart_check", json);

        Field instance = MessageBodyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            JSONArray messages = MessageBodyManager.getInstance().getMessages(50);
            JSONObject message = messages.getJSONObject(messages.length() - 1);
            assertEquals("restart_check", message.getString("eventName"));
            JSONObject restored = message.getJSONObject("json");
            assertEquals(3, restored.get("count"));
            assertEquals(1.5, restored.getDouble("price"), 0);
            assertEquals("v", restored.getJSONObject("nested").getString("k"));
            assertEquals("[1,\"two\"]", restored.getJSONArray("list").toString());
        } finally {
            MessageBodyManager.getInstance().removeMessages(Integer.MAX_VALUE);
            instance.set(null, null);
        }
    }
}
