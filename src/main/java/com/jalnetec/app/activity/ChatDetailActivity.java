/*
 * Shows one conversation, private or group, described by a ChatModel parsed from the "jsonValue"
 * intent extra. It lists the conversation's messages from the local Realm store, sorted by
 * createdAt, and sends text, picture, video, audio and location messages. Each send method builds
 * a Message, writes it to Realm and refreshes the list, then writes the same fields as a map to
 * Firebase under Message/<groupId>/<objectId>; the last-message update and the push notification
 * follow only when that write completes. Media are first uploaded through the application's
 * TransferUtility, and the message is sent when the upload reports COMPLETED. The header shows a
 * private contact's expiry, online or last-seen status, or a group's member count, and the
 * activity registers itself with MinChatUser while it is alive.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.jalnetec.app.activity.util.ChatModel;
import com.jalnetec.app.activity.util.JalnetecRandomGen;
import com.jalnetec.app.activity.util.Message;
import com.jalnetec.app.activity.util.User;
import com.jalnetec.app.adapter.OpenChatAdapter;
import com.jalnetec.app.backend.AppManager;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.Cryptor;
import com.jalnetec.app.backend.GroupMemberDetails;
import com.jalnetec.app.backend.GroupMembers;
import com.jalnetec.app.backend.Groups;
import com.jalnetec.app.backend.Messages;
import com.jalnetec.app.backend.Recents;
import com.jalnetec.app.backend.UserBlocked;
import com.jalnetec.app.fragment.AttachmentFragment;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.realm.DBMessage;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.DateUtils;
import com.jalnetec.app.util.RandomString;
import com.jalnetec.app.util.StaticUtils;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stfalcon.chatkit.messages.MessageInput;
import com.fenrotro.jalnetec.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the three listener interfaces, onClick and onAddAttachments have empty bodies and onSubmit
 * only returns true, so messages are sent through onClickSend, onClickAttachment, onActivityResult
 * and getLocationDetail instead.
 */
