/*
 * Final step of creating a group: shows the participants chosen earlier, takes a group name and
 * creates the group in Firebase. onCreate reads the participant ids from the intent and fills the
 * list through NewGroupAdapter. The create action, from the menu or a view tap, builds the member
 * list with the current user first, a details entry for each member it can resolve, and a new
 * random group id. After the write to the Group node succeeds, Chat.startGroup is given the model
 * and creation message and the dashboard opens.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetec.app.activity.util.GroupChatModel;
import com.jalnetec.app.adapter.NewGroupAdapter;
import com.jalnetec.app.backend.Chat;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.GroupMemberDetails;
import com.jalnetec.app.backend.Groups;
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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGroupActivity extends BaseActivity {

    ListView listNewGroup;
    NewGroupAdapter newGroupAdapter;

    EditText textFileGroupName;
    TextView txt_participants;

    /**
     * Ids of the chosen participants, without the current user, who is added only when the group
     * is created.
     */
    ArrayList<String> partcipantsList = null;
    DBGroup dbgroup;
    String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_group);
        // The extra must be present, because its size is read for the participants label below.
        partcipantsList = (ArrayList) getIntent().getSerializableExtra("selectedPartcipantsList");

        groupId = getIntent().getExtras().getString("groupId");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.setTitle(this.getResources().getString(R.string.new_group_text));

        listNewGroup = (ListView) findViewById(R.id.listNewGroup);
        textFileGroupName = (EditText) findViewById(R.id.textFileGroupName);
        txt_participants =  (TextView) findViewById(R.id.txt_participants);

        // The count shown leaves out the creator: three chosen contacts display as 3 of
        // Constants.MAX_GROUP_MEMBERS.
        txt_participants.setText(this.getResources().getString(
                R.string.participants_text) + ": "
                + partcipantsList.size() + " " + this.getResources().getString(R.string.of_text)
                + " " + Constants.MAX_GROUP_MEMBERS);
        textFileGroupName.setText("");

        this.setAdapter();

    }

    private void fetchGroup() {
        dbgroup = Groups.getInstance().getGroupbyId(groupId);
    }

    private void setAdapter() {
        newGroupAdapter = new NewGroupAdapter(NewGroupActivity.this);

        listNewGroup.setAdapter(newGroupAdapter);

        newGroupAdapter.setPartcipantsList(partcipantsList);
        newGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Goes back through the parent's handler, like the back key; the View parameter is unused.
     */
    public void didTappedBack(View view) {
        super.onBackPressed();
    }

    /**
     * Only a completely empty name is refused. Otherwise the member list, the per-member details
     * and the model are built and written, with the loading view shown until the write completes.
     */
    public void didTappedCreate(View view) {

        if (textFileGroupName.getText().toString()
                .equalsIgnoreCase("")) {
            StaticUtils.showAlertMessageOnViewController(
                    NewGroupActivity.this,
                    this.getResources().getString(
                            R.string.enter_group_name_text), null);
        } else {

            this.showLoadingView();

            ArrayList<String> arraymembers = new ArrayList<>();
            // The creator goes first, then the participants in the order they were passed. An id
            // that is already in partcipantsList would therefore appear twice.
            arraymembers.add(MinChatUser.getInstance().getCurrentId());
            for (int i=0;i<partcipantsList.size(); i++) {
                arraymembers.add(partcipantsList.get(i));
            }

            ArrayList<GroupMemberDetails> arrayMemebersDetail = new ArrayList<>();

            // Details come from the current user's record for the creator and from Contacts for
            // everyone else. A member whose record is null gets no entry, so the details list can
            // be shorter than the member list.
            for (int i =0; i<arraymembers.size(); i++) {

                String objectId = arraymembers.get(i);


                if (objectId.equalsIgnoreCase(MinChatUser.getInstance()
                        .getCurrentId())){

                    DBCurrentUser user =MinChatUser.getInstance().getCurrentUser();
                    if(user != null) {
                        GroupMemberDetails detail = new GroupMemberDetails();
                        detail.setObjectId(objectId);
                        detail.setName(user.getName());
                        detail.setNamereal(user.getNamereal());
                        detail.setNickname(user.getNickname());
                        detail.setOneSignalId(user.getOneSignalId());
                        // Each member gets its own random colour, stored without the leading '#'.
                        String colourCode = StaticUtils.generateColor(new Random());
                        detail.setColourcode(colourCode.replace("#", ""));
                        arrayMemebersDetail.add(detail);
                    }


                } else {

                    DBFriends user = Contacts.getUserbyId(objectId);

                    if (user != null) {
                        GroupMemberDetails detail = new GroupMemberDetails();
                        detail.setObjectId(objectId);
                        detail.setName(user.getName());
                        detail.setNamereal(user.getNamereal());
                        detail.setNickname(user.getNickname());
                        detail.setOneSignalId(user.getOneSignalId());
                        String colourCode = StaticUtils.generateColor(new Random());
                        detail.setColourcode(colourCode.replace("#", ""));
                        arrayMemebersDetail.add(detail);
                    }
                }

            }

            // The details are stored on the model as one JSON string, not as a nested list.
            String memberDetail = new Gson().toJson(arrayMemebersDetail);

            String listString = "";

            for (String s : arraymembers)
            {
                listString += s + ",";
            }

            // The new group's id is a 28-character string from a SecureRandom-backed generator,
            // and it names the Group node written below.
            RandomString tickets = new RandomString(
                    28, new SecureRandom(),"");

            final String objectId = tickets.nextString();

            // The creator starts as the only admin and is also set as the super admin.
            ArrayList<String> adminMembers = new ArrayList<>();
            adminMembers.add(MinChatUser.getInstance().getCurrentId());
            final GroupChatModel model = new GroupChatModel();
            model.setObjectId(objectId);
            model.setUserId(MinChatUser.getInstance().getCurrentId());
            model.setName(textFileGroupName.getText().toString());
            model.setMembers(arraymembers);
            model.setMembersdetail(memberDetail);
            model.setSuperadminuser(MinChatUser.getInstance().getCurrentId());
            model.setAdminmembers(adminMembers);
            model.setDeleted(false);
            model.setUpdatedAt(MinChatUserTimer.getInstance().getlocalutcTimestamp());
            model.setCreatedAt(MinChatUserTimer.getInstance().getlocalutcTimestamp());

            final String message = getResources().getString(R.string.created_group);

            try {

                Gson gson = new Gson();
                String json = gson.toJson(model);

                // The JSON round trip adds an explicit "isDeleted" key and numeric timestamps.
                // Gson then turns the result into a HashMap for setValue.
                JSONObject obj = new JSONObject(json);

                obj.put("isDeleted", false);
                obj.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
                obj.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());

                Map<String,Object> map = new Gson().fromJson(obj.toString(), new TypeToken<HashMap<String,Object>>() {}.getType());

                // Written under Group/<new id>. This method itself writes no local group record
                // before or after the call.
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Group").child( objectId);
                ref.setValue(map, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        hideLoadingView();
                        if (writeRefused(databaseError)) {
                            return;
                        }
                        // Runs only when writeRefused returns false, and receives the same model
                        // that was written along with the creation message text.
                        Chat.startGroup(model, message);
                        // The dashboard is started on top of this screen; this screen is not
                        // finished here.
                        startActivity(new Intent(NewGroupActivity.this, DashBoardActivity.class));
                    }
                });

            }catch (JSONException e){

            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.add_button:
                // didTappedCreate never reads its View, so passing null from the menu is enough.
                this.didTappedCreate(null);
                break;
        }
        // Returns true for every item, whether or not it was handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_user_add_name, menu);
        return true;
    }
}
