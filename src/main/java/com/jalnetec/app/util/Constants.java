package com.jalnetec.app.util;

public class Constants {

    public static final int MAX_GROUP_MEMBERS = 50;

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.fenrotro.jalnetec";

    // Value of a download in MinChatUser's progress map while the file is being fetched
    public static final String status_progress = "progress";

    // The texts the chat screen encrypts for media messages; the chat list shows a label for each
    public static final String picture_message = "[Picture message]";
    public static final String video_message = "[Video message]";
    public static final String audio_message = "[Audio message]";
    public static final String location_message = "[Location message]";

    // Seconds a username stays valid, by uservalididtycode: hour, day, week, month, year.
    // Any other code, such as the "5" written when a user is deleted, has expired.
    public static final long[] VALIDITY_SECONDS = {3600, 86400, 604800, 2592000, 31536000};
}