public class ChatDetailActivity extends BaseActivityChat implements View.OnClickListener, MessageInput.InputListener, MessageInput.AttachmentsListener {
    private static final int REQUESTCODE_STORAGE_PERMISSION = 999999999;
    /**
     * Set in onCreate from the jsonValue extra; if that JSON fails to parse, the JSONException is
     * swallowed and model stays null, yet initControl and almost every later method dereference
     * it.
     */
    public ChatModel model = null;
    public String jsonValue = "";
    /**
     * Filled by fetchGroup and reloaded before each use in checkGroupUsers, updateTitleDetails and
     * validateMessageSendPermission; it is read only on the group-chat paths.
     */
    DBGroup dbgroup;
    ActionBar actionBar;
    /**
     * Null when the adapter is built in initControl; loadMessages replaces it with a live query
     * result and passes that to the adapter.
     */
    RealmResults<DBMessage> dbMessages = null;
    private Toolbar mToolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private OpenChatAdapter mChatDetailAdapter;
    private EditText msgEditText;
    private String receiverName;
    private TextView labelName, labelDetails;
    private TextView imgUser;
    private TextView send;
    private FirebaseDatabase mDatabase;
    private DatabaseReference mDatabaseReference;
    /**
     * Set to true whenever the expired label is shown; validateMessageSendPermission sets it back
     * to false after showing the expiry alert.
     */
    private Boolean userSessionexpiry;
    private String userStatus;
    private String lastSeen;
    /**
     * Filled from the local contact in validateUserExpiry and again from Firebase in
     * checkContactStatus; validateMessageSendPermission passes both to isUserExpired for private
     * chats.
     */
    private Integer validitycode;
    private double expiretime;
    private String messageOneSignalId;
    /**
     * The other user's notification settings, copied first from the local contact and then from
     * the Firebase user record.
     */
    private String receiverSound;
    private String receiverSoundState;
    /** Holds the messages the list shows; closed with the screen. */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the model must be parsed before initControl, because
        // initControl reads the group id, type and description from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_detail);
        // Runtime permission requests exist only from API 23. The request is asynchronous, so the
        // rest of setup goes on without waiting for the user's answer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
        // Throws if the intent carries no extras; the whole chat is described by this one JSON
        // string, which navigateToGroupInfo later re-serialises from the model.
        jsonValue = this.getIntent().getExtras().getString("jsonValue");
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }
        Gson gson = new Gson();
        try {
            // The string goes through JSONObject before Gson. Invalid JSON ends in the empty catch
            // below and leaves model null.
            JSONObject obj = new JSONObject(jsonValue);
            model = gson.fromJson(obj.toString(), ChatModel.class);
        } catch (JSONException e) {
        }
        initControl();

    }


    /**
     * Method to Initialize the recycler view and variables
     */
    private void initControl() {
        // The stored "Message" reference is not reused by the send methods, which each build their
        // own child reference from the group and message ids.
        mDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mDatabase.getReference("Message");
        recyclerView = (RecyclerView) findViewById(R.id.chatdetail);
        msgEditText = (EditText) findViewById(R.id.message_text);
        labelName = (TextView) findViewById(R.id.labelName);
        labelDetails = (TextView) findViewById(R.id.labelDetails);

        imgUser = (TextView) findViewById(R.id.imgUser);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with a null list; loadMessages, a few lines below, supplies the real
        // results through setDbMessages.
        mChatDetailAdapter = new OpenChatAdapter(ChatDetailActivity.this, dbMessages);
        recyclerView.setAdapter(mChatDetailAdapter);

        // Registers this screen as the current chat in the MinChatUser singleton. onDestroy clears
        // it only if it still points here, and the home menu item clears it directly.
        MinChatUser.getInstance().setChatDetailActivity(this);
        // Local messages are loaded first. The Messages singleton is then cleaned up and given
        // this group id for its observers; onDestroy calls cleanUp again.
        loadMessages();
        Messages.getInstance().cleanUp();
        Messages.getInstance().initObservers(model.getGroupId());
        mChatDetailAdapter.notifyDataSetChanged();
        scrollToBottom();

        // For private chats updateTitleDetails overwrites this with the model's namereal, so the
        // description stays in the label only for groups.
        labelName.setText(model.getDescription());
        updateTitleDetails();
        // Does nothing unless the chat type is "group".
        checkGroupUsers();

    }

    private void checkPermissions() {
        // If either storage permission is missing, both are requested together in one dialog.
        if ((ContextCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1052);
        }
    }

    /**
     * Runs on every return to the screen: it re-checks the contact's expiry (which also starts a
     * Firebase read), re-attaches the shared banner ad and clears the unread counter for this
     * group.
     */
    @Override
    protected void onResume() {
        super.onResume();
        validateUserExpiry();

        showAdsView();
        Recents.clearCounter(model.getGroupId());
    }


    /**
     * The view argument is not read, which lets onOptionsItemSelected call this with null. The
     * attachment sheet opens only when validateMessageSendPermission allows sending.
     */
    public void onClickAttachment(View view) {
        if (validateMessageSendPermission()) {
            AttachmentFragment mAttachmentFragment = new AttachmentFragment();
            mAttachmentFragment.setActivity(this);
            mAttachmentFragment.show(this.getSupportFragmentManager(), "");
        }
    }

    public void onClickSend(View view) {
        if (validateMessageSendPermission()) {
            // Empty input is ignored. The text box is cleared only inside the Firebase completion
            // callback, so the text stays visible until the write succeeds.
            if (!"".equals(msgEditText.getText().toString())) {
                sendMessage(msgEditText.getText().toString(), "text");
            }
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is checked against the send permission first, so media picked after the
        // contact expired or after the user left the group is dropped and the matching alert is
        // shown.
        if (validateMessageSendPermission()) {
            // A fresh random name is made for each result; the photo and video paths use it for
            // both the local copy and the upload key.
            final String filename = JalnetecRandomGen.generateRandomString();
            // 205: picked video, 204: picked photo, 203: recorded audio
            if (requestCode == 205 && resultCode == RESULT_OK &&
                    null != data && null != data.getData()) {
                pickedVideo(filename, data);
            } else if (requestCode == 204 && resultCode == RESULT_OK &&
                    null != data && null != data.getData()) {
                pickedPhoto(filename, data);
            } else if (requestCode == 203 && resultCode == RESULT_OK) {
                // For recorded audio both the file path and the upload name come from extras; the
                // generated filename above is not used on this path.
                showLoadingView();
                final String tempFilename = data.getStringExtra("LOCATION_FILENAME");
                File source = new File(data.getStringExtra("LOCATION_URL"));
                Log.e("file path uploaded", source.getAbsolutePath());
                final String audioDuration = data.getStringExtra("FILE_DURATION");
                // The upload key is the extra's name plus ".mp3". The link built on completion
                // must use the same name, for example name "abc" gives key "abc.mp3" and a link
                // ending in "/audio/abc.mp3".
                TransferObserver observer = JalnetecApplication.getTransferUtility().upload("dispeerapp/android/audio", tempFilename + ".mp3", source);
                observer.setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        System.out.println("1");
                        // The loading view is hidden on COMPLETED, CANCELED, FAILED or onError;
                        // any other state, such as IN_PROGRESS, leaves it showing.
                        if (state == TransferState.COMPLETED) {
                            hideLoadingView();
                            System.out.println("Completed");
                            String link = "https://s3.amazonaws.com/dispeerapp/android/audio/" + tempFilename + ".mp3";
                            // The duration string from the recorder is passed on unchanged and
                            // stored as audio_duration.
                            sendAudioMessage(link, "audio", audioDuration);
                        } else if (state == TransferState.CANCELED || state == TransferState.FAILED) {
                            hideLoadingView();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        System.out.println("2");
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        hideLoadingView();
                        System.out.println("3");
                    }
                });
            } else if (resultCode == RESULT_OK) {
                System.out.println("");
            }
        }
    }

    /**
     * Resolves the picked content Uri to a file path, keeps a private copy, reads the image size
     * and uploads the file; on a COMPLETED upload it sends a picture message with the link and the
     * size.
     */
    private void pickedPhoto(final String filename, Intent data) {
        showLoadingView();
        Uri selectedImage = data.getData();
        // "_data" is the MediaStore column holding the file path; the cursor is read from its
        // first row only.
        String[] filePathColumn = {"_data"};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        // The copy goes to the app's internal files directory under the generated name.
        // copyFileToSDCard skips it when that file already exists, and an IOException from the
        // copy is ignored.
        File dest = new File(getFilesDir(), filename + ".jpg");
        File source = new File(picturePath);
        try {
            copyFileToSDCard(source, dest);
        } catch (IOException e) {
        }
        // Read only the image bounds to get its size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and fills in only outWidth
        // and outHeight; if the file cannot be decoded, both stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(source.getPath()).getAbsolutePath(), options);
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        // The upload key filename + ".jpg" must match the link built in the listener, in the same
        // pictures folder.
        TransferObserver observer = JalnetecApplication.getTransferUtility().upload("dispeerapp/android/pictures", filename + ".jpg", source);
        observer.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                System.out.println("1");
                if (state == TransferState.COMPLETED) {
                    hideLoadingView();
                    System.out.println("Completed");
                    String link = "https://s3.amazonaws.com/dispeerapp/android/pictures/" + filename + ".jpg";
                    // Width and height were captured as final locals so the anonymous listener can
                    // read them when the upload finishes.
                    sendPictureMessage(link, "picture", imageWidth, imageHeight);
                } else if (state == TransferState.CANCELED || state == TransferState.FAILED) {
                    hideLoadingView();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                System.out.println("2");
            }

            @Override
            public void onError(int id, Exception ex) {
                hideLoadingView();
                System.out.println("3");
            }
        });
    }

    /**
     * Copies the whole file only if the destination does not exist yet. It returns true after
     * copying and false without touching anything when the destination is already there.
     * createNewFile makes an empty file first. Both channels are closed in finally, and an
     * IOException from opening or copying still reaches the caller. Despite the name, the callers
     * here pass a destination in internal storage.
     */
    private Boolean copyFileToSDCard(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
            FileChannel source = null;
            FileChannel destination = null;
            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                // Copies source.size() bytes starting at position 0 of the destination in one
                // transferFrom call.
                destination.transferFrom(source, 0, source.size());
                return true;
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        }
        return false;
    }

    /**
     * Same flow as pickedPhoto, but for video: it keeps a ".mp4" copy, reads no dimensions and
     * uploads the original path to the video folder.
     */
    private void pickedVideo(final String filename, Intent data) {
        showLoadingView();
        Uri selectedVideo = data.getData();
        String[] filePathColumn = {"_data"};
        Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String videoPath = cursor.getString(columnIndex);
        cursor.close();
        File dest = new File(getFilesDir(), filename + ".mp4");
        File source = new File(videoPath);
        try {
            copyFileToSDCard(source, dest);
        } catch (IOException e) {
        }
        // The key filename + ".mp4" matches the link built on completion below.
        TransferObserver observer = JalnetecApplication.getTransferUtility().upload("dispeerapp/android/video", filename + ".mp4", new File(videoPath));
        observer.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                System.out.println("1");
                if (state == TransferState.COMPLETED) {
                    hideLoadingView();
                    System.out.println("Completed");
                    String link = "https://s3.amazonaws.com/dispeerapp/android/video/" + filename + ".mp4";
                    // sendVideoMessage stores video_duration as "0", since no duration is read on
                    // this path.
                    sendVideoMessage(link, "video");
                } else if (state == TransferState.CANCELED || state == TransferState.FAILED) {
                    hideLoadingView();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                System.out.println("2");
            }

            @Override
            public void onError(int id, Exception ex) {
                hideLoadingView();
                System.out.println("3");
            }
        });
    }


    /**
     * Method to send a Text Message
     *
     * @param msg
     */

    private void sendMessage(String msg, String type) {
        // Every send method fills all Message fields, using "" or "0" for the media fields the
        // type does not use, so each record has the same set of keys whatever its type.
        final Message mMessage = new Message();
        // The object id is 28 characters drawn with SecureRandom. The same id is stored on the
        // message and used as its Firebase child key, so the local and remote copies share it.
        final RandomString tickets = new RandomString(28, new SecureRandom(), "");
        final String groupId = model.getGroupId();
        final String objectId = tickets.nextString();
        mMessage.setAudio("");
        mMessage.setAudio_md5("");
        mMessage.setAudio_duration("0");
        mMessage.setChattype(model.getType());
        // createdAt and updatedAt hold the local UTC timestamp as a string here; the Firebase copy
        // gets numbers read again from the timer.
        mMessage.setCreatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setGroupId(groupId);
        mMessage.setIsDeleted(false);
        mMessage.setLatitude("0");
        mMessage.setLongitude("0");
        mMessage.setObjectId(objectId);
        mMessage.setPicture("");
        mMessage.setPicture_height("0");
        mMessage.setPicture_md5("");
        mMessage.setPicture_width("0");
        mMessage.setSenderId(MinChatUser.getInstance().getCurrentId());
        mMessage.setSenderName(MinChatUser.getInstance().getCurrentUser().getName());
        mMessage.setSenderRealName(MinChatUser.getInstance().getCurrentUser().getNamereal());
        mMessage.setStatus("");
        mMessage.setSubtext("");
        mMessage.setSubtype("");
        // The text is stored only in the form Cryptor.encryptText returns; the media send methods
        // put a fixed placeholder label here instead.
        mMessage.setText(Cryptor.encryptText(msg, ""));
        mMessage.setType(type);
        mMessage.setUpdatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setVideo("");
        mMessage.setVideo_duration("0");
        mMessage.setVideo_md5("");

        // The message is written to Realm and the list redrawn before the network write, so it
        // shows at once even if the Firebase write never finishes.
        Messages.getInstance().updateRealmByClass(mMessage);
        refreshMessages();
        Log.e("ObjectID", mMessage.getObjectId());

        try {
            // Gson writes latitude, longitude, isDeleted and the timestamps as strings; the
            // JSONObject puts replace them with a number or a boolean before the object is turned
            // back into a Map for setValue.
            Gson gson = new Gson();
            String json = gson.toJson(mMessage);
            JSONObject obj = new JSONObject(json);
            obj.put("latitude", 0);
            obj.put("longitude", 0);
            obj.put("isDeleted", false);
            obj.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            obj.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            Gson googleJson = new Gson();
            // Converting back to a HashMap with Gson turns every JSON number into a Double, so
            // latitude 0 is sent as 0.0 and the timestamps go out as doubles.
            Map<String, Object> map = googleJson.fromJson(obj.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // Each message is a child of Message/<groupId>, keyed by its own object id.
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Message").child(groupId).child(objectId);
            ref.setValue(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // When writeRefused returns true nothing else runs: the typed text stays in
                    // the box and no last-message update or push is sent.
                    if (writeRefused(databaseError)) {
                        return;
                    }
                    // Order on success: the last-message summary is updated, the input cleared,
                    // the list scrolled, and a push sent with the chat description.
                    StaticUtils.sendLastMessage(mMessage);
                    msgEditText.setText("");
                    scrollToBottom();
                    StaticUtils.SendPushNotificationForMessages(mMessage, model.getDescription());

                }
            });
        } catch (JSONException e) {
        }
    }


    /**
     * Sends an uploaded picture: msg is the link, width and height are stored as decimal strings,
     * and the visible text is a fixed placeholder.
     */
    private void sendPictureMessage(String msg, String type, int imageWidth, int imageHeight) {
        final Message mMessage = new Message();
        final RandomString tickets = new RandomString(28, new SecureRandom(), "");
        final String groupId = model.getGroupId();
        final String objectId = tickets.nextString();
        mMessage.setAudio("");
        mMessage.setAudio_md5("");
        mMessage.setAudio_duration("0");
        mMessage.setChattype(model.getType());
        mMessage.setCreatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setGroupId(groupId);
        mMessage.setIsDeleted(false);
        mMessage.setLatitude("0");
        mMessage.setLongitude("0");
        mMessage.setObjectId(objectId);
        mMessage.setPicture(msg);
        // With the values from pickedPhoto, a 640×480 image is stored as picture_width "640" and
        // picture_height "480"; an undecodable file gives "-1" for both.
        mMessage.setPicture_height(Integer.toString(imageHeight));
        mMessage.setPicture_md5("");
        mMessage.setPicture_width(Integer.toString(imageWidth));
        mMessage.setSenderId(MinChatUser.getInstance().getCurrentId());
        mMessage.setSenderName(MinChatUser.getInstance().getCurrentUser().getName());
        mMessage.setSenderRealName(MinChatUser.getInstance().getCurrentUser().getNamereal());
        mMessage.setStatus("");
        mMessage.setSubtext("");
        mMessage.setSubtype("");
        mMessage.setText(Cryptor.encryptText("[Picture message]", ""));
        mMessage.setType(type);
        mMessage.setUpdatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setVideo("");
        mMessage.setVideo_duration("0");
        mMessage.setVideo_md5("");

        Messages.getInstance().updateRealmByClass(mMessage);
        refreshMessages();
        Log.e("ObjectID", mMessage.getObjectId());
        try {
            Gson gson = new Gson();
            String json = gson.toJson(mMessage);
            JSONObject obj = new JSONObject(json);
            obj.put("latitude", 0);
            obj.put("longitude", 0);
            obj.put("isDeleted", false);
            obj.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            obj.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            Gson googleJson = new Gson();
            Map<String, Object> map = googleJson.fromJson(obj.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Message").child(groupId).child(objectId);
            ref.setValue(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (writeRefused(databaseError)) {
                        return;
                    }
                    StaticUtils.sendLastMessage(mMessage);
                    // Completion clears the text box here as well, so text typed while the upload
                    // ran is lost.
                    msgEditText.setText("");
                    scrollToBottom();
                    StaticUtils.SendPushNotificationForMessages(mMessage, model.getDescription());

                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Sends an uploaded video: msg is the link stored in the video field, with a fixed placeholder
     * text and a duration of "0".
     */
    private void sendVideoMessage(String msg, String type) {
        final Message mMessage = new Message();
        final RandomString tickets = new RandomString(28, new SecureRandom(), "");
        final String groupId = model.getGroupId();
        final String objectId = tickets.nextString();
        mMessage.setAudio("");
        mMessage.setAudio_md5("");
        mMessage.setAudio_duration("0");
        mMessage.setChattype(model.getType());
        mMessage.setCreatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setGroupId(groupId);
        mMessage.setIsDeleted(false);
        mMessage.setLatitude("0");
        mMessage.setLongitude("0");
        mMessage.setObjectId(objectId);
        mMessage.setPicture("");
        mMessage.setPicture_height("0");
        mMessage.setPicture_md5("");
        mMessage.setPicture_width("0");
        mMessage.setSenderId(MinChatUser.getInstance().getCurrentId());
        mMessage.setSenderName(MinChatUser.getInstance().getCurrentUser().getName());
        mMessage.setSenderRealName(MinChatUser.getInstance().getCurrentUser().getNamereal());

        mMessage.setStatus("");
        mMessage.setSubtext("");
        mMessage.setSubtype("");
        mMessage.setText(Cryptor.encryptText("[Video message]", ""));
        mMessage.setType(type);
        mMessage.setUpdatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setVideo(msg);
        mMessage.setVideo_duration("0");
        mMessage.setVideo_md5("");
        Messages.getInstance().updateRealmByClass(mMessage);
        refreshMessages();
        Log.e("ObjectID", mMessage.getObjectId());
        try {
            Gson gson = new Gson();
            String json = gson.toJson(mMessage);
            JSONObject obj = new JSONObject(json);
            obj.put("latitude", 0);
            obj.put("longitude", 0);
            obj.put("isDeleted", false);
            obj.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            obj.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());

            Gson googleJson = new Gson();
            Map<String, Object> map = googleJson.fromJson(obj.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Message").child(groupId).child(objectId);
            ref.setValue(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (writeRefused(databaseError)) {
                        return;
                    }
                    StaticUtils.sendLastMessage(mMessage);
                    msgEditText.setText("");
                    scrollToBottom();
                    StaticUtils.SendPushNotificationForMessages(mMessage, model.getDescription());

                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Sends an uploaded recording: msg is the link stored in the audio field, and audioDuration is
     * stored exactly as the recorder passed it.
     */
    private void sendAudioMessage(String msg, String type, String audioDuration) {
        final Message mMessage = new Message();
        final RandomString tickets = new RandomString(28, new SecureRandom(), "");
        final String groupId = model.getGroupId();
        final String objectId = tickets.nextString();
        mMessage.setAudio(msg);
        mMessage.setAudio_md5("");
        mMessage.setAudio_duration(audioDuration);
        mMessage.setChattype(model.getType());
        mMessage.setCreatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setGroupId(groupId);
        mMessage.setIsDeleted(false);
        mMessage.setLatitude("0");
        mMessage.setLongitude("0");
        mMessage.setObjectId(objectId);
        mMessage.setPicture("");
        mMessage.setPicture_height("0");
        mMessage.setPicture_md5("");
        mMessage.setPicture_width("0");
        mMessage.setSenderId(MinChatUser.getInstance().getCurrentId());
        mMessage.setSenderName(MinChatUser.getInstance().getCurrentUser().getName());
        mMessage.setSenderRealName(MinChatUser.getInstance().getCurrentUser().getNamereal());
        mMessage.setStatus("");
        mMessage.setSubtext("");
        mMessage.setSubtype("");
        mMessage.setText(Cryptor.encryptText("[Audio message]", ""));
        mMessage.setType(type);
        mMessage.setUpdatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setVideo("");
        mMessage.setVideo_duration("0");
        mMessage.setVideo_md5("");
        Messages.getInstance().updateRealmByClass(mMessage);
        refreshMessages();
        Log.e("ObjectID", mMessage.getObjectId());
        try {
            Gson gson = new Gson();
            String json = gson.toJson(mMessage);
            JSONObject obj = new JSONObject(json);
            obj.put("latitude", 0);
            obj.put("longitude", 0);
            obj.put("isDeleted", false);
            obj.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            obj.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            Gson googleJson = new Gson();
            Map<String, Object> map = googleJson.fromJson(obj.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Message").child(groupId).child(objectId);
            ref.setValue(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (writeRefused(databaseError)) {
                        return;
                    }
                    StaticUtils.sendLastMessage(mMessage);
                    msgEditText.setText("");
                    scrollToBottom();
                    StaticUtils.SendPushNotificationForMessages(mMessage, model.getDescription());

                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * The only send method with real coordinates: Realm gets them as strings and the Firebase copy
     * as numbers, for example 12.5 becomes "12.5" locally and 12.5 remotely.
     */
    private void sendLocationMessage(Double lat, Double lng, String type) {
        final Message mMessage = new Message();
        final RandomString tickets = new RandomString(28, new SecureRandom(), "");
        final String groupId = model.getGroupId();
        final String objectId = tickets.nextString();
        mMessage.setAudio("");
        mMessage.setAudio_md5("");
        mMessage.setAudio_duration("0");
        mMessage.setChattype(model.getType());
        mMessage.setCreatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setGroupId(groupId);
        mMessage.setIsDeleted(false);
        mMessage.setLatitude(String.valueOf(lat));
        mMessage.setLongitude(String.valueOf(lng));
        mMessage.setObjectId(objectId);
        mMessage.setPicture("");
        mMessage.setPicture_height("0");
        mMessage.setPicture_md5("");
        mMessage.setPicture_width("0");
        mMessage.setSenderId(MinChatUser.getInstance().getCurrentId());
        mMessage.setSenderName(MinChatUser.getInstance().getCurrentUser().getName());
        mMessage.setSenderRealName(MinChatUser.getInstance().getCurrentUser().getNamereal());
        mMessage.setStatus("");
        mMessage.setSubtext("");
        mMessage.setSubtype("");
        mMessage.setText(Cryptor.encryptText("[Location message]", ""));
        mMessage.setType(type);
        mMessage.setUpdatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));//get time
        mMessage.setVideo("");
        mMessage.setVideo_duration("0");
        mMessage.setVideo_md5("");

        Messages.getInstance().updateRealmByClass(mMessage);
        refreshMessages();
        Log.e("ObjectID", mMessage.getObjectId());

        try {
            Gson gson = new Gson();
            String json = gson.toJson(mMessage);
            JSONObject obj = new JSONObject(json);
            // Here the coordinates replace the "0" defaults the other send methods use.
            obj.put("latitude", lat);
            obj.put("longitude", lng);
            obj.put("isDeleted", false);
            obj.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            obj.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            Gson googleJson = new Gson();
            Map<String, Object> map = googleJson.fromJson(obj.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Message").child(groupId).child(objectId);
            ref.setValue(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (writeRefused(databaseError)) {
                        return;
                    }
                    StaticUtils.sendLastMessage(mMessage);
                    msgEditText.setText("");
                    scrollToBottom();
                    StaticUtils.SendPushNotificationForMessages(mMessage, model.getDescription());

                }
            });
        } catch (JSONException e) {
        }
    }


    /**
     * A null location sends nothing and shows a short toast asking the user to retry.
     */
    public void getLocationDetail(Location location) {
        if (location != null) {
            sendLocationMessage(location.getLatitude(), location.getLongitude(), "location");
        } else {
            Toast.makeText(this, "Unable retrieve your curent location. Please try again", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the default Realm on the first call only; later calls reuse it until onDestroy closes
     * it. Each call re-runs the query for this group's messages not marked deleted, in ascending
     * createdAt order, and hands the new results to the adapter.
     */
    public void loadMessages() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        dbMessages = realm.where(DBMessage.class)
                .equalTo("groupId", model.getGroupId())
                .equalTo("isDeleted", false)
                .findAllSorted("createdAt");
        mChatDetailAdapter.setDbMessages(dbMessages);

    }

    /**
     * Used after each local write so the new message appears; it re-queries, redraws the whole
     * list and scrolls to the end.
     */
    public void refreshMessages() {
        loadMessages();
        mChatDetailAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    void scrollToBottom() {
        // Guarded because an empty list would give position -1.
        if (mChatDetailAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(mChatDetailAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Messages observers and closes the Realm that loadMessages opened. The
        // MinChatUser registration is removed only if it still points here, so a newer chat screen
        // that registered itself in the meantime stays registered.
        Messages.getInstance().cleanUp();
        realm.close();
        if (MinChatUser.getInstance().getChatDetailActivity() == this) {
            MinChatUser.getInstance().setChatDetailActivity(null);
        }

    }

    /**
     * Returns true for any input without sending; sending goes through onClickSend.
     */
    @Override
    public boolean onSubmit(CharSequence input) {
        return true;
    }

    @Override
    public void onAddAttachments() {

    }

    /**
     * Private chats only, where any type other than "group" counts as private. It reads the
     * contact from local storage by the lowercased description and parses the stored timestamp and
     * validity code; a non-numeric value throws. If the contact is expired the expired label is
     * shown, otherwise its status and last-seen time are kept. checkContactStatus then runs even
     * when no local contact is found.
     */
    public void validateUserExpiry() {
        if (!model.getType().equalsIgnoreCase("group")) {
            DBFriends user = Contacts.getUserbyName(model.getDescription().toLowerCase());
            if (user != null) {
                expiretime = Double.parseDouble(user.getTimestamputc());
                validitycode = Integer.parseInt(user.getUservalididtycode());
                if (MinChatUserTimer.getInstance().validateContactsExpiry(validitycode, expiretime)) {
                    userSessionexpiry = true;
                    updateExpiredLabel();
                } else {
                    userStatus = user.getUserStatus();
                    lastSeen = user.getLastactivity();
                }
                receiverSound = user.getMessagenotification();
                receiverSoundState = user.getMessagenotificationstate();
            }
            checkContactStatus();
        }

    }

    /**
     * Shows the expired text in the details label and in the subtitle. The subtitle is passed
     * through Html.fromHtml with a font colour so it is drawn in the same red as the label.
     */
    public void updateExpiredLabel() {
        userSessionexpiry = true;
        labelDetails.setVisibility(View.VISIBLE);
        labelDetails.setText(getResources().getString(R.string.contacts_expired_text));
        labelDetails.setTextColor(getResources().getColor(R.color.expiredRed));
        String htmls = "<font color='#F44532'>" + labelDetails.getText().toString() + "</font>";
        actionBar.setSubtitle(Html.fromHtml(htmls));

    }

    /**
     * Despite its name this only shows the expired label; checkContactStatus uses it for unknown
     * and deleted users.
     */
    public void updateStatusLabel() {
        userSessionexpiry = true;
        updateExpiredLabel();
    }

    /**
     * Does nothing unless both values are non-null. "online", in any case, shows the online text;
     * any other status shows the last-seen text plus lastSeenTime parsed as a double and formatted
     * by DateUtils.
     */
    public void updateUserStatus(String status, String lastSeenTime) {
        if (status != null && lastSeenTime != null) {

            labelDetails.setVisibility(View.VISIBLE);
            if (status.equalsIgnoreCase("online")) {
                labelDetails.setText(getResources().getString(R.string.online_txt));
            } else {
                labelDetails.setText(getResources().getString(R.string.last_seen_txt) + " " + DateUtils.getDateFormat(Double.parseDouble(lastSeenTime), this));
            }
            actionBar.setSubtitle(labelDetails.getText().toString());

        }

    }

    public void checkContactStatus() {
        // A single read of the User nodes whose name equals the lowercased chat description.
        Query query = FirebaseDatabase.getInstance().getReference().child("User").orderByChild("name").equalTo(model.getDescription().toLowerCase());
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // No matching user shows the expired label. A match is written to Contacts, and
                // then a deleted user also gets the expired label, while a live one is checked for
                // expiry and shows either the expired label or its status.
                if (dataSnapshot.exists()) {
                    JSONObject recent = StaticUtils.getJsonFromObject(dataSnapshot.getValue());
                    JSONObject dictresults = null;
                    JSONArray keys = recent.names();
                    // The snapshot is a map keyed by user key; each pass overwrites dictresults,
                    // so with several matches the last key's record is used.
                    for (int i = 0; i < keys.length(); i++) {
                        try {
                            String key = keys.getString(i); // Here's your key
                            dictresults = recent.getJSONObject(key);
                        } catch (JSONException e) {
                        }
                    }
                    User userObj = null;
                    if (dictresults != null) {
                        Gson gson = new Gson();
                        userObj = gson.fromJson(dictresults.toString(), User.class);
                    }
                    if (userObj != null) {
                        Contacts.updateRealm(recent);
                        try {
                            // String.valueOf lets the delete status match "1" whether it is stored
                            // as a number or as a string.
                            if (String.valueOf(userObj.getUserdeletestatus()).equalsIgnoreCase("1")) {
                                updateStatusLabel();
                            } else {
                                receiverSound = userObj.getMessagenotification();
                                receiverSoundState = userObj.getMessagenotificationstate();
                                userStatus = userObj.getUserStatus();
                                lastSeen = userObj.getLastactivity();
                                validitycode = Integer.parseInt(userObj.getUservalididtycode()); // Get the UserValidityCode
                                expiretime = Double.parseDouble(userObj.getTimestamputc());
                                if (MinChatUserTimer.getInstance().validateContactsExpiry(validitycode, expiretime)) {
                                    userSessionexpiry = true;
                                    updateExpiredLabel();
                                } else {
                                    updateUserStatus(userStatus, lastSeen);
                                }
                            }
                        } catch (NullPointerException ex) {
                        }
                    } else {
                        updateStatusLabel();
                    }
                } else {
                    updateStatusLabel();
                }
            }

            // A cancelled read is ignored and the header keeps its current text.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * The banner is one shared AdView held by AppManager. The holder is emptied on every call, and
     * the ad is added back only when the enable flag equals "1" and a view exists.
     */
    public void showAdsView() {
        AdView mAdView = AppManager.getInstance().getmAdView();
        FrameLayout adsHolder = (FrameLayout) findViewById(R.id.adsHolder);
        adsHolder.removeAllViews();
        if (AppManager.getInstance().getAdmob_banner_enable().equalsIgnoreCase("1") && mAdView != null) {
            // A view can have only one parent, so the shared ad is detached from its previous
            // screen before addView, which would otherwise throw.
            if (mAdView.getParent() != null)
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            adsHolder.addView(mAdView);
        }
    }

    /**
     * Group chats only. For each member in the group's member details that ContactSystem accepts,
     * it makes one GroupMembers entry with its name, starts its observers and stores it in Groups.
     * Members that already have an entry are reused, so observers are not started twice.
     */
    public void checkGroupUsers() {
        if (model.getType().equalsIgnoreCase("group")) {
            fetchGroup();
            ArrayList<String> groupUsers = StaticUtils.getGroupMembers(dbgroup.getMembers());
            ArrayList<GroupMemberDetails> arrayMembers = StaticUtils.getGroupMembersDetails(dbgroup.getMembersdetail());
            for (GroupMemberDetails object : arrayMembers) {
                String objectid = object.getObjectId();
                if (ContactSystem.getInstance().validateContactObserver(objectid)) {
                    GroupMembers members = Groups.getInstance().getGroupMembers(objectid);
                    if (members == null) {
                        members = new GroupMembers();
                        members.setName(object.getName());
                        members.initObservers();
                        Groups.getInstance().updateGroupMembers(members, objectid);
                    }
                }
            }

        }
    }

    private void fetchGroup() {
        // Reloaded on each call, so membership changes made elsewhere show up in the header and in
        // the send check.
        dbgroup = Groups.getInstance().getGroupbyId(model.getGroupId());
    }

    /**
     * A private chat shows the model's namereal as title with no subtitle or details. A group
     * shows its description and a member summary also used as the subtitle. For example, a member
     * count of 3 that includes the current user reads you_text, and_text, "2", members_txt; 2 uses
     * member_txt; 1 shows you_only_text. Without the user, 1 reads "1" member_txt and 5 reads "5"
     * members_txt.
     */
    private void updateTitleDetails() {

        if (model.getType().equalsIgnoreCase("private")) {
            labelName.setText(model.getNamereal());
            actionBar.setTitle(model.getNamereal());
            actionBar.setSubtitle(null);
            labelDetails.setVisibility(View.GONE);
            // The avatar text is the first character of the name now shown in labelName.
            imgUser.setText((StaticUtils.getFirstCharacterFromName(labelName.getText().toString())));
        } else {
            fetchGroup();
            labelName.setText(model.getDescription());
            imgUser.setText((StaticUtils.getFirstCharacterFromName(labelName.getText().toString())));
            ArrayList<String> members = StaticUtils.getGroupMembers(dbgroup.getMembers());
            // The member list is parsed a second time just for its size.
            Integer count = StaticUtils.getGroupMembers(dbgroup.getMembers()).size();
            labelDetails.setVisibility(View.VISIBLE);
            // Default text, kept only when the group has no members.
            labelDetails.setText("0 " + getResources().getString(R.string.members_txt));
            if (count > 0) {
                if (!members.contains(MinChatUser.getInstance().getCurrentId())) {
                    if (count == 1) {
                        labelDetails.setText(count + " " + getResources().getString(R.string.member_txt));
                    } else {
                        labelDetails.setText(count + " " + getResources().getString(R.string.members_txt));

                    }
                } else {
                    if (count > 2) {
                        labelDetails.setText(getResources().getString(R.string.you_text) + " " + getResources().getString(R.string.and_text) + " " + (count - 1) + " " + getResources().getString(R.string.members_txt));
                    } else if (count == 2) {
                        labelDetails.setText(getResources().getString(R.string.you_text) + " " + getResources().getString(R.string.and_text) + " " + (count - 1) + " " + getResources().getString(R.string.member_txt));
                    } else {
                        labelDetails.setText(getResources().getString(R.string.you_only_text));
                    }
                }
            }

            actionBar.setTitle(model.getDescription());
            actionBar.setSubtitle(labelDetails.getText().toString());

        }
    }

    /**
     * Re-runs updateTitleDetails so the group header reflects changed membership.
     */
    public void refreshGroups(){
        updateTitleDetails();
    }

    /**
     * For private chats, sending is refused when UserBlocked reports the contact as blocked (its
     * alert is shown) or when isUserExpired reports the stored validity code and expiry as
     * expired, which also shows the expired label and an alert. Any type other than "private" is
     * treated as a group here and needs the current user's id in the member list. Every other case
     * returns true.
     */
    public Boolean validateMessageSendPermission() {
        if (model.getType().equalsIgnoreCase("private")) {
            if (UserBlocked.getInstance().showAlertForBlockedStatus(this, model.getDescription().toLowerCase())) {
                return false;
            } else {
                if (MinChatUserTimer.getInstance().isUserExpired(validitycode,expiretime)) {
                    updateExpiredLabel();
                    userSessionexpiry = false;
                    StaticUtils.showAlertMessageOnViewController(this, getResources().getString(R.string.expired_username_text), null);
                    return false;
                }
            }
        } else {
            fetchGroup();
            ArrayList<String> members = StaticUtils.getGroupMembers(dbgroup.getMembers());
            if(!members.contains(MinChatUser.getInstance().getCurrentId())){
                StaticUtils.showAlertMessageOnViewController(this, getResources().getString(R.string.permission_dont_have), null);
                return false;
            }
        }
        return true;
    }

    /**
     * A private chat opens the profile screen with the model re-serialised as jsonValue; any other
     * type opens group info with the group id only.
     */
    public void navigateToGroupInfo(View view) {

        if (model.getType().equalsIgnoreCase("private")) {
            Intent intent = new Intent(this, UserProfileInfo.class);
            Gson gson = new Gson();
            intent.putExtra("jsonValue", gson.toJson(model));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, GroupInfoActivity.class);
            intent.putExtra("groupId", model.getGroupId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button clears the MinChatUser registration and the unread counter and
                // starts the dashboard; this screen is not finished here.
                MinChatUser.getInstance().setChatDetailActivity(null);
                Recents.clearCounter(model.getGroupId());
                Intent intent = new Intent(this, DashBoardActivity.class);
                startActivity(intent);
                break;
            case R.id.attach_btn:
                onClickAttachment(null);
                break;
            case R.id.info_btn:
                navigateToGroupInfo(null);
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_items, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the screen, and the dashboard is still started after it, with
        // the unread counter cleared first.
        super.onBackPressed();
        Recents.clearCounter(model.getGroupId());
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
    }

    /**
     * Only the model's description changes. For groups the header title shows it at once; for
     * private chats updateTitleDetails shows namereal instead.
     */
    public void updateGroupName(String newName){
        model.setDescription(newName);
        updateTitleDetails();
    }
}
