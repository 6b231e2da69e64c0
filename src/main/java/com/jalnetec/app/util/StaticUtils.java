/*
 * Static helpers for a chat client: shaping chat-bubble bitmaps, small string and JSON
 * conversions, Realm and Firebase lookups of users, OneSignal push sends, rewriting the current
 * user's record in the Firebase "User" node, switching the backend observers on and off, and time
 * arithmetic for media playback. Most methods read the signed-in user from the MinChatUser
 * singleton, so they expect a user to be loaded first. enableObservers and disableObservers work
 * as a pair around a session. deleteUserFromDevice ends a session by writing a deleted record,
 * clearing local state and opening the login screen.
 */
package com.jalnetec.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v4.app.ShareCompat;
import android.util.Log;

import com.jalnetec.app.activity.JalnetecApplication;
import com.jalnetec.app.activity.LoginActivity;
import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.activity.util.Message;
import com.jalnetec.app.activity.util.User;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.Cryptor;
import com.jalnetec.app.backend.GroupMemberDetails;
import com.jalnetec.app.backend.Groups;
import com.jalnetec.app.backend.RecentMessages;
import com.jalnetec.app.backend.Recents;
import com.jalnetec.app.backend.UserBlocked;
import com.jalnetec.app.backend.Users;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.realm.DBUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.fenrotro.jalnetec.R;

import io.realm.Realm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one preference key, and keeps no state of its own.
 */
public class StaticUtils {

