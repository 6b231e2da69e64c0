/*
 * Lets the user pick contacts from the local Realm friend list, either to start a new group or to
 * add members to an existing one. onCreate reads the "isUpdate" extra, loads the group and its
 * current member ids when updating, then fills the list. The adapter calls back into
 * addValueToDict, removeValueFromDict and refreshTitle as rows are toggled, so dictSelection holds
 * the selected row positions. didTappedNext turns those positions into contact object ids: for a
 * new group it hands them to NewGroupActivity, while for an update it rewrites the group record in
 * the Firebase "Group" node and, once that write completes, posts an "added" text message, updates
 * the local group and opens the dashboard.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalnetec.app.activity.util.GroupChatModel;
import com.jalnetec.app.activity.util.Message;
import com.jalnetec.app.adapter.AddParticipantsAdapter;
import com.jalnetec.app.backend.Chat;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.Cryptor;
import com.jalnetec.app.backend.GroupMemberDetails;
import com.jalnetec.app.backend.Groups;
import com.jalnetec.app.backend.Messages;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.Constants;
import com.jalnetec.app.util.RandomString;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.jalnetec.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUsersToGroupActivity extends BaseActivity {

    /**
     * True when the screen adds people to an existing group; it switches the subtitle count, the
     * already-added check and what didTappedNext does.
     */
    Boolean isUpdate = false;
    /**
     * Object ids already in the group, split from its comma-separated members string; stays an
     * empty list when creating a new group.
     */
    ArrayList<String> members = null ;
    /**
     * Selected rows keyed by adapter position as a string; the value is always "yes" and only the
     * keys are read, so selecting the same row twice keeps one entry.
     */
    Map<String, String> dictSelection = new HashMap<>();
    /**
     * Guards the Realm query in loadContacts; while it is false, each call opens a Realm and
     * rebinds the adapter.
     */
    Boolean isLoadingData = false ;
    /**
     * Live result of every DBFriends row; the positions stored in dictSelection index into it, so
     * its order must match the rows the adapter shows.
     */
    RealmResults<DBFriends> dbUsers = null ;
    /** Holds the contacts the list shows; closed with the screen. */
    Realm realm;
    /**
     * Local group record, loaded by fetchGroup only in update mode; its members, details, admin
     * list and ids seed the model written back.
     */
    DBGroup dbgroup ;
    /**
     * Set from the "groupId" extra only in update mode; in create mode it stays null and is
     * forwarded as null to NewGroupActivity.
     */
    String groupId ;

    private RecyclerView recyclerView;
    private AddParticipantsAdapter addParticipantsAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ActionBar actionBar ;
    TextView labelAddparticipants ;
    TextView labelSave;
    TextView label_no_contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_users_to_group);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // The caller must supply extras; an absent "isUpdate" key reads as false, which gives
        // create mode.
        isUpdate = extras.getBoolean("isUpdate");

        labelAddparticipants = (TextView) findViewById(R.id.toolbar_title);
        labelSave = (TextView) findViewById(R.id.toolbar_save);
        label_no_contacts = (TextView) findViewById(R.id.label_no_contacts);
        label_no_contacts.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.chatList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter starts with no data; loadContacts binds it to the list and then hands it the
        // DBFriends results.
        addParticipantsAdapter = new AddParticipantsAdapter(this,null);
        if (isUpdate)
        {
            groupId = extras.getString("groupId");
            fetchGroup();
            // fetchGroup must run first because dbgroup is read here; a members string such as
            // "a,b,c" becomes the list [a, b, c].
            members = new ArrayList<String>(Arrays.asList(dbgroup.getMembers().split(",")));
            labelSave.setText(getResources().getString(R.string.add_new_btn_right_title_add));
        }

        // In create mode members is still null here; the empty list keeps updateTitles and
        // validateUserAlreadyAdded from dereferencing null.
        if (members == null) {
            members = new ArrayList<>();
        }

        // Runs after members is set, since the update-mode subtitle counts it.
        updateTitles();
        loadContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // realm is assigned by loadContacts during onCreate; closing it here releases the live
        // dbUsers results the adapter reads.
        realm.close();
    }

    /**
     * The subtitle shows the resulting member count against Constants.MAX_GROUP_MEMBERS: in update
     * mode 4 existing members and 2 picks give "6 \ " followed by the limit, while in create mode
     * only the picks are counted.
     */
    private void updateTitles()
    {
        if (isUpdate)
        {
            int scount = 0;
            if (dictSelection != null) {
                scount = dictSelection.size();
            }
            int mcount = members.size();
            int finalCount = scount+mcount ;
            actionBar.setTitle(getResources().getString(R.string.add_participants_text));
            actionBar.setSubtitle(finalCount+" \\ "+Constants.MAX_GROUP_MEMBERS);
        }
        else
        {
            int scount = 0;
            if (dictSelection != null) {
                scount = dictSelection.size();
            }
            actionBar.setTitle(getResources().getString(R.string.add_participants_text));
            actionBar.setSubtitle(scount+" \\ "+Constants.MAX_GROUP_MEMBERS);
        }
    }

    private void fetchGroup()
    {
        // onCreate reads this group's members immediately afterwards, so the lookup must find the
        // group.
        dbgroup = Groups.getInstance().getGroupbyId(groupId);
    }

    /**
     * Queries every DBFriends row from the default Realm, binds the adapter to it, then shows the
     * "no contacts" label when the result is empty or null and hides it otherwise.
     */
    public void  loadContacts()
    {
        if (!isLoadingData)
        {
            realm = Realm.getDefaultInstance();
            RealmQuery<DBFriends> query = realm.where(DBFriends.class);
            dbUsers = query.findAll();
            recyclerView.setAdapter(addParticipantsAdapter);
            addParticipantsAdapter.setDbFriends(dbUsers);
            // invalidate and notifyDataSetChanged make the list redraw with the freshly bound
            // results.
            recyclerView.invalidate();
            addParticipantsAdapter.notifyDataSetChanged();
        }

        // dbUsers is only null here if the query above was skipped.
        if (dbUsers != null)
        {
            if (dbUsers.size() == 0)
            {
                showNoContacts();
            }
            else {
                label_no_contacts.setVisibility(View.GONE);
            }
        }
        else {
            showNoContacts();
        }
    }

    public void showNoContacts()
    {
        label_no_contacts.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the adapter ask whether the row at this position is selected; true only when the
     * position string is a key in dictSelection.
     */
    public Boolean validateSelectedUsers(String position)
    {
        Boolean isAlready  = false ;
        if (dictSelection != null)
        {
            if (dictSelection.containsKey(position))
            {
                isAlready = true ;
            }
        }
        return isAlready ;
    }

    /**
     * True only in update mode and only when the id is already a group member, so the adapter can
     * mark existing members; in create mode it always returns false.
     */
    public Boolean validateUserAlreadyAdded(String objectId)
    {
        Boolean isAdded = false ;
        if (members.contains(objectId) && isUpdate) {
            isAdded = true ;
        }
        return isAdded ;
    }

    /**
     * Keys are positions written as strings, such as "3"; didTappedNext parses them back with
     * Integer.parseInt, so they must be decimal indexes within dbUsers.
     */
    public void addValueToDict(String position)
    {
        dictSelection.put(position, "yes");
    }

    public void removeValueFromDict(String position)
    {
        dictSelection.remove(position);
    }

    /**
     * Public so the adapter can refresh the subtitle count after each toggle.
     */
    public void refreshTitle()
    {
        updateTitles();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Leaves the screen without saving, so the current selection is discarded.
     */
    public void didTappedBack(View v){
        super.onBackPressed();
    }

    /**
     * With nothing selected only the alert is shown; otherwise the selected positions become
     * object ids and the flow branches on isUpdate.
     */
    public void didTappedNext(View v) {

        Boolean isSelected = false;
        if (dictSelection != null && dictSelection.size() > 0) {
            isSelected = true;
            ArrayList<String> selectedList = new ArrayList<String>();

            // HashMap key order is unspecified, so selectedList need not follow the order of the
            // rows on screen.
            Iterator iterator = dictSelection.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                System.out.println(key);
                // A key of "2" picks dbUsers.get(2), and that contact's object id is collected.
                DBFriends dbuser = dbUsers.get(Integer.parseInt(key));
                selectedList.add(dbuser.getObjectId());
            }

            if (isUpdate)
            {
                // The loading view stays up until the Firebase write completes; the callback hides
                // it before checking for an error.
                showLoadingView();

                // New ids are appended after the group's stored member ids, and this combined list
                // becomes the model's members.
                final ArrayList<String> arraymembers = StaticUtils.getGroupMembers(dbgroup.getMembers());
                for (int i = 0; i< selectedList.size(); i++) {
                    arraymembers.add(selectedList.get(i));
                }

                final ArrayList<String> arraymembersname = new ArrayList<>();

                // Each new id gets one detail entry with an empty colour code, taken from the
                // current user's record when the id matches the current user and from contacts
                // otherwise; an id with no record stays in the members list but gets no detail and
                // no name.
                ArrayList<GroupMemberDetails> arrayMemebersDetail = StaticUtils.getGroupMembersDetails(dbgroup.getMembersdetail());
                for (int i = 0; i< selectedList.size(); i++)
                {
                    String objectId = selectedList.get(i);
                    if (objectId.equalsIgnoreCase(MinChatUser.getInstance().getCurrentId()))
                    {
                        DBCurrentUser user = MinChatUser.getInstance().getCurrentUser();
                        if (user != null)
                        {
                            GroupMemberDetails details = new GroupMemberDetails();
                            details.setObjectId(objectId);
                            details.setName(user.getName());
                            details.setNamereal(user.getNamereal());
                            details.setNickname(user.getNickname());
                            details.setOneSignalId(user.getOneSignalId());
                            details.setColourcode("");
                            arrayMemebersDetail.add(details);
                            arraymembersname.add(user.getNamereal());
                        }
                    }
                    else {
                        DBFriends user = Contacts.getUserbyId(objectId);
                        if (user != null)
                        {
                            GroupMemberDetails details = new GroupMemberDetails();
                            details.setObjectId(objectId);
                            details.setName(user.getName());
                            details.setNamereal(user.getNamereal());
                            details.setNickname(user.getNickname());
                            details.setOneSignalId(user.getOneSignalId());
                            details.setColourcode("");
                            arrayMemebersDetail.add(details);
                            arraymembersname.add(user.getNamereal());
                        }
                    }
                }

                // The details list is stored on the model as a JSON string, not as a nested list.
                String memberDetail = new Gson().toJson(arrayMemebersDetail);

                final GroupChatModel model = new GroupChatModel();
                model.setObjectId(dbgroup.getObjectId());
                model.setUserId(dbgroup.getUserId());
                model.setName(dbgroup.getName());
                model.setMembers(arraymembers);
                // updatedAt is set to the current local UTC timestamp, while createdAt keeps the
                // group's original value.
                model.setUpdatedAt(MinChatUserTimer.getInstance().getlocalutcTimestamp());
                model.setCreatedAt(dbgroup.getCreatedAt());
                model.setMembersdetail(memberDetail);
                model.setAdminmembers(StaticUtils.getGroupMembers(dbgroup.getAdminmembers()));
                model.setDeleted(false);
                model.setSuperadminuser(dbgroup.getSuperadminuser());

                String message = null ;
                // With three names A, B and C the text is the added string, " A ", the "and"
                // string and the "more" string, so only the first name appears; with no resolved
                // names the else branch leaves just the added string and a space.
                if (arraymembersname.size() > 2) {
                    message = getResources().getString(R.string.added_text) + " " + arraymembersname.get(0) + " " + getResources().getString(R.string.and_text) + " " + getResources().getString(R.string.more_members_text) ;
                }
                else {
                    // one or two names, comma separated
                    message = getResources().getString(R.string.added_text) + " " + TextUtils.join(",", arraymembersname) ;
                }
                // A final copy is needed because the completion listener below reads it.
                final String messageSend = message ;
                try {
                    // The model is round-tripped through Gson, a JSONObject and back into a Map so
                    // that setValue receives plain map data with an explicit "isDeleted" key;
                    // setValue replaces the whole Group/<id> node, so every field must be present.
                    String json = new Gson().toJson(model);
                    JSONObject obj = new JSONObject(json);
                    obj.put("isDeleted",false);

                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
                    Map<String, Object> map = gson.fromJson(obj.toString(), type);

                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Group").child(dbgroup.getObjectId());

                    ref.setValue(map, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            hideLoadingView();
                            // When writeRefused returns true the flow stops here: no message is
                            // sent, the local group is not updated and the screen stays open.
                            if (writeRefused(databaseError)) {
                                return;
                            }
                            // After a completed write, the steps run in order: post the "added"
                            // message, update the local group from the model, start the group chat
                            // for the new members, then open the dashboard.
                            sendMessage(messageSend,"text");
                            Groups.getInstance().updateRealmByModel(model);
                            Chat.startGroupForNewMembers(model, messageSend);

                            Intent i = new Intent(AddUsersToGroupActivity.this, DashBoardActivity.class);
                            startActivity(i);
                        }
                    });

                } catch (JSONException e) {

                }
            }
            else {
                // Create mode hands the selected ids to NewGroupActivity under the extra
                // "selectedPartcipantsList" (spelled as written); groupId is null here.
                Intent i = new Intent(this, NewGroupActivity.class);
                i.putExtra("groupId", groupId);
                i.putExtra("selectedPartcipantsList", selectedList);
                startActivity(i);
            }
        }

        if (!isSelected)
            StaticUtils.showAlertMessageOnViewController(this, getResources().getString(R.string.select_users_to_create_group), null);
    }

    /**
     * Builds a group text message and saves it to Realm first, then writes it under
     * Message/<groupId>/<objectId>; the plain text goes into picture and subtext and an encrypted
     * copy into text, and the media fields get empty or zero placeholders.
     */
    private void sendMessage(String msg, String type){
        final Message mMessage = new Message();
        // The message id is a 28-character random string drawn with SecureRandom and serves both
        // as the Realm object id and as the Firebase child key.
        RandomString tickets = new RandomString(28, new SecureRandom(), "");
        final String groupId = dbgroup.getObjectId();
        final String objectId = tickets.nextString();

        mMessage.setAudio("");
        mMessage.setAudio_md5("");
        mMessage.setAudio_duration("0");
        mMessage.setChattype("group");
        mMessage.setCreatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));
        mMessage.setGroupId(groupId);
        mMessage.setIsDeleted(false);
        mMessage.setLatitude("0");
        mMessage.setLongitude("0");
        mMessage.setObjectId(objectId);
        mMessage.setPicture(msg);
        mMessage.setPicture_height("0");
        mMessage.setPicture_md5("");
        mMessage.setPicture_width("0");
        mMessage.setSenderId(MinChatUser.getInstance().getCurrentId());
        // Requires a non-null current user, since its name fields are read directly here and on
        // the next lines.
        mMessage.setSenderName(MinChatUser.getInstance().getCurrentUser().getName());
        mMessage.setSenderRealName(MinChatUser.getInstance().getCurrentUser().getNamereal());
        mMessage.setStatus("");
        mMessage.setSubtext(msg);
        mMessage.setSubtype(MinChatUser.getInstance().getCurrentUser().getNamereal());
        mMessage.setText(Cryptor.encryptText(msg, ""));
        mMessage.setType(type);
        mMessage.setUpdatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));
        mMessage.setVideo("");
        mMessage.setVideo_duration("0");
        mMessage.setVideo_md5("");
        Messages.getInstance().updateRealmByClass(mMessage);
        Log.e("ObjectID",mMessage.getObjectId());

        try {
            String json = new Gson().toJson(mMessage);
            JSONObject obj = new JSONObject(json);
            // These keys override the serialized values: latitude and longitude become the number
            // 0 instead of "0", and both timestamps are written as numbers taken at this moment,
            // so they can differ slightly from the strings saved to Realm.
            obj.put("latitude",0);
            obj.put("longitude",0);
            obj.put("isDeleted",false);
            obj.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
            obj.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());

            Gson gson = new Gson();
            Type mapType = new TypeToken<HashMap<String, Object>>(){}.getType();
            Map<String, Object> map = gson.fromJson(obj.toString(), mapType);

            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Message").child(groupId).child(objectId);

            // The completion runs whether or not databaseError is set, so the last-message update
            // is attempted even after a failed write.
            ref.setValue(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    StaticUtils.sendLastMessage(mMessage);
                }
            });

        } catch (JSONException e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_add_name, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back without saving; next_btn runs didTappedNext with a null view, which it
        // never reads, and then falls through to default, which only breaks; every item returns
        // true.
        switch (item.getItemId()) {

            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                super.onBackPressed();
                break;

            case R.id.next_btn:
                didTappedNext(null);

            default:
                break;
        }
        return true;
    }

}
