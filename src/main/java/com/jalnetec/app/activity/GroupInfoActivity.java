/*
 * Shows a group's details and member list, and carries out the group actions: clearing the chat,
 * removing a member, promoting an admin, leaving the group, and accepting or requesting contacts
 * from the list. Each resume reloads the group record from Groups into dbGroup. setupInitialValues
 * then parses its admin, member and member-detail strings into lists that feed GroupInfoAdapter
 * and the admin checks. Membership changes edit copies of those lists and overwrite the whole
 * Group/<objectId> node in Firebase Realtime Database with a GroupChatModel. Only after that write
 * completes is the list rebuilt; removal and exit also update Realm, post a group text message and
 * refresh any open ChatDetailActivity.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.activity.util.GroupChatModel;
import com.jalnetec.app.activity.util.Message;
import com.jalnetec.app.adapter.GroupInfoAdapter;
import com.jalnetec.app.backend.Chat;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.Cryptor;
import com.jalnetec.app.backend.GroupMemberDetails;
import com.jalnetec.app.backend.Groups;
import com.jalnetec.app.backend.Messages;
import com.jalnetec.app.backend.Recents;
import com.jalnetec.app.backend.Users;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.realm.DBMessage;
import com.jalnetec.app.realm.DBRecent;
import com.jalnetec.app.realm.DBUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.RandomString;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.jalnetec.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity {

    /**
     * Participant list view and its adapter; the adapter is created once in onCreate with no data
     * and is only attached in setupInitialValues.
     */
    private RecyclerView recyclerView;
    private GroupInfoAdapter participantsAdapter;

    TextView imageGroup;

    TextView txtGroupName;

    TextView txtExitGroup;

    TextView txtCleareCharts;

    /**
     * Key of the group shown. It comes from the launching intent and is used both for the Groups
     * lookup and for the Realm queries on messages and recents.
     */
    String groupId;

    ListView lisViewGroupMembers;

    /**
     * These three lists stay null until setupInitialValues first runs from onResume, so
     * validateAdminUsers and isUserinGroup depend on that call having happened.
     */
    ArrayList<String> arrayAdminMembers = null;
    ArrayList<String> arrayMembers = null;
    ArrayList<GroupMemberDetails> arrayParticipants = null;

    /**
     * Admin state of the current user as of the last setupInitialValues; isAdmin() recomputes the
     * value instead of reading this field.
     */
    Boolean isAdmin;


    /**
     * Group record last loaded by fetchGroup. Every membership action builds its new model from
     * it, and updateViews and setupInitialValues use it without a null check, so groupId must
     * resolve to a stored group.
     */
    DBGroup dbGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_group_info);
        // The launching intent must carry a groupId extra; on an intent with no extras,
        // getExtras() returns null and this line throws.
        groupId = getIntent().getExtras().getString("groupId");

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle(getResources().getString(R.string.group_info_text));

        initControl();

        recyclerView = (RecyclerView) findViewById(R.id.chatList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Created with no participants and not yet set on the RecyclerView; onResume, which always
        // follows onCreate, fills it and attaches it through setupInitialValues.
        participantsAdapter = new GroupInfoAdapter(this, null);

        fetchGroup();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group is fetched again on every resume so that changes stored while another screen,
        // such as GroupNameActivity, was in front are shown. The views and lists are rebuilt
        // afterwards, since both read dbGroup.
        fetchGroup();
        updateViews();
        setupInitialValues();
    }

    public void fetchGroup() {
        dbGroup = Groups.getInstance().getGroupbyId(groupId);
    }

    public void updateViews() {
        // The avatar is a text view that shows the first character StaticUtils derives from the
        // group name.
        imageGroup.setText(StaticUtils.getFirstCharacterFromName(dbGroup.getName()));
        txtGroupName.setText(dbGroup.getName());
    }

    private void initControl() {
        imageGroup = (TextView) findViewById(R.id.imageGroup);
        txtGroupName = (TextView) findViewById(R.id.txtGroupName);
    }

    /**
     * Rebuilds the admin, member and participant lists from the stored strings of dbGroup,
     * refreshes isAdmin and hands the participants to the adapter. It runs on resume and again
     * from membership write completions, so the list follows whatever dbGroup holds at that
     * moment.
     */
    public void setupInitialValues() {

        if (arrayMembers != null) {
            arrayMembers.clear();
        }

        if (arrayAdminMembers != null) {
            arrayAdminMembers.clear();
        }

        if (arrayParticipants != null) {
            arrayParticipants.clear();
        }


        arrayAdminMembers = StaticUtils.getGroupMembers(dbGroup.getAdminmembers());
        arrayMembers = StaticUtils.getGroupMembers(dbGroup.getMembers());
        arrayParticipants = StaticUtils.getGroupMembersDetails(dbGroup.getMembersdetail());
        isAdmin = validateAdminUsers(MinChatUser.getInstance().getCurrentId());

        //Single admin whose contact validity check passes: look for a participant whose check fails.

        if (arrayAdminMembers.size() == 1) {
            // Runs only when the group has exactly one admin. If that admin has a local user
            // record that passes validateContactsExpiry1, each participant with a local record
            // that fails the same check is promoted through makeGroupadmin. For example, with
            // admin A passing, participant B failing and participant C passing, only B is
            // promoted; an admin with no local record skips the whole step.
            DBUser user = Users.getInstance().getUserbyId(arrayAdminMembers.get(0));
            if (user != null && MinChatUserTimer.getInstance().validateContactsExpiry1(user)) {
                for (GroupMemberDetails details : arrayParticipants) {
                    DBUser user1 = Users.getInstance().getUserbyId(details.getObjectId());
                    if (user1 != null && !MinChatUserTimer.getInstance().validateContactsExpiry1(user1)) {
                        //Make him group admin
                        makeGroupadmin(details);
                    }
                }
            }
        }

        participantsAdapter.setAct(this);
        participantsAdapter.setDbFriends(arrayParticipants);
        // On the first call this attaches the adapter to the RecyclerView; on later calls it
        // resets the same adapter, and notifyDataSetChanged redraws every row from the new list.
        recyclerView.setAdapter(participantsAdapter);
        participantsAdapter.notifyDataSetChanged();

    }

    public void makeGroupadmin(GroupMemberDetails details) {
        // Promotion passes the member's lower-cased display name and its object id; makeGroupAdmin
        // builds the new admin list from dbGroup and the id.
        makeGroupAdmin(details.getName().toLowerCase(), details.getObjectId());
    }


    /**
     * True when userid appears in the admin list built by the last setupInitialValues. The match
     * is exact and case-sensitive, unlike the equalsIgnoreCase match used on member details.
     */
    public Boolean validateAdminUsers(String userid) {
        if (arrayAdminMembers.contains(userid)) {
            return true;
        }
        return false;
    }

    /**
     * Same exact membership test, run against the member id list, and it likewise depends on
     * setupInitialValues having run.
     */
    public Boolean isUserinGroup(String userid) {
        if (arrayMembers.contains(userid)) {
            return true;
        }

        return false;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Recomputed from the current user's id on every call, so it tracks the admin list from the
     * last setupInitialValues rather than the cached field.
     */
    public Boolean isAdmin() {
        return validateAdminUsers(MinChatUser.getInstance().getCurrentId());
    }

    /**
     * Passes groupId along so the next screen works on the same group; this activity refetches the
     * group when it resumes.
     */
    public void navigateToGroupName(View view) {
        Intent mIntent = new Intent(this, GroupNameActivity.class);
        mIntent.putExtra("groupId", groupId);
        startActivity(mIntent);
    }

    /**
     * Clears the chat for this device only by soft-deleting in local Realm: every message and
     * recent entry for the group that is not yet deleted gets isDeleted set to true, and nothing
     * is written to Firebase.
     */
    public void tappedOnClearChats(View view) {

        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<DBMessage> results = mRealm.where(DBMessage.class)
                .equalTo("groupId", groupId)
                .equalTo("isDeleted", false)
                .findAllSorted("createdAt");

        // Realm throws if beginTransaction is called while a transaction is already open on this
        // thread, so any pending one is abandoned first and its uncommitted changes are lost.
        if (mRealm.isInTransaction()) {
            mRealm.cancelTransaction();
        }

        /**
         * Mark all messages of the group as deleted.
         */
        for (DBMessage dbMessage : results) {
            // Each message is flagged in its own transaction, so a failure part way through leaves
            // the earlier messages already marked deleted.
            mRealm.beginTransaction();
            dbMessage.setDeleted(true);
            mRealm.commitTransaction();
        }
        // Recents are matched on the same groupId and non-deleted flag, so the group's recent
        // entries are hidden as well.
        RealmResults<DBRecent> recents = mRealm.where(DBRecent.class)
                .equalTo("groupId", groupId)
                .equalTo("isDeleted", false)
                .findAllSorted("lastMessageDate");
        /**
         * Mark the group's recents as deleted.
         */
        for (DBRecent dbRecent : recents) {
            mRealm.beginTransaction();
            dbRecent.setDeleted(true);
            mRealm.commitTransaction();
        }
        // A chat screen registered with MinChatUser reloads its messages, so the deleted ones drop
        // out of it without reopening it.
        if (MinChatUser.getInstance().getChatDetailActivity() != null) {
            ChatDetailActivity chatDetailActivity = MinChatUser.getInstance().getChatDetailActivity();
            chatDetailActivity.refreshMessages();
        }

        //Show alert to user that his chat has been cleared.
        StaticUtils.showAlertMessageOnViewController(this, getResources().getString(R.string.chat_cleared), null);


    }


    /**
     * Removes the member objectid from the group on the server. The admin list, member list and
     * member-detail list are all edited as fresh copies parsed from dbGroup, so nothing local
     * changes until the write completes. membername is used only in the announcement text.
     */
    public void removeUserFromGroup(final String membername, final String objectid) {

        final String userid = objectid;

        /**
         * Remove users from both arraylist. Admin and user members
         */
        final ArrayList<String> adminmembers = StaticUtils.getGroupMembers(dbGroup.getAdminmembers());
        final ArrayList<String> membersArrays = StaticUtils.getGroupMembers(dbGroup.getMembers());

        // Ids are removed by value with remove(Object), and an id that is not present leaves the
        // list as it was.
        if (adminmembers != null) {
            if (adminmembers.size() != 0) {
                if (adminmembers.contains(userid)) {
                    adminmembers.remove(userid);
                }
            }
        }
        if (membersArrays != null) {
            if (membersArrays.size() != 0) {
                if (membersArrays.contains(userid)) {
                    membersArrays.remove(userid);
                }
            }
        }


        // The super admin and creator ids are copied unchanged; removing another member never
        // reassigns them, unlike tappedOnExitGroup.
        String superadminuserId = dbGroup.getSuperadminuser();
        String createusereId = dbGroup.getUserId();
        int index = 0;
        int removevalue = 0;

        Boolean isAdminRandom = false;
        ArrayList<GroupMemberDetails> membersDetails = StaticUtils.getGroupMembersDetails(dbGroup.getMembersdetail());
        if (membersDetails != null) {
            // The detail entry to drop is found by a case-insensitive id match and remembered by
            // its index, because removing inside the for-each would throw
            // ConcurrentModificationException. For details [A, B, C] and userid B, removevalue
            // ends at 1 and B is removed after the loop.
            for (GroupMemberDetails details : membersDetails) {
                if (details != null) {
                    if (userid.equalsIgnoreCase(details.getObjectId())) {
                        removevalue = index;
                    } else {
                        if (adminmembers.size() == 0 && !isAdminRandom) {
                            isAdminRandom = true;
                        }
                    }
                }
                index++;
            }
        }

        membersDetails.remove(removevalue);
        Gson gson = new Gson();
        // The remaining details are stored back as a JSON string, the same form that
        // dbGroup.getMembersdetail() holds.
        String updatedMembersDetails = gson.toJson(membersDetails);


        // The loading view stays up until the Firebase completion listener runs.
        showLoadingView();

        final GroupChatModel model = new GroupChatModel();
        model.setObjectId(dbGroup.getObjectId());
        model.setUserId(createusereId);
        model.setName(dbGroup.getName());
        model.setMembers(membersArrays);
        model.setUpdatedAt(MinChatUserTimer.getInstance().getlocalutcTimestamp());
        model.setCreatedAt(dbGroup.getCreatedAt());
        model.setMembersdetail(updatedMembersDetails);
        model.setSuperadminuser(superadminuserId);
        model.setAdminmembers(adminmembers);
        model.setDeleted(false);


        final String message = getResources().getString(R.string.removed_group) + " " + membername;
        try {

            // The model goes through Gson to a JSONObject so that isDeleted is set to false under
            // that exact key, and then back to a Map that setValue writes as the node's children.
            final String json = gson.toJson(model);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("isDeleted", false);
            Map<String, Object> jsonMap = gson.fromJson(jsonObject.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());

            // setValue replaces the whole Group/<objectId> node, so any field left out of the
            // model disappears from the server copy.
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Group").child(dbGroup.getObjectId());
            mDatabase.setValue(jsonMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    hideLoadingView();
                    // When writeRefused reports the error, the handler stops here, and the
                    // announcement, the Realm update and the list refresh are all skipped.
                    if (writeRefused(databaseError)) {
                        return;
                    }
                    //Send Message here.
                    sendMessage(message, "text");
                    // Realm is updated from the same model that was written, and then
                    // setupInitialValues rebuilds the list; the announcement goes out before both.
                    Groups.getInstance().updateRealmByModel(model);
                    setupInitialValues();
                    if (MinChatUser.getInstance().getChatDetailActivity() != null) {
                        ChatDetailActivity chatDetailActivity = MinChatUser.getInstance().getChatDetailActivity();
                        chatDetailActivity.refreshMessages();
                    }
                }
            });

        } catch (JSONException e) {
        }

    }

    /**
     * Appends objectid to a copy of the admin list and writes the whole group back, taking every
     * other field from dbGroup. No duplicate check is made, so the caller decides whether the id
     * is already an admin. The completion only hides the loading view and rebuilds the list; Realm
     * is not updated here and no announcement is sent.
     */
    public void makeGroupAdmin(final String name, final String objectid) {

        MinChatUser.getInstance().getCurrentId();
        final ArrayList<String> adminmembers = StaticUtils.getGroupMembers(dbGroup.getAdminmembers());
        final ArrayList<String> membersArrays = StaticUtils.getGroupMembers(dbGroup.getMembers());

        adminmembers.add(objectid);

        final GroupChatModel model = new GroupChatModel();
        model.setObjectId(dbGroup.getObjectId());
        model.setUserId(dbGroup.getUserId());
        model.setName(dbGroup.getName());
        model.setMembers(membersArrays);
        model.setUpdatedAt(MinChatUserTimer.getInstance().getlocalutcTimestamp());
        model.setCreatedAt(dbGroup.getCreatedAt());
        model.setMembersdetail(dbGroup.getMembersdetail());
        model.setSuperadminuser(dbGroup.getSuperadminuser());
        model.setAdminmembers(adminmembers);
        model.setDeleted(false);

        showLoadingView();

        try {
            Gson gson = new Gson();
            final String json = gson.toJson(model);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("isDeleted", false);
            Map<String, Object> jsonMap = gson.fromJson(jsonObject.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Group").child(dbGroup.getObjectId());
            mDatabase.setValue(jsonMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    hideLoadingView();
                    setupInitialValues();
                }
            });
        } catch (JSONException e) {
        }

    }

    /**
     * Removes the current user from the group, using the same copies as removeUserFromGroup. The
     * group is also kept from being left without an admin or super admin: when the admin list
     * becomes empty, the first other member detail is promoted, and when the leaver was super
     * admin, the super admin and creator roles pass to the first remaining admin.
     */
    public void tappedOnExitGroup(View view) {

        final String userid = MinChatUser.getInstance().getCurrentId();

        final ArrayList<String> adminmembers = StaticUtils.getGroupMembers(dbGroup.getAdminmembers());
        final ArrayList<String> membersArrays = StaticUtils.getGroupMembers(dbGroup.getMembers());

        if (adminmembers != null) {
            if (adminmembers.size() != 0) {
                if (adminmembers.contains(userid)) {
                    adminmembers.remove(userid);
                }
            }
        }

        if (membersArrays != null) {
            if (membersArrays.size() != 0) {
                if (membersArrays.contains(userid)) {
                    membersArrays.remove(userid);
                }
            }
        }

        String superadminuserId = dbGroup.getSuperadminuser();
        String createusereId = dbGroup.getUserId();
        int index = 0;
        int removevalue = 0;

        Boolean isAdminRandom = false;
        ArrayList<GroupMemberDetails> membersDetails = StaticUtils.getGroupMembersDetails(dbGroup.getMembersdetail());
        if (membersDetails != null) {
            // Example: admins [A], details [A, B, C], and A leaves. The admin list is empty after
            // the removal, so at B the flag is still false and B is added as admin; C is skipped
            // because the flag is now set. A sits at index 0, so removevalue is 0.
            for (GroupMemberDetails details : membersDetails) {
                if (details != null) {
                    if (userid.equalsIgnoreCase(details.getObjectId())) {
                        removevalue = index;
                    } else {
                        if (adminmembers.size() == 0 && !isAdminRandom) {
                            isAdminRandom = true;
                            //Make him admin
                            adminmembers.add(details.getObjectId());
                        }
                    }
                }
                index++;
            }
        }

        membersDetails.remove(removevalue);


        // The comparison ignores case, and getSuperadminuser must not return null here. Continuing
        // the example, A was super admin, so superadminuser and userId both become B; if no admin
        // remained, both become empty strings.
        if (superadminuserId.equalsIgnoreCase(userid)) {
            //Hand the super admin role to the first remaining admin.
            if (adminmembers.size() > 0) {
                superadminuserId = adminmembers.get(0);
                createusereId = adminmembers.get(0);
            } else {
                superadminuserId = "";
                createusereId = "";
            }

        }

        Gson gson = new Gson();
        String updatedMembersDetails = gson.toJson(membersDetails);


        showLoadingView();

        final GroupChatModel model = new GroupChatModel();
        model.setObjectId(dbGroup.getObjectId());
        model.setUserId(createusereId);
        model.setName(dbGroup.getName());
        model.setMembers(membersArrays);
        model.setUpdatedAt(MinChatUserTimer.getInstance().getlocalutcTimestamp());
        model.setCreatedAt(dbGroup.getCreatedAt());
        model.setMembersdetail(updatedMembersDetails);
        model.setSuperadminuser(superadminuserId);
        model.setAdminmembers(adminmembers);
        model.setDeleted(false);


        // Unlike removal, this announcement carries no member name; sendMessage records the
        // sender's own names on the message.
        final String message = getResources().getString(R.string.left_group);
        try {

            final String json = gson.toJson(model);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("isDeleted", false);
            Map<String, Object> jsonMap = gson.fromJson(jsonObject.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());

            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Group").child(dbGroup.getObjectId());
            mDatabase.setValue(jsonMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // On completion the announcement is sent, Realm takes the new model and the
                    // list is rebuilt; the current user is then absent from arrayMembers, so
                    // isUserinGroup returns false for them.
                    hideLoadingView();
                    //Send Message here.
                    sendMessage(message, "text");
                    Groups.getInstance().updateRealmByModel(model);
                    setupInitialValues();
                    if (MinChatUser.getInstance().getChatDetailActivity() != null) {
                        ChatDetailActivity chatDetailActivity = MinChatUser.getInstance().getChatDetailActivity();
                        chatDetailActivity.refreshMessages();
                    }
                }
            });

        } catch (JSONException e) {
        }
    }

    /**
     * Builds a group text message and stores it twice: first in local Realm through Messages, then
     * under Message/<groupId>/<messageId> in Firebase. The id is a 28-character string from
     * RandomString over SecureRandom and serves both as objectId and as the Firebase key, so the
     * two copies share it.
     */
    private void sendMessage(String message, String type) {
        final Message mMessage = new Message();

        RandomString session = new RandomString(28, new SecureRandom(), "");
        final String groupid = dbGroup.getObjectId();
        final String messageID = session.nextString();

        // Media fields stay empty or "0", since only text is sent, and both callers pass type
        // "text".
        mMessage.setAudio("");
        mMessage.setAudio_md5("");
        mMessage.setAudio_duration("0");
        mMessage.setChattype("group");
        mMessage.setCreatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));
        mMessage.setGroupId(groupid);
        mMessage.setIsDeleted(false);
        mMessage.setLatitude("0");
        mMessage.setLongitude("0");
        mMessage.setObjectId(messageID);
        // The readable announcement is kept in picture and subtext, while text holds the
        // Cryptor.encryptText result and subtype holds the sender's real name.
        mMessage.setPicture(message);
        mMessage.setPicture_height("0");
        mMessage.setPicture_md5("");
        mMessage.setPicture_width("0");
        mMessage.setSenderId(MinChatUser.getInstance().getCurrentId());
        mMessage.setSenderName(MinChatUser.getInstance().getCurrentUser().getName());
        mMessage.setSenderRealName(MinChatUser.getInstance().getCurrentUser().getNamereal());
        mMessage.setStatus("");
        mMessage.setSubtext(message);
        mMessage.setSubtype(MinChatUser.getInstance().getCurrentUser().getNamereal());
        mMessage.setText(Cryptor.encryptText(message, ""));
        mMessage.setType(type);
        mMessage.setUpdatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));
        mMessage.setVideo("");
        mMessage.setVideo_duration("0");
        mMessage.setVideo_md5("");

        /**
         * Update the message to Messages table.
         */
        Messages.getInstance().updateRealmByClass(mMessage);

        Log.e("ObjectID", mMessage.getObjectId());

        // The Firebase copy differs from the object: latitude and longitude become the number 0
        // instead of "0", and createdAt and updatedAt become numeric timestamps read again here,
        // so they can be later than the string values stored in Realm.
        try {

            Gson gson = new Gson();
            final String json = gson.toJson(mMessage);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("latitude", 0);
            jsonObject.put("longitude", 0);
            jsonObject.put("isDeleted", false);
            jsonObject.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            jsonObject.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            Map<String, Object> jsonMap = gson.fromJson(jsonObject.toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());

            // Messages are keyed by group and then by message id, so all of one group's messages
            // sit under a single node.
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Message").child(groupid).child(messageID);
            mDatabase.setValue(jsonMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // Once the write completes, sendLastMessage is given the same object that was
                    // built above.
                    StaticUtils.sendLastMessage(mMessage);
                }
            });

        } catch (JSONException e) {
        }


    }

    /**
     * Accepts a contact request from a member, found by name. The lookup returns a JSON object
     * keyed by user id. Each entry is checked with isUserExpired on its uservalididtycode and
     * timestamputc values, and an expired entry, or one whose fields fail to parse, shows the
     * not-found alert instead of being accepted.
     */
    public void actinAccept(String name, final String objectId) {
        showLoadingView();

        StaticUtils.getUserDetails(name, new FCallBack.ValidateUserAvailability() {
            @Override
            public void userAvailable(JSONObject results) {
                hideLoadingView();
                if (results != null) {
                    JSONArray array = results.names();
                    for (int j = 0; j < array.length(); j++) {
                        try {
                            String userKey = array.getString(j);
                            JSONObject dictresults = results.getJSONObject(userKey);
                            Long maxExpiry = Long.parseLong(dictresults.getString("timestamputc"));
                            Integer count = Integer.parseInt(dictresults.getString("uservalididtycode"));
                            // This objectId is read from the response and hides the method
                            // parameter, so acceptFriendRequest receives the server's id rather
                            // than the caller's.
                            String objectId = dictresults.getString("objectId");
                            String oneSignalId = "";

                            // oneSignalId is optional in the response; when it is absent, the
                            // empty default set above is passed on through checkNil.
                            if (dictresults.has("oneSignalId")) {
                                if (dictresults.has("oneSignalId")) {
                                    oneSignalId = dictresults.getString("oneSignalId");
                                    if (oneSignalId == null) {
                                        oneSignalId = "";
                                    }
                                }
                            }
                            String name = dictresults.getString("name");

                            if (MinChatUserTimer.getInstance().isUserExpired(count, maxExpiry)) {
                                showFailuremessage();
                            } else {

                                //Accept User Request
                                //Start chatting with him.
                                //Add user to cotacts
                                dictresults.put("friendstatus", String.valueOf(1));
                                // friendstatus 1 is written into the entry before it is saved as a
                                // friend and as a contact; addToContact writes 0 instead, for a
                                // pending request.
                                Users.getInstance().saveFriends(dictresults);
                                Contacts.updateRealm(dictresults);

                                // The user is looked up by name after saving. If no record is
                                // found, no chat is started and nothing is accepted, and no alert
                                // is shown.
                                DBUser dbuser = Users.getInstance().getUserbyName(name);


                                if (dbuser != null) {
                                    // A private chat is started with the approval marker, and the
                                    // returned object, with oneSignalId added, feeds the recents
                                    // update.
                                    JSONObject dictData = Chat.StartPrivateChatForContacts(dbuser, "minchat@contact@approved");
                                    dictData.put("oneSignalId", StaticUtils.checkNil(oneSignalId, ""));
                                    //Localy accept request
                                    ContactSystem.getInstance().acceptFriendRequest(name, objectId, false);
                                    delayedMessageSendAccept(dictData);
                                }

                            }

                        } catch (JSONException | NumberFormatException e) {
                            showFailuremessage();
                        }

                    }
                }
            }

            @Override
            public void failedToGetUserDetail() {
                hideLoadingView();
            }
        });
    }

    public void showFailuremessage() {
        super.showAlertMessage(getResources().getString(R.string.not_found_title), getResources()
                .getString(R.string.validation_alert_no_user), getResources().getString(R.string.ok_title));
    }

    private void delayedMessageSendAccept(final JSONObject itemObject) {
        try {
            // Updates the recent entry for the chat's groupId with the approval marker and its
            // oneSignalId; a missing key makes the call a silent no-op.
            Recents.updateLastmessageForContacts(itemObject.getString("groupId"), "minchat@contact@approved", itemObject.getString("oneSignalId"));
        } catch (JSONException e) {

        }
    }

    /**
     * Sends a contact request to the member, as AddNewActivity does.
     */
    public void addToContact(String name, final String objectId) {
        // Only the entry under objectId is read from the lookup result. If that key is absent or
        // the user record is null, the exception is caught and the handler ends with no alert; the
        // loading view is already hidden by then.
        showLoadingView();
        StaticUtils.getUserDetails(name, new FCallBack.ValidateUserAvailability() {
            @Override
            public void userAvailable(JSONObject results) {
                hideLoadingView();
                try {
                    JSONObject dictresults = results.getJSONObject(objectId);
                    // friendstatus 0 marks the request as pending. The entry is stored as friend,
                    // contact and user before getUserbyId(objectId) is called to start the chat.
                    dictresults.put("friendstatus", String.valueOf(0));
                    Users.getInstance().saveFriends(dictresults);
                    Contacts.updateRealm(dictresults);
                    Users.getInstance().saveUsers(dictresults);
                    JSONObject contactObject = Chat.StartPrivateChatForContacts(Users.getInstance().getUserbyId(objectId), "minchat@contact@requested");
                    ContactSystem.getInstance().sendFriendRequest(dictresults.getString("name"), objectId);
                    showAlertMessage("", getResources().getString(R.string.request_sent_title), getResources().getString(R.string.ok_title));
                    // optString returns an empty string when the response has no oneSignalId, so
                    // the recents update always receives a value.
                    Recents.updateLastmessageForContacts(contactObject.getString("groupId"), "minchat@contact@requested", dictresults.optString("oneSignalId"));
                } catch (JSONException | NullPointerException e) {
                }
            }

            @Override
            public void failedToGetUserDetail() {
                hideLoadingView();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up button acts as back. true is returned for every item, so no
        // selection reaches the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                break;
        }

        return true;
    }
}
