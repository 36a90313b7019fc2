/*
 * Builds CustomEventInfo objects directly and checks the JSON each constructor writes. That covers
 * the event_type for each kind of event, the value types, the reserved names for session and crash
 * events, and the level and ad fields. Two smaller tests cover the oaid getter and the EncryptUtil
 * round trip.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.model.CustomEventInfo;
import com.velsavex.statistics.utils.EncryptUtil;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {
    @Test
    public void eachEventTypeWritesItsOwnFields() throws Exception {
        JSONObject named = new CustomEventInfo("open").toJsonData();
        assertEquals("open", named.getString("event_key"));
        // A bare name gives event_type 2 with no value, but still a time.
        assertEquals(2, named.getInt("event_type"));
        assertFalse(named.has("event_value"));
        assertTrue(named.has("time"));

        JSONObject number = new CustomEventInfo("coins", 5).toJsonData();
        // Numbers are sent as strings and tagged value type 1; strings are type 2, and maps are
        // type 3, kept as a nested object.
        assertEquals("5", number.getString("event_value"));
        assertEquals(1, number.getInt("event_value_type"));
        assertEquals(2, new CustomEventInfo("skin", "red").toJsonData().getInt("event_value_type"));
        Map<String, Object> item = new HashMap<>();
        item.put("item", "sword");
        JSONObject json = new CustomEventInfo("buy", item).toJsonData();
        assertEquals("sword", json.getJSONObject("event_value").getString("item"));
        assertEquals(3, json.getInt("event_value_type"));

        // Set first because the session event copies sessionId when it is built.
        YwStatisticsUtils.sessionId = "s9";
        // This reserved name turns the event into type 4, sends its value as duration and drops
        // event_key.
        JSONObject session = new CustomEventInfo("sys_event_duration", 12).toJsonData();
        assertEquals(4, session.getInt("event_type"));
        assertEquals(12, session.getInt("duration"));
        assertEquals("s9", session.getString("session_id"));
        assertFalse(session.has("event_key"));

        Map<String, Object> error = new HashMap<>();
        error.put("error", "boom");
        error.put("error_stack", "at here");
        // The crash name gives type 1 and lifts the map's entries to top-level fields.
        JSONObject crash = new CustomEventInfo("sys_event_crash", error).toJsonData();
        assertEquals(1, crash.getInt("event_type"));
        assertEquals("at here", crash.getString("error_stack"));

        // Start carries the module but no duration. The three-argument success form carries its
        // third argument as the duration and has no module.
        JSONObject start = new CustomEventInfo(2, LevelStatus.START, 5, "boss").toJsonData();
        assertEquals("start", start.getString("status"));
        assertEquals("boss", start.getString("module"));
        assertFalse(start.has("duration"));
        JSONObject success = new CustomEventInfo(2, LevelStatus.SUCCESS, 5).toJsonData();
        assertEquals(5, success.getLong("duration"));
        assertFalse(success.has("module"));

        // Ad events are type 5, with lower-case names for the ad type and status.
        JSONObject ad = new CustomEventInfo(AdType.REWARD_VIDEO, AdStatus.AD_ID_REQUEST).toJsonData();
        assertEquals(5, ad.getInt("event_type"));
        assertEquals("reward_video", ad.getString("ad_type"));
        assertEquals("ad_id_request", ad.getString("ad_status"));
    }

    @Test
    public void mostlyZeroOaidsAreRejected() {
        YwStatisticsUtils.init(RuntimeEnvironment.getApplication());
        YwStatisticsUtils.setOaid("00000000-0000-0000-0000-000000000000");
        assertNull(YwStatisticsUtils.getOaid());
        YwStatisticsUtils.setOaid("7f3e9a1b-5c2d-4e8f-9a6b-3d1c20b4a5e6");
        assertEquals("7f3e9a1b-5c2d-4e8f-9a6b-3d1c20b4a5e6", YwStatisticsUtils.getOaid());
    }

    @Test
    public void decryptGivesBackWhatEncryptWrote() throws Exception {
        String secret = EncryptUtil.aesEncrypt("uid=1&channel=ld");
        // The ciphertext differs from the input, and decrypting restores the input exactly.
        assertNotEquals("uid=1&channel=ld", secret);
        assertEquals("uid=1&channel=ld", EncryptUtil.aesDecrypt(secret));
    }
}
