package com.onesignal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Test access to the OneSignal stand-in's outbox. */
public class TestOutbox {

    public static List<JSONObject> sent() {
        return new ArrayList<>(OneSignal.sent);
    }

    public static void clear() {
        OneSignal.sent.clear();
    }
}
