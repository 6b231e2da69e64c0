/*
 * Keeps the Realm table of recent chats in step with the Firebase "Recent" entries belonging to
 * the signed-in user, and refreshes the chat list. initObservers registers a query listener
 * filtered on userId, once per sign-in. Each added or changed entry is handled on a background
 * task that flattens its members array and upserts a DBRecent row, then refreshes ChatsFragment on
 * the UI thread. updateRealm(RecentModel) stores entries built in the app, and cleanUp clears the
 * reference so observing can restart.
 */
package com.jalnetec.app.backend;

import android.os.AsyncTask;

import com.jalnetec.app.activity.util.RecentModel;
import com.jalnetec.app.fragment.ChatsFragment;
import com.jalnetec.app.realm.DBRecent;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.gson.Gson;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentMessages {

    private static RecentMessages ourInstance = new RecentMessages();
    /**
     * Root "Recent" reference; while it is non-null, initObservers does not register again.
     */
    DatabaseReference firebase = null;
    ChildEventListener listener = null;
    ChatsFragment chatsFragment = null;

    private RecentMessages() {

    }

    public static RecentMessages getInstance() {
        return ourInstance;
    }

    public void initObservers() {
        if (MinChatUser.getInstance().getCurrentId() != null) {
            if (firebase == null) {
                createObservers();
            }
        }
    }

    /**
     * The user id is read once here, so after a change of user cleanUp must run before
     * initObservers for the query to filter on the new id.
     */
    public void createObservers() {
        String objectId = MinChatUser.getInstance().getCurrentId();
        firebase = FirebaseDatabase.getInstance().getReference("Recent");
        // orderByChild with equalTo delivers only the entries whose userId equals the current id,
        // not the whole node.
        Query query = firebase.orderByChild("userId").equalTo(objectId);
        listener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                final DataSnapshot ds = dataSnapshot;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        JSONObject recent = StaticUtils.getJsonFromObject(ds.getValue());
                        try {
                            // optJSONArray yields null when members is absent or not an array, and
                            // such entries are stored unchanged. An array such as ["u1","u2"]
                            // becomes "u1,u2,".
                            JSONArray members = recent.optJSONArray("members");
                            if (members != null) {
                                String memberslist = "";
                                for (int i = 0; i < members.length(); i++)
                                    memberslist += (members.getString(i) + ",");

                                recent.put("members", memberslist);
                            }
                            // Runs even when members was absent. A JSONException from getString
                            // skips the write, but onPostExecute still refreshes the list.
                            updateRealm(recent);
                        } catch (JSONException e) {

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (MinChatUser.getInstance().getChatFragment() != null) {
                            ChatsFragment fragment = MinChatUser.getInstance().getChatFragment();
                            fragment.refreshList();
                        }
                    }
                }.execute();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                final DataSnapshot ds = dataSnapshot;
                // Handled the same way as onChildAdded, so a changed entry overwrites its DBRecent
                // row by primary key.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        JSONObject recent = StaticUtils.getJsonFromObject(ds.getValue());
                        try {
                            JSONArray members = recent.optJSONArray("members");
                            if (members != null) {
                                String memberslist = "";
                                for (int i = 0; i < members.length(); i++)
                                    memberslist += (members.getString(i) + ",");

                                recent.put("members", memberslist);
                            }
                            updateRealm(recent);
                        } catch (JSONException e) {

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (MinChatUser.getInstance().getChatFragment() != null) {
                            ChatsFragment fragment = MinChatUser.getInstance().getChatFragment();
                            fragment.refreshList();
                        }
                    }
                }.execute();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Serialises the model with Gson and upserts it. If parsing the Gson output throws, the catch
     * cancels the transaction begun above so the Realm is closed with nothing pending.
     */
    public void updateRealm(RecentModel recent) {
        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction())
            realm.cancelTransaction();

        JSONObject obj;
        try {
            realm.beginTransaction();
            Gson gson = new Gson();
            String json = gson.toJson(recent);
            obj = new JSONObject(json);
            realm.createOrUpdateObjectFromJson(DBRecent.class, obj);
            realm.commitTransaction();
        } catch (JSONException e) {
            realm.cancelTransaction();
        }
        realm.close();

    }

    /**
     * Used by both listener callbacks. It discards any transaction left open on this thread first,
     * because beginTransaction cannot nest.
     */
    public void updateRealm(JSONObject obj) {

        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction())
            realm.cancelTransaction();

        try {
            realm.beginTransaction();
            realm.createOrUpdateObjectFromJson(DBRecent.class, obj);
            realm.commitTransaction();
            realm.close();
        } catch (NullPointerException e) {

        }

    }

    /**
     * Passes the listener to removeEventListener on the root reference, then clears firebase so a
     * later initObservers builds a new query.
     */
    public void cleanUp() {
        if (firebase != null) {
            if (listener != null)
                firebase.removeEventListener(listener);
            firebase = null;
        }
    }
}
