/*
 * Holds one statistics event and turns it into JSON for upload. Each constructor sets the
 * eventType category and fills only the fields that category uses. Each one also derives an
 * eventId through EventKey and stamps the creation time. toJsonData picks the fields to emit from
 * eventType. Its last branch handles user events by the type tag "int", "string" or "json".
 */
package com.velsavex.statistics.model;

import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEventInfo {
    // 事件类型 1=crash 2=ct 3.关卡 4.会话时长 5.广告
    private int eventType = -1;
    private String eventId;
    private int intValue = 0;
    private String name;
    private String type;
    private String value;
    private Map<String, Object> objValue;
    /**
     * Creation time in epoch milliseconds; toJsonData writes it as "time" in every case.
     */
    public long time;
    /**
     * Only the name-only constructor sets it, and toJsonData does not read it.
     */
    private String postURL;

    //for level check
    private int levelNum;
    private LevelStatus levelStatus;
    private long levelDuration;
    private String module;

    //for ad
    private AdType adType;
    private AdStatus adStatus;
    private AdEventParameter adEventParameter;

    /**
     * Leaves eventType at -1 and every other field empty, so toJsonData falls to its last branch
     * and emits only "time".
     */
    CustomEventInfo() {
        time = System.currentTimeMillis();
    }

    public CustomEventInfo(int level, LevelStatus status, long duration) {
        eventType = 3; //关卡上报
        this.eventId = EventKey.getEventKey(level, status);
        levelNum = level;
        levelStatus = status;
        levelDuration = duration;
        this.time = System.currentTimeMillis();
    }

    /**
     * Same as the three-argument level form but also records a module name, which toJsonData
     * writes only when it is non-empty.
     */
    public CustomEventInfo(int level, LevelStatus status, long duration, String module) {
        eventType = 3; //关卡上报
        this.eventId = EventKey.getEventKey(level, status);
        levelNum = level;
        levelStatus = status;
        levelDuration = duration;
        this.module = module;
        this.time = System.currentTimeMillis();
    }

    /**
     * The type "0" matches none of the value branches in toJsonData, so no event_value is written.
     * Only event_key, event_value_type, event_type and time are emitted.
     */
    public CustomEventInfo(String name) {
        eventType = 2;  //用户
        this.type = "0";
        this.eventId = EventKey.getEventKey(name);
        this.postURL = "ae/v2/event";
        this.name = name;
        this.time = System.currentTimeMillis();
    }

    /**
     * The name must be non-null. "sys_event_duration" selects category 4, which
     * AppLifecycleCallbacks uses for the session total; any other name is a user event with an int
     * value.
     */
    public CustomEventInfo(String name, int value) {
        if (name.equals("sys_event_duration")) {
            eventType = 4; //系统会话上报id
        } else {
            eventType = 2;  //用户
        }
        this.type = "int";
        this.eventId = EventKey.getEventKey(name, value);
        this.name = name;
        this.intValue = value;
        this.time = System.currentTimeMillis();
    }

    public CustomEventInfo(String name, String value) {
        eventType = 2;  //用户
        this.type = "string";
        this.eventId = EventKey.getEventKey(name, value);
        this.name = name;
        this.value = value;
        this.time = System.currentTimeMillis();
    }

    /**
     * For "sys_event_crash" the map must hold "error" and "error_stack" entries, as
     * YwCrashExceptionManager builds it. Other names are user events whose map is sent as a JSON
     * object.
     */
    public CustomEventInfo(String name, Map value) {
        if (name.equals("sys_event_crash")) {
            eventType = 1; //系统崩溃上报id
        } else {
            eventType = 2;  //用户
        }

        this.type = "json";
        this.eventId = EventKey.getEventKey(name, value);
        this.name = name;
        this.objValue = value;
        this.time = System.currentTimeMillis();
    }

    public CustomEventInfo(AdType adType, AdStatus adStatus) {
        eventType = 5; //广告上报
        this.eventId = EventKey.getEventKey(adType, adStatus);
        this.adType = adType;
        this.adStatus = adStatus;
        this.time = System.currentTimeMillis();
    }

    /**
     * Branches are checked in order: duration (4), crash (1), level (3), ad (5), then the generic
     * branch. A JSONException gives an empty object rather than a partial one.
     */
    public JSONObject toJsonData() {
        try {
            JSONObject jsonData = new JSONObject();
            if (eventType == 4 && name.equals("sys_event_duration")) {
                jsonData.put("event_type", eventType);
                jsonData.put("duration", intValue);
                // The session id is read when serializing, not when the event was built.
                jsonData.put("session_id", YwStatisticsUtils.sessionId);

            } else if (eventType == 1 && name.equals("sys_event_crash")) {
                jsonData.put("event_type", eventType);
                // A map missing either key throws NullPointerException, which this method does not
                // catch.
                jsonData.put("error", objValue.get("error").toString());
                jsonData.put("error_stack", objValue.get("error_stack").toString());
            } else if (eventType == 3) {
                jsonData.put("event_type", eventType);
                jsonData.put("level_id", levelNum);
                jsonData.put("status", levelStatus.key);
                // Only FAIL and SUCCESS carry a duration; other statuses leave the key out.
                if (levelStatus == LevelStatus.FAIL || levelStatus == LevelStatus.SUCCESS) {
                    jsonData.put("duration", levelDuration);
                }
                if (!YwStatisticsUtils.isNullOrEmpty(module)) {
                    jsonData.put("module", module);
                }
            } else if (eventType == 5) {
                jsonData.put("event_type", eventType);
                jsonData.put("ad_type", adType.key);
                jsonData.put("ad_status", adStatus.key);
            } else {
                if (!YwStatisticsUtils.isNullOrEmpty(name)) {
                    jsonData.put("event_key", name);
                }

                // These compare by reference. They match because the constructors assign the same
                // string literals, which Java interns.
                if (type == "int") {
                    jsonData.put("event_value", Integer.toString(intValue));
                } else if (type == "string") {
                    jsonData.put("event_value", value);
                } else if (type == "json") {
                    jsonData.put("event_value", new JSONObject(objValue));
                }

                // Events that keep eventType -1 leave out both keys.
                if (eventType > -1) {
                    jsonData.put("event_value_type", YwStatisticsUtils.getCodeByValueType(type));
                    jsonData.put("event_type", eventType);
                }
            }

            jsonData.put("time", time);

            return jsonData;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }


}
