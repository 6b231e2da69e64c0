/*
 * Stand-in for OneSignal (a push server that can't be had here): this device's player id is kept
 * in SharedPreferences, and posted notifications go to an outbox that tests read. Answers come on
 * the main thread.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class OneSignal {
    // The server's outbox: every notification it accepted, in order.
    static final List<JSONObject> sent = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static Context context;

    public static Builder startInit(Context context) {
        OneSignal.context = context;
        return new Builder();
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        SharedPreferences preferences = context.getSharedPreferences("onesignal-standin", Context.MODE_PRIVATE);
        String id = preferences.getString("player_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("player_id", id).apply();
        }
        final String playerId = id;
        post(() -> handler.idsAvailable(playerId, null));
    }

    /**
     * Unlike OneSignal, which sends the notification to its server for delivery, this only checks
     * that player ids are given and keeps the notification in the sent list, so no device ever
     * receives it.
     */
    public static void postNotification(JSONObject notification, final PostNotificationResponseHandler handler) {
        JSONArray playerIds = notification.optJSONArray("include_player_ids");
        final JSONObject response = new JSONObject();
        try {
            if (playerIds != null && playerIds.length() > 0) {
                sent.add(notification);
                response.put("id", UUID.randomUUID().toString());
                response.put("recipients", playerIds.length());
                if (handler != null) {
                    post(() -> handler.onSuccess(response));
                }
            } else {
                response.put("errors", new JSONArray().put("no recipients"));
                if (handler != null) {
                    post(() -> handler.onFailure(response));
                }
            }
        } catch (JSONException e) {
            // Only thrown for null keys or non-finite numbers, which are not put here.
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static class Builder {

        Builder() {
        }

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        /**
         * Unlike OneSignal, whose init registers the device with its server and later calls the
         * handlers when notifications arrive, this does nothing, and every option and handler
         * passed to the Builder is ignored.
         */
        public void init() {
        }
    }

    public enum OSInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }
}
