/*
 * Groups the callback interfaces that async work uses to report back: user lookup, user info
 * updates, decrypted text, file or audio download state, and fetched recents or members.
 */
package com.jalnetec.app.activity.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface FCallBack {

    interface ValidateUserAvailability {
        void userAvailable(JSONObject user);
        void failedToGetUserDetail();
    }

    interface UserInfoUpdates {
        void userInfoUpdated();
    }

    interface DecryptTextCallback {
        void decryptedOutput(String decryptedText);
    }

    interface FileAudioDownloadStatus {
        void downloadInProgress();
        void downloadDone();
        void downloadFailed();
    }

    interface FetchRecents {
        void fetchRecents(List<JSONObject> array);
    }

    interface FetchMembers {
        /**
         * The list is a raw ArrayList, so its element type is unchecked and callers must cast each
         * item.
         */
        void fetchMembers(ArrayList array);
    }
}
