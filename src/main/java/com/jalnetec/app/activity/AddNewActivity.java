/*
 * Searches the Firebase "User" node for names that start with the typed text, filters the matches
 * into a tappable list, and turns a tapped row into a contact request. The add menu item and the
 * keyboard search key both lead to actionAdd, which checks the field, clears the list and runs a
 * one-time query. onDataChange passes the result as JSON to validateMultipleUsers, which fills
 * arrayUsers and the adapter. A tap on a row goes to validateSingleUser, guarded by isClicked.
 * fromContactsScreen then picks between saving a friend request here and opening
 * ContactRequestActivity.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetec.app.activity.util.ChatContactViewModel;
import com.jalnetec.app.adapter.AddNewAdapter;
import com.jalnetec.app.backend.Chat;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.Recents;
import com.jalnetec.app.backend.Users;
import com.jalnetec.app.realm.DBUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.fenrotro.jalnetec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Defaults to true, which makes validateSingleUser save and send the friend request in this
     * screen; false sends the tap to ContactRequestActivity instead.
     */
    public Boolean fromContactsScreen = true;
    ListView listAddNew;
    AddNewAdapter addNewAdapter;
    /**
     * Filtered search hits, indexed by list position. The adapter is given this same list, so
     * onItemClick's position must line up with it.
     */
    ArrayList<JSONObject> arrayUsers = new ArrayList<>();
    ArrayList<String> arraySelection = new ArrayList<>();
    Map<String, String> dictUser = new HashMap<>();
    ImageButton btnBack;
    TextView add;
    Boolean returnValue;
    EditText textfieldUsername;
    /**
     * Blocks a second row tap until validateSingleUser resets it; its expired, already-available,
     * request and JSON-error branches all set it back to false.
     */
    Boolean isClicked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new);
        listAddNew = (ListView) findViewById(R.id.listNewGroup);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        add = (TextView) findViewById(R.id.txtCreate);
        textfieldUsername = (EditText) findViewById(R.id.textFieldUsername);
        setAdapter();
        setListener();
        ActionBar actionBar = super.getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.add_new_title));
        // Only IME_ACTION_SEARCH starts a search, but returning true consumes every editor action.
        textfieldUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    actionAdd(null);
                }
                return true;
            }
        });
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
    }

    private void setAdapter() {
        addNewAdapter = new AddNewAdapter(this);
        listAddNew.setAdapter(addNewAdapter);
        listAddNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isClicked)
                {
                    isClicked = true;
                    JSONObject user = arrayUsers.get(position);
                    if(validateSingleUser(user))
                    {
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == btnBack)
        {
            onBackPressed();
        }
        else if(v == add)
        {

        }
    }

    /**
     * The view argument is not read; the keyboard and menu paths pass null.
     */
    public void actionAdd(View view)
    {
        super.dismissKeybrd(textfieldUsername);
        validateUsers();
    }

    private void validateUsers() {
        // Only an empty field is rejected; text made only of spaces still goes to the query.
        if(textfieldUsername.getText().toString().equalsIgnoreCase(""))
        {
            super.showAlertMessage("",getResources().getString(R.string.validation_alert_enter_username),getResources().getString(R.string.ok_title));
        }
        else
        {
            super.showLoadingView();
            arrayUsers.clear();
            // The list stays hidden until validateMultipleUsers finds at least one user to show.
            listAddNew.setVisibility(View.INVISIBLE);
            loadUsers();
        }
    }

    private void loadUsers() {

        String username = textfieldUsername.getText().toString();
        // Prefix search on the user name
        Query query =
                FirebaseDatabase.getInstance().getReference().child("User").orderByChild("name").startAt(username).endAt(username + "\uf8ff");
        // Reads once and does not follow later changes. A cancelled read only removes the loading
        // view and shows no message.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                stopLoading();
                if(dataSnapshot.exists())
                {
                    // The snapshot value is a map from each child key to that user's fields, and
                    // validateMultipleUsers walks those keys.
                    JSONObject user = StaticUtils.getJsonFromObject(dataSnapshot.getValue());
                    validateMultipleUsers(user);
                }
                else
                {
                    showFailuremessage();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                stopLoading();
            }
        });
    }

    public void stopLoading() {
        super.hideLoadingView();
    }

    public void showFailuremessage() {
        super.showAlertMessage(getResources().getString(R.string.not_found_title),getResources().getString(R.string.validation_alert_no_user),getResources().getString(R.string.ok_title));
    }

    /**
     * Each entry must have timestamputc, uservalididtycode and objectId. An entry that lacks one
     * throws JSONException inside the loop and is skipped without any message.
     */
    public void validateMultipleUsers(JSONObject user)
    {
        arrayUsers.clear();
        JSONArray keys = user.names();
        for (int i = 0; i < keys.length(); i++) {
            try {
                String key = keys.getString(i);
                JSONObject dictresults = user.getJSONObject(key);
                Long expiretime = Long.parseLong(dictresults.getString("timestamputc"));
                Integer validitycode = Integer.parseInt(dictresults.getString("uservalididtycode"));
                String objectId = dictresults.getString("objectId");
                // A user is kept only if all three checks pass: not expired for its validity code
                // and timestamp, checkContactAvailability false for its id, and an id that differs
                // from the current user's, compared case-insensitively.
                if (!MinChatUserTimer.getInstance().isUserExpired(validitycode,expiretime))
                {
                    if(!StaticUtils.checkContactAvailability(objectId))
                    {
                        if(!objectId.equalsIgnoreCase(MinChatUser.getInstance().getCurrentId()))
                        {
                            arrayUsers.add(dictresults);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        // With no survivors, the adapter is still refreshed, the list stays invisible, and the
        // not-found alert is shown.
        if(arrayUsers.size() > 0)
        {
            listAddNew.setVisibility(View.VISIBLE);
            addNewAdapter.setArrayUsers(arrayUsers);
            refreshListView();
        }
        else
        {
            refreshListView();
            showFailuremessage();
        }
    }

    private void refreshListView() {
        addNewAdapter.notifyDataSetChanged();
        listAddNew.invalidateViews();
        listAddNew.refreshDrawableState();
    }

    /**
     * Returns true once a request path is taken, even if no screen opens or no stored user is
     * found. The fields timestamputc, uservalididtycode, objectId, chatpermision, name and
     * namereal are required; if one is missing, isClicked is reset and nothing else happens.
     * oneSignalId is optional and defaults to "".
     */
    private Boolean validateSingleUser(JSONObject user) {
        Boolean isRequestsent = false;
        JSONArray keys = user.names();
        if(keys.length() > 0)
        {
            JSONObject dictresults = user;
            try {
                Long expiretime = Long.parseLong(user.getString("timestamputc"));
                Integer validitycode = Integer.parseInt(dictresults.getString("uservalididtycode"));
                String objectId = user.getString("objectId");
                String chatPermission = user.getString("chatpermision");
                String oneSignalId = "";
                if(user.has("oneSignalId"))
                {
                    oneSignalId = user.getString("oneSignalId");
                    if(oneSignalId == null)
                    {
                        oneSignalId = "";
                    }
                }
                String name = user.getString("name");
                String namereal = user.getString("namereal");
                // Re-checks expiry at tap time, so a user who expired after the search gets the
                // not-found alert instead.
                if (MinChatUserTimer.getInstance().isUserExpired(validitycode, expiretime))
                {
                    showFailuremessage();
                    isClicked = false;
                }
            else
            {
                if(StaticUtils.checkContactAvailability(objectId))
                {
                    StaticUtils.showAlertMessageOnViewController(this,getResources().getString(R.string.validation_alert_user_already_available),"");
                    isClicked = false;
                }
                else
                {
                    // Reset before acting so another row can be tapped after returning from
                    // ContactRequestActivity or dismissing an alert.
                    isClicked = false;
                    isRequestsent = true;
                    if(!fromContactsScreen)
                    {
                        // When chatpermision is "1", nothing happens on this path, but the method
                        // still returns true.
                        if (!chatPermission.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getBaseContext(), ContactRequestActivity.class);
                            ChatContactViewModel model = new ChatContactViewModel();
                            model.setFromNewChatScreen(true);
                            model.setSenderName(name);
                            model.setSenderRealName(namereal);
                            model.setMessageOneSignalId(oneSignalId);
                            Gson gson = new Gson();
                            // The view model goes to ContactRequestActivity as Gson JSON in the
                            // "jsonValue" extra.
                            String json = gson.toJson(model);
                            intent.putExtra("jsonValue", json);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        // friendstatus is stored as the string "0". The record is saved through
                        // Users and Contacts before getUserbyId reads it back.
                        dictresults.put("friendstatus", String.valueOf(0));
                        Users.getInstance().saveFriends(dictresults);
                        Contacts.updateRealm(dictresults);
                        Users.getInstance().saveUsers(dictresults);
                        DBUser dbuser = Users.getInstance().getUserbyId(objectId);
                        // If the saved user cannot be read back, no request or alert goes out and
                        // the screen stays open.
                        if(dbuser != null)
                        {
                            // Order: build the contact chat object, attach oneSignalId, send the
                            // friend request, alert, update recents, then close the screen.
                            JSONObject contactObject =  Chat.StartPrivateChatForContacts(dbuser, "minchat@contact@requested");
                            contactObject.put("oneSignalId", StaticUtils.checkNil(oneSignalId, ""));
                            ContactSystem.getInstance().sendFriendRequest(name,objectId);
                            showAlertMessage("",getResources().getString(R.string.request_sent_title),getResources().getString(R.string.ok_title));
                            delayedMessageSend(contactObject);
                            onBackPressed();
                        }
                    }
                }
            }
            } catch (JSONException e) {
                isClicked = false;
            }
        }
        else
        {
            showFailuremessage();
        }
        return isRequestsent;
    }

    /**
     * Runs at once, with no delay. It reads groupId and oneSignalId from the chat object; if
     * either is missing, the JSONException is dropped and recents stay unchanged.
     */
    private void delayedMessageSend(final JSONObject object) {
        try {
            Recents.updateLastmessageForContacts(object.getString("groupId"), "minchat@contact@requested", object.getString("oneSignalId"));
        } catch (JSONException e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and add_button starts a search. Every item, including unknown
        // ones, is reported as handled.
        switch (item.getItemId())
        {
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.add_button:
                actionAdd(null);
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate a menu to be displayed in the toolbar
        getMenuInflater().inflate(R.menu.menu_user_add_name, menu);
        return true;
    }
}
