/*
 * Keeps the signed-in user's contact requests in step between Firebase and the local Realm store,
 * and writes request changes to both users' nodes. One shared instance holds the observed Firebase
 * reference, its child listener and an optional contacts fragment. createObservers listens under
 * Contacts/<current id>. Each added or changed child is parsed on a background thread and upserted
 * as a DBContactRequest, then the matching DBUser's friend status is updated and the fragment is
 * refreshed on the main thread. The send, accept and decline methods write the current user's
 * entry first; only after that write succeeds do they store it locally and write the counterpart
 * under the other user's node.
 */
package com.jalnetec.app.backend;

import android.os.AsyncTask;

import com.jalnetec.app.activity.util.ContactsModel;
import com.jalnetec.app.activity.util.JalnetecRandomGen;
import com.jalnetec.app.fragment.ContactsFragment;
import com.jalnetec.app.realm.DBContactRequest;
import com.jalnetec.app.realm.DBUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSystem {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same reference, listener and fragment fields.
     */
    private static ContactSystem ourInstance = new ContactSystem();
    /**
     * Node Contacts/<current id> being observed; null until createObservers runs and again after
     * cleanUp.
     */
    DatabaseReference firebase=null;
    /**
     * Kept so cleanUp can detach exactly the listener that createObservers registered.
     */
    ChildEventListener listener = null;
    /**
     * Screen to refresh after each background upsert; read on the main thread in onPostExecute and
     * may be null.
     */
    ContactsFragment contactsFragment = null;

    public static ContactSystem getInstance() {
        return ourInstance;
    }

    private ContactSystem() {
    }

    /**
     * Needs a signed-in user, because the current id becomes the child key of the observed node. A
     * second call replaces firebase and listener, so call cleanUp first or the earlier listener
     * can no longer be detached through this object.
     */
    public void createObservers() {
        String objectId = MinChatUser.getInstance().getCurrentId();

        firebase = FirebaseDatabase.getInstance().getReference("Contacts").child(objectId);
        listener = firebase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Snapshots without data are ignored, so no background task is started for them.
                if (dataSnapshot.exists())
                {
                    // Copied into a final local so the anonymous task can capture it.
                    final DataSnapshot ds = dataSnapshot;
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // The snapshot value becomes a JSONObject; Gson maps that JSON onto
                            // ContactsModel for the friend-status step, while the same JSON goes
                            // to Realm unchanged.
                            JSONObject json = StaticUtils.getJsonFromObject(ds.getValue());
                            Gson gson = new Gson();
                            ContactsModel contact  = gson.fromJson(json.toString(), ContactsModel.class);

                            // Realm work runs off the main thread, and updateRealm opens and
                            // closes its own Realm instance on this worker thread.
                            updateRealm(contact,json);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Runs on the main thread after the upsert has committed, so the
                            // fragment reads the new data.
                            if (contactsFragment != null){
                                contactsFragment.refreshContacts();
                            }
                        }
                    }.execute();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Same path as onChildAdded: a changed status is upserted exactly like a new
                // entry.
                if (dataSnapshot.exists()) {
                    final DataSnapshot ds = dataSnapshot;
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            JSONObject json = StaticUtils.getJsonFromObject(ds.getValue());
                            Gson gson = new Gson();
                            ContactsModel contact  = gson.fromJson(json.toString(), ContactsModel.class);

                            updateRealm(contact,json);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (contactsFragment != null){
                                contactsFragment.refreshContacts();
                            }
                        }
                    }.execute();
                }
            }

            // Removals are not mirrored, so local DBContactRequest rows stay as they are.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Upserts the request row from the JSON, then copies the status onto the matching user. Any
     * transaction left open on this thread's Realm is cancelled first, since Realm cannot begin a
     * second one while one is active. On a NullPointerException the open transaction is cancelled
     * before the Realm is closed.
     */
    public void updateRealm(ContactsModel contact, JSONObject json){
        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        try {
            realm.beginTransaction();
            realm.createOrUpdateObjectFromJson(DBContactRequest.class, json);
            realm.commitTransaction();
            // Called only after the commit, because updateUserContact begins its own transaction
            // on a separate Realm instance.
            updateUserContact(contact);
        } catch (NullPointerException ne) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        realm.close();
    }

    /**
     * Used by the request methods, which hold only a model: Gson serializes it to JSON and the
     * same upsert follows. A JSONException skips both the upsert and the friend-status update.
     */
    public void updateRealm(ContactsModel contact){
        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }

        try {
            realm.beginTransaction();
            Gson gson = new Gson();
            String json = gson.toJson(contact);
            JSONObject obj = new JSONObject(json);
            realm.createOrUpdateObjectFromJson(DBContactRequest.class, obj);
            realm.commitTransaction();
            updateUserContact(contact);
        } catch (JSONException e) {
        }
    }

    /**
     * Copies the request status into friendstatus of the DBUser whose name matches the contact,
     * and does nothing if no such user is stored locally. The status is parsed as an int and
     * turned back into a string, so "03" is stored as "3". A null or non-numeric status throws
     * NumberFormatException, which is not caught here.
     */
    public void updateUserContact(ContactsModel contact){
        int request = Integer.parseInt(contact.getRequestStatus());
        DBUser user = Users.getInstance().getUserbyName(contact.getName());
        if (user != null){
            Realm realm = Realm.getDefaultInstance();
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            try {
                realm.beginTransaction();
                user.setFriendstatus(String.valueOf(request));
                // copyToRealmOrUpdate updates the stored row rather than adding a second one.
                realm.copyToRealmOrUpdate(user);
                realm.commitTransaction();
                realm.close();
            } catch (NullPointerException ne) {
            }
        }
    }

    /**
     * Writes a pending request on both sides. Example: with current id a1 sending to b2, it writes
     * Contacts/a1/b2 with objectId b2, the given username and status "3". After that it stores the
     * entry locally and writes Contacts/b2/a1 with objectId a1, the current user's name and status
     * "0".
     */
    public void sendFriendRequest(final String username, final String objectId) {
        final ContactsModel ownEntry, otherEntry;
        ownEntry = new ContactsModel();
        otherEntry = new ContactsModel();

        try {
            ownEntry.setObjectId(objectId);
            ownEntry.setName(username);
            ownEntry.setRequestStatus(Integer.toString(3)); //send to original sender
            JalnetecRandomGen.generateRandomString();

            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Contacts").child(MinChatUser.getInstance().getCurrentId()).child(objectId);
            ref.setValue(ownEntry, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // Stops on a failed write, so the local copy and the other user's node change
                    // only once this user's own entry exists.
                    if (databaseError != null) {
                        return;
                    }
                    updateRealm(ownEntry);
                    try {
                        JalnetecRandomGen.generateRandomString();
                        // The counterpart points back at the current user, so an observer on the
                        // other user's node receives the sender's id and name.
                        otherEntry.setObjectId(MinChatUser.getInstance().getCurrentId());
                        otherEntry.setName(MinChatUser.getInstance().getCurrentUser().getName());
                        otherEntry.setRequestStatus(Integer.toString(0));

                        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Contacts").child(objectId).child(MinChatUser.getInstance().getCurrentId());
                        ref.setValue(otherEntry, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                            }
                        });

                    } catch (NullPointerException ne){}
                }
            });
        } catch (NullPointerException e) {
        }
    }

    /**
     * Marks the request accepted with status "1" on both nodes, in the same two-step order as
     * sendFriendRequest.
     */
    public void acceptFriendRequest(final String username, final String objectId, final Boolean addFromSearch) {
        final ContactsModel ownEntry, otherEntry;
        ownEntry = new ContactsModel();
        otherEntry = new ContactsModel();
        try {

            ownEntry.setObjectId(objectId);
            ownEntry.setName(username);
            ownEntry.setRequestStatus(Integer.toString(1)); //accepted

            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Contacts").child(MinChatUser.getInstance().getCurrentId()).child(objectId);
            ref.setValue(ownEntry, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        return;
                    }
                    updateRealm(ownEntry);
                    try {
                        otherEntry.setObjectId(MinChatUser.getInstance().getCurrentId());
                        otherEntry.setName(MinChatUser.getInstance().getCurrentUser().getName());
                        otherEntry.setRequestStatus(Integer.toString(1)); //accepted
                        // Only the counterpart carries addFromSearch, stored as "true" or "false".
                        // A null addFromSearch throws while unboxing; the inner catch swallows it,
                        // so the counterpart is not written although the own entry already is.
                        otherEntry.setAddFromSearch(Boolean.toString(addFromSearch));
                        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Contacts").child(objectId).child(MinChatUser.getInstance().getCurrentId());
                        ref.setValue(otherEntry, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                            }
                        });
                    } catch (NullPointerException ne){}
                }
            });
        } catch (NullPointerException e) {
        }
    }

    /**
     * Uses the same two-step order: the current user's entry gets status "4" and the other user's
     * entry gets "2", so each side stores a different code for the same decline.
     */
    public void declineFriendRequest(final String username, final String objectId) {
        final ContactsModel ownEntry, otherEntry;
        ownEntry = new ContactsModel();
        otherEntry = new ContactsModel();
        try {
            ownEntry.setObjectId(objectId);
            ownEntry.setName(username);
            ownEntry.setRequestStatus(Integer.toString(4)); //denied

            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Contacts").child(MinChatUser.getInstance().getCurrentId()).child(objectId);
            ref.setValue(ownEntry, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        return;
                    }
                    updateRealm(ownEntry);
                    try {
                        otherEntry.setObjectId(MinChatUser.getInstance().getCurrentId());
                        otherEntry.setName(MinChatUser.getInstance().getCurrentUser().getName());
                        otherEntry.setRequestStatus(Integer.toString(2));
                        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Contacts").child(objectId).child(MinChatUser.getInstance().getCurrentId());
                        ref.setValue(otherEntry, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                            }
                        });
                    } catch (NullPointerException ne){}
                }
            });
        } catch (NullPointerException e) {
        }
    }

    /**
     * Returns the locally stored status for a contact, or 5 when no row matches or its status is
     * null; 5 is the same code deleteContactRequest writes. Example: a stored status "1" returns
     * 1. A non-numeric stored status throws NumberFormatException.
     */
    public int getContactRequest(final String username, final String objectId) {
        int contactRequest = 5;
        Realm realm = Realm.getDefaultInstance();
        // The name is matched in lower case, so only rows stored with lowercased names are found.
        DBContactRequest request = realm.where(DBContactRequest.class).equalTo("name", username.toLowerCase()).findFirst();
        if (request != null){
            if (request.getRequestStatus() != null){
                contactRequest = Integer.parseInt(request.getRequestStatus().toString());
            }
        }
        return contactRequest;
    }

    /**
     * Overwrites only the current user's node for this contact with a model whose status is "5".
     * The other user's node and the local Realm are not written here, though an active observer
     * receives the change through onChildChanged.
     */
    public void deleteContactRequest(final String username, final String objectId) {
        ContactsModel obj;
        obj = new ContactsModel();

        obj.setRequestStatus(Integer.toString(5));
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Contacts").child(MinChatUser.getInstance().getCurrentId()).child(objectId);
        ref.setValue(obj, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
            }
        });
    }

    /**
     * Returns true for any id.
     */
    public Boolean validateContactObserver(String objectId) {
        return true;

    }

    /**
     * Does nothing if createObservers never ran; clearing firebase marks that no observer is
     * attached.
     */
    public void cleanUp(){
        if (firebase != null){
            if (listener != null){
                firebase.removeEventListener(listener);
            }
            firebase = null;
        }
    }

    /**
     * Passing null stops the refresh that follows each background upsert.
     */
    public void setContactsFragment(ContactsFragment contactsFragment) {
        this.contactsFragment = contactsFragment;
    }
}
