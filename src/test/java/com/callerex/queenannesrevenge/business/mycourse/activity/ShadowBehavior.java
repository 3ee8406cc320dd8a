package com.callerex.queenannesrevenge.business.mycourse.activity;

import com.callerex.behavior.Behavior;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Keeps the behaviour records that the screens hand to Behavior.add. */
@Implements(Behavior.class)
public class ShadowBehavior {

    static final List<JsonObject> RECORDS = new ArrayList<>();

    @Implementation
    protected static void add(String behavior) {
        RECORDS.add(new Gson().fromJson(behavior, JsonObject.class));
    }

    /** Whether a record with this event code and object id was handed on. */
    static boolean committed(String code, String objectId) {
        for (JsonObject record : RECORDS) {
            if (code.equals(record.get("ec").getAsString())
                    && (objectId == null || record.has("eoid") && objectId.equals(record.get("eoid").getAsString()))) {
                return true;
            }
        }
        return false;
    }
}