    /**
     * Masks the bitmap into a speech-bubble shape: direct 0 puts a 15 px pointer on the right and
     * 1 puts it on the left. Any other value draws no mask, so the result is fully transparent.
     * For a 100x40 bitmap with direct 0, the body covers x 0..85 and the pointer is the triangle
     * (85,10), (100,20), (85,30).
     */
    static public Bitmap clipit(Bitmap bitmapimg, int direct) {
        Bitmap output = Bitmap.createBitmap(bitmapimg.getWidth(),
                bitmapimg.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();


        // LightingColorFilter multiplies each pixel's RGB by the blue color, which zeroes red and
        // green, and then adds 1 to blue. The same paint later draws the bitmap, so the visible
        // output carries only the source's blue channel.
        ColorFilter filter = new LightingColorFilter(Color.BLUE, 1);
        paint.setColorFilter(filter);
        Rect rect = new Rect(0, 0, bitmapimg.getWidth(), bitmapimg.getHeight());
        Canvas canvas = new Canvas(output);
        // Bubble shape with the pointer on the right side
        if (direct == 0) {
            // The mask is drawn with the paint's default opaque color; only its alpha matters for
            // the SRC_IN step below.
            canvas.drawRect(0, 0, bitmapimg.getWidth()-15, bitmapimg.getHeight(), paint);

            Path path = new Path();
            path.moveTo(bitmapimg.getWidth()-15, 10);
            path.lineTo(bitmapimg.getWidth(), 20);
            path.lineTo(bitmapimg.getWidth()-15, 30);
            // Returning to the start point closes the triangle so drawPath fills it with the
            // paint's default fill style.
            path.lineTo(bitmapimg.getWidth()-15, 10);

            canvas.drawPath(path, paint);
        }
        // Bubble shape with the pointer on the left side
        if (direct == 1) {
            canvas.drawRect(15, 0, bitmapimg.getWidth(), bitmapimg.getHeight(), paint);
            Path path = new Path();
            path.moveTo(15, 10);
            path.lineTo(0, 20);
            path.lineTo(15, 30);
            path.lineTo(15, 10);
            canvas.drawPath(path, paint);
        }
        // SRC_IN keeps source pixels only where the mask is already opaque, so it must be set
        // after both mask shapes are drawn. Setting it earlier would make the mask itself draw
        // nothing onto the empty canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Using the same rect for source and destination copies the bitmap at full size without
        // scaling.
        canvas.drawBitmap(bitmapimg, rect, rect, paint);
        return output;
    }

    /**
     * Returns the trimmed input whenever it is not null, even when trimming leaves it empty.
     * Otherwise it returns forceInput, or "" if that is null too. Examples: ("  ann ", "x") gives
     * "ann", (null, "x") gives "x", and (null, null) gives "".
     */
    public static String checkNil(String inputString, String forceInput)
    {
        if(inputString == null)
        {
            if(forceInput == null)
            {
                forceInput = "";
            }

        }
        else
        {
            inputString = inputString.trim();

            if(inputString != null)
            {
                forceInput = inputString;

            }
        }

        return forceInput;
    }

    /**
     * Works only on Map values such as Firebase snapshot values. Anything else fails the cast, the
     * error is swallowed and null is returned, so callers must handle a null result.
     */
    public static JSONObject getJsonFromObject(Object inputObj){
        JSONObject jsonobj = null;
        try{
            jsonobj = new JSONObject((HashMap) inputObj);

        }catch(Throwable tx){
        }
        return jsonobj;
    }

    /**
     * Builds and shows a dialog with a single neutral OK button whose handler only dismisses it;
     * nothing is reported back to the caller.
     */
    public static void showAlertMessageOnViewController(Activity activity, String message,String title){
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Tells whether a DBFriends row with the given objectId exists in the default Realm. After
     * close only the null test is used, so no managed object is read once the Realm is closed.
     */
    public static Boolean checkContactAvailability(String objectd){
        Realm realm = Realm.getDefaultInstance();
        DBFriends request =  realm.where(DBFriends.class).equalTo("objectId",objectd).findFirst();
        realm.close();
        if(request != null){
            return true;
        }
        return false;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters long. If MD5 is unavailable, the input comes back unchanged.
     */
    public final static String md5HashOfString(String p) {

        String original = p;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(original.getBytes());

            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer(32);

            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always gives
                // exactly two digits; for example, byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }

            System.out.println("original:" + original);
            System.out.println("digested(hex):" + sb.toString());

            p = sb.toString();

        } catch (NoSuchAlgorithmException e) {
        }

        return p;
    }

    /**
     * Sends one OneSignal notification to a single player id. Null or empty ids are skipped
     * silently, a JSON error drops the send without notice, and the result is only logged.
     */
    public static void SendPushNotificationForContacts(String receiverOneSignalId,String Text){
        if(receiverOneSignalId != null && !receiverOneSignalId.equalsIgnoreCase("")){
            try {
                ArrayList<String> playerIds = new ArrayList<>();
                playerIds.add(receiverOneSignalId);
                JSONObject contents = new JSONObject();
                contents.put("en", Text);
                // Builds {"contents":{"en":Text},"include_player_ids":[id]}, the request body that
                // OneSignal.postNotification takes.
                JSONObject notificationContent = new JSONObject();
                notificationContent.put("contents", contents);
                notificationContent.put("include_player_ids", new JSONArray(playerIds));
                OneSignal.postNotification(notificationContent, new OneSignal.PostNotificationResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.e("success", response.toString());
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        Log.e("failure", response.toString());
                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Picks recipients and wording from the message's chat type. For any chat type other than
     * "group", the text is the sender's real name plus a per-type phrase and goes to the contact
     * found by the lowercased name. For groups, the text is only a type label and goes to each
     * member whose DBUser record has a OneSignal id. An unknown type leaves just the name in
     * direct chats and an empty text in groups.
     */
    public static void SendPushNotificationForMessages(Message message,String name){
        String type = message.getType();
        // The sender name always comes from the signed-in user, not from the message.
        String text = MinChatUser.getInstance().getCurrentUser().getNamereal();
        String groupId = message.getGroupId();
        String chattype = message.getChattype();
        Resources res = JalnetecApplication.getContext().getResources();
        if(!chattype.equalsIgnoreCase("group")){
            String messagesend = text;
            if(type.equalsIgnoreCase("text")){
                messagesend = messagesend + " " + res.getString(R.string.sent_a_message_text);
            }else if(type.equalsIgnoreCase("picture")){
                messagesend = messagesend + " " + res.getString(R.string.sent_a_message_picture);
            }else if(type.equalsIgnoreCase("video")){
                messagesend = messagesend + " " + res.getString(R.string.sent_a_message_video);
            }else if(type.equalsIgnoreCase("audio")){
                messagesend = messagesend + " " + res.getString(R.string.sent_a_message_audio);
            }else if(type.equalsIgnoreCase("location")){
                messagesend = messagesend + " " + res.getString(R.string.sent_a_message_location);
            }
            // The lookup key is lowercased, matching how getUserDetails queries user names.
            DBFriends user = Contacts.getUserbyName(name.toLowerCase());
            if(user != null){
                if(user.getOneSignalId() != null && !user.getOneSignalId().equalsIgnoreCase("")){
                    SendPushNotificationForContacts(user.getOneSignalId(),messagesend);
                }
            }
        }else {
            DBGroup dbgroup = Groups.getInstance().getGroupbyId(groupId);
            if(dbgroup != null){
                String messagesend = "";
                if(type.equalsIgnoreCase("text")){
                    messagesend = messagesend + res.getString(R.string.text_txt);
                }else if(type.equalsIgnoreCase("picture")){
                    messagesend = messagesend + res.getString(R.string.image_text);
                }else if(type.equalsIgnoreCase("video")){
                    messagesend = messagesend + res.getString(R.string.video_text);
                }else if(type.equalsIgnoreCase("audio")){
                    messagesend = messagesend + res.getString(R.string.audio_text);
                }else if(type.equalsIgnoreCase("location")){
                    messagesend = messagesend + res.getString(R.string.location_text);
                }
                // The member list is parsed from the group's JSON members detail; a member missing
                // from the local Users cache gets no push.
                ArrayList<GroupMemberDetails> arrayMembers = getGroupMembersDetails(dbgroup.getMembersdetail());
                for(GroupMemberDetails detail : arrayMembers){
                    DBUser user = Users.getInstance().getUserbyId(detail.getObjectId());
                    if(user != null){
                            if(user.getOneSignalId() != null && !user.getOneSignalId().equalsIgnoreCase("")){
                                SendPushNotificationForContacts(user.getOneSignalId(),messagesend);
                            }
                    }
                }
            }
        }
    }

    /**
     * Returns the first character uppercased, or "" for an empty name; name must not be null.
     */
    public static String getFirstCharacterFromName(String name){
        String firstChar = "";
        if(name.length() > 0){
            firstChar = name.substring(0,1);
        }
        return firstChar.toUpperCase();
    }

    /**
     * Looks up users whose "name" child equals the lowercased user name, reading once. A
     * successful read reaches userAvailable through getJsonFromObject, so the callback can receive
     * null when the value is absent or not a map. Only a cancelled read calls
     * failedToGetUserDetail.
     */
    public static void getUserDetails(String userName, final FCallBack.ValidateUserAvailability callback){
        FirebaseDatabase mRealTimeDatabase = FirebaseDatabase.getInstance();
        DatabaseReference mDatabaseReference = mRealTimeDatabase.getReference().child("User");
        Query query = mDatabaseReference.orderByChild("name").equalTo(userName.toLowerCase());

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                callback.userAvailable(StaticUtils.getJsonFromObject(snapshot.getValue()));
            }
            @Override
            public void onCancelled(DatabaseError e) {
                callback.failedToGetUserDetail();
            }
        });
    }

    /**
     * Key under which the device's OneSignal id is stored in the "dispeerapp" preferences.
     */
    public static final String PREFERENCE_KEY_ONESIGNAL_ID = "PREFERENCE_KEY_ONESIGNAL_ID";
    public static void setOnsignalUserId(Context context, String oneSignalUserId) {
        // apply writes to disk asynchronously, but a read straight afterwards still sees the new
        // value because the in-memory preferences change at once.
        getSharedPreferences(context).edit().putString(PREFERENCE_KEY_ONESIGNAL_ID, oneSignalUserId).apply();
    }
    public static String getOnsignalUserId(Context context) {
        // Defaults to "", so callers get an empty string rather than null when no id was saved.
        String userId = getSharedPreferences(context).getString(PREFERENCE_KEY_ONESIGNAL_ID, "");
        return (userId == null ? "" : userId);
    }
    /**
     * Every preference helper here goes through this one private file, so all their keys share one
     * namespace.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("dispeerapp", Activity.MODE_PRIVATE);
    }

    /**
     * Decodes a JSON array of member objects into GroupMemberDetails using Gson. If the text is
     * not valid JSON, or an element is not an object, parsing stops and the members read so far
     * are returned. The returned list can therefore be partial or empty.
     */
    public static ArrayList<GroupMemberDetails> getGroupMembersDetails(String membersdetails){
        ArrayList<GroupMemberDetails> arraymembersdetails = new ArrayList<>();
        try {
            JSONArray membersArray = new JSONArray(membersdetails);
            for(int  i = 0; i <membersArray.length(); i++){
                JSONObject memberJson = membersArray.getJSONObject(i);
                Gson gson = new Gson();
                GroupMemberDetails object = gson.fromJson(memberJson.toString(), GroupMemberDetails.class);
                if(object != null){
                    arraymembersdetails.add(object);
                }
            }
        } catch (JSONException e) {
        }
        return arraymembersdetails;
    }

    /**
     * Splits a comma-separated id list without trimming. "a,b,c" gives [a, b, c], "a,,b" keeps an
     * empty entry, "a,b," drops the trailing empty one, and "" yields a single empty string.
     */
    public static ArrayList<String > getGroupMembers(String members){
        ArrayList<String> arraymembers = new ArrayList<String >(Arrays.asList(members.split(",")));
        return arraymembers;
    }

    /**
     * Starts the live listeners for contacts, recent messages, groups, users and blocked users,
     * then starts the user timer. Call it once after a user is loaded, paired with
     * disableObservers.
     */
    public static void enableObservers(){
        ContactSystem.getInstance().createObservers();
        RecentMessages.getInstance().initObservers();
        Groups.getInstance().initObservers();
        Users.getInstance().initObservers();
        UserBlocked.getInstance().initObservers();
        MinChatUserTimer.getInstance().triggerTimer();
    }

    /**
     * Tears down the same listeners but leaves the user timer running, so a caller ending the
     * session stops it separately, as deleteUserFromDevice does.
     */
    public static void disableObservers(){
        ContactSystem.getInstance().cleanUp();
        RecentMessages.getInstance().cleanUp();
        Groups.getInstance().clearAllInstances();
        Users.getInstance().cleanUp();
        Groups.getInstance().cleanUp();
        UserBlocked.getInstance().cleanUp();
    }

    /**
     * Stamps the current user as the sender, then decrypts the text. Only inside the callback is
     * the plaintext stored as the chat's last message and passed to SendPushNotification. Both
     * therefore see decrypted text and run only after decryption finishes.
     */
    public static void sendLastMessage(final Message message){
        message.setSenderId(MinChatUser.getInstance().getCurrentId());
        message.setSenderRealName(MinChatUser.getInstance().getCurrentUser().getNamereal());
        Cryptor.decryptText(message.getText(), "", new FCallBack.DecryptTextCallback() {
            @Override
            public void decryptedOutput(String output) {
                message.setText(output);
                Recents.updateLastMessage(message);
                SendPushNotification(message);
            }
        });
    }

    public static void SendPushNotification(Message message){
    }

    /**
     * Builds a "#rrggbb" string from 24 random bits. Digits are written lowest nibble first, so n
     * = 0x12ABCD gives "#dcba21"; the reversal keeps the result uniformly random.
     */
    public static String generateColor(Random r) {
        char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] s = new char[7];
        // The upper bound 0x1000000 is exclusive, so n is 0..0xFFFFFF and the six nibbles use it
        // up exactly.
        int n = r.nextInt(0x1000000);
        s[0] = '#';
        for (int i=1; i<7; i++) {
            s[i] = hex[n & 0xf];
            n >>= 4;
        }
        return new String(s);
    }

    /**
     * Ends the session on this device: it stops the timer and overwrites the user's Firebase
     * record as deleted. Once a read of the User node returns, it removes the local user, disables
     * observers and opens LoginActivity.
     */
    public static void deleteUserFromDevice(final Context mContext){
        MinChatUserTimer.getInstance().stopTimer();
        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference mDatabaseReference = mDatabase.getReference("User");
        // The record is rebuilt from scratch rather than read back. Only the name fields and id
        // carry over, and the permission and timestamp fields are set to "0".
        final User user = new User();
        user.setChatpermision("0");
        user.setAutodeletechat("0");
        user.setAutodeletecontact("0");
        Long tsLong = MinChatUserTimer.getInstance().getlocalutcTimestamp();
        user.setLastactivity(tsLong.toString());
        user.setTimestamputc("0");
        user.setTimestampserver("0");
        user.setTimezone(TimeZone.getDefault().getID());
        user.setUservalididtycode("5");
        user.setUservalididtydesc("");
        user.setUserdeletestatus("1");
        user.setName(MinChatUser.getInstance().getCurrentUser().getName());
        user.setNamereal(MinChatUser.getInstance().getCurrentUser().getNamereal());
        user.setNickname(MinChatUser.getInstance().getCurrentUser().getNickname());
        user.setGroupenotificationstate("1");
        user.setGroupnotification("Note");
        user.setMessagenotificationstate("1");
        user.setMessagenotification("Note");
        // The push helpers in this class skip empty OneSignal ids, so this user gets no more
        // pushes from them.
        user.setOneSignalId("");
        user.setUserStatus("away");
        user.setObjectId(MinChatUser.getInstance().getCurrentId());
        // setValue replaces the whole child, so any field left unset on user is absent from the
        // stored record.
        mDatabaseReference.child(user.getObjectId()).setValue(user);

        // The single read of the whole User node serves only as the signal to finish. If the read
        // is cancelled, local data and observers stay in place and the login screen is not shown.
        mDatabase.getReference("User").addListenerForSingleValueEvent(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Users.deleteCurrentuser();
                StaticUtils.disableObservers();
                // A null context still clears local state but skips the navigation.
                if(mContext != null){
                    Intent mIntent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(mIntent);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Rewrites the current user's record from the cached DBCurrentUser, changing one field chosen
     * by settingsCode: 1 validity code, 2 chat permission, 3 auto-delete chat, 4 auto-delete
     * contact, 5 status, 6 OneSignal id. Any other code writes the copy with only the
     * always-refreshed fields changed. For example, (5, "online", cb) stores status "online".
     */
    public static void updateUserSettings(int settingsCode, String values, final FCallBack.UserInfoUpdates callback){
        DBCurrentUser currentuser = MinChatUser.getInstance().getCurrentUser();
        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference mDatabaseReference = mDatabase.getReference("User");
        final User user = new User();
        user.setChatpermision(currentuser.getChatpermision());
        user.setAutodeletechat(currentuser.getAutodeletechat());
        user.setAutodeletecontact(currentuser.getAutodeletecontact());
        // Last activity and timezone are refreshed on every call. The notification fields,
        // validity description and delete status are reset to fixed values, whatever they held
        // before.
        Long tsLong = MinChatUserTimer.getInstance().getlocalutcTimestamp();
        user.setLastactivity(tsLong.toString());
        user.setTimestamputc(currentuser.getTimestamputc());
        user.setTimestampserver(currentuser.getTimestampserver());
        user.setTimezone(TimeZone.getDefault().getID());
        user.setUservalididtycode(currentuser.getUservalididtycode());
        user.setUservalididtydesc("");
        user.setUserdeletestatus("0");
        user.setName(MinChatUser.getInstance().getCurrentUser().getName());
        user.setNamereal(MinChatUser.getInstance().getCurrentUser().getNamereal());
        user.setNickname(MinChatUser.getInstance().getCurrentUser().getNickname());
        user.setGroupenotificationstate("1");
        user.setGroupnotification("Note");
        user.setMessagenotificationstate("1");
        user.setMessagenotification("Note");
        user.setOneSignalId(MinChatUser.getInstance().getCurrentUser().getOneSignalId());
        user.setUserStatus(currentuser.getUserStatus());
        user.setObjectId(MinChatUser.getInstance().getCurrentId());

        switch (settingsCode){
            case 1:
                user.setUservalididtycode(values);
                // Changing the validity code also restarts its clock: the UTC timestamp becomes
                // the local time now and the server timestamp becomes "0".
                Long tslongs = MinChatUserTimer.getInstance().getlocalutcTimestamp();
                user.setTimestamputc(Long.toString(tslongs));
                user.setTimestampserver("0");
                break;
            case 2:
                user.setChatpermision(values);
                break;
            case 3:
                user.setAutodeletechat(values);
                break;
            case 4:
                user.setAutodeletecontact(values);
                break;
            case 5:
                user.setUserStatus(values);
                break;
            case 6:
                user.setOneSignalId(values);
                break;
        }
        mDatabaseReference.child(user.getObjectId()).setValue(user);
        // After the read returns, local copies are updated from the same user object that was
        // written, so local and remote state match. The callback is optional and is not called
        // when the read is cancelled.
        mDatabase.getReference("User").addListenerForSingleValueEvent(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Users.updateCurrentUser(user);
                MinChatUser.getInstance().setCurrentId(user.getObjectId());
                Users.updateCurrentLoggedInUser();
                if(callback != null){
                    callback.userInfoUpdated();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Returns true only when the file has an entry in the shared progress map whose value equals
     * Constants.status_progress, ignoring case. A missing key or any other state gives false.
     */
    public static Boolean validateFileDownloadInProgress(String fileName){
        if(MinChatUser.getInstance().getDictProgress().containsKey(fileName)){
            String progress = MinChatUser.getInstance().getDictProgress().get(fileName);
            if(progress.equalsIgnoreCase(Constants.status_progress))
                return true;
        }
        return false;
    }

    /**
     * Removing the key makes validateFileDownloadInProgress report false for this file again.
     */
    public static void removeFileDownoadKey(String fileName){
        if(MinChatUser.getInstance().getDictProgress().containsKey(fileName))
            MinChatUser.getInstance().getDictProgress().remove(fileName);
    }

    /**
     * Opens the system share chooser with plain text holding the current user's name and the store
     * URL.
     */
    public static void shareUsrename(final Activity activity){
        String name = MinChatUser.getInstance().getCurrentUser().getName();
        String url = Constants.PLAY_STORE_URL;

        ShareCompat.IntentBuilder
                .from(activity)
                .setText("Please find my username\n\n" + name + "\n\n" + url)
                .setType("text/plain")
                .startChooser();
    }

    /**
     * Formats milliseconds as m:ss, or as h:mm:ss when the duration is at least one hour. Example:
     * 3,725,000 gives hours 1, minutes 2 and seconds 5, so "1:02:05"; 65,000 gives "1:05".
     */
    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // The remainder is taken before the cast and is below 3,600,000, so it always fits in an
        // int.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            // Minutes are zero-padded only in the hours form, so 1 hour 5 minutes reads "1:05:.."
            // while 5 minutes alone reads "5:..".
            finalTimerString = hours + ":" + (minutes < 10 ? "0" : "");
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Returns the played share as a whole percent, truncated. For example, 30,000 of 120,000 ms
     * gives 25, and 59,900 of 120,000 gives 49.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        double currentSeconds = currentDuration / 1000.0;
        double totalSeconds = totalDuration / 1000.0;

        // calculating percentage
        percentage =((currentSeconds / totalSeconds) * 100);

        // return percentage
        return percentage.intValue();
    }

    /**
     * Maps a 0..100 seek position to milliseconds. The total is cut to whole seconds first, so the
     * result is always a multiple of 1000. Example: progress 25 with 125,500 ms uses 125 s, giving
     * 31.25, truncated to 31, so 31,000.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

}
