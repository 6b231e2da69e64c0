/*
 * Writes and updates the chat-list entries under Recent, keyed by the md5 of groupId followed by
 * userId, so creating the same pair again overwrites the same node. Reads go through
 * forEachRecent, a one-time query on groupId that passes each decoded entry to a RecentUpdate and
 * then null. Callers collect on non-null and act on null. Updates rewrite whole entries through
 * save. The sender fields come from MinChatUser's current user, which must be set before create or
 * the contact update runs.
 */
package com.jalnetec.app.backend;

import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.activity.util.Message;
import com.jalnetec.app.activity.util.RecentModel;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat list entries under "Recent": one per user and chat, shaped like RecentModel.
 * RecentMessages mirrors the current user's entries into Realm.
 */
public class Recents {

    /**
     * Callback for forEachRecent: called once per entry with a non-null model, then exactly once
     * with null to mark the end.
     */
    interface RecentUpdate {
        void update(RecentModel recent);
    }

    /** Hands the ids of the users that already have an entry for the chat to the callback. */
    public static void fetchMembers(String groupId, final FCallBack.FetchMembers callback) {
        forEachRecent(groupId, new RecentUpdate() {
            // Each fetchMembers call gets its own anonymous instance, so the list is never shared
            // between calls.
            ArrayList<String> userIds = new ArrayList<>();

            @Override
            public void update(RecentModel recent) {
                // Null marks the end, so the callback runs once with everything collected. The
                // list is empty when the query found nothing or was cancelled.
                if (recent == null) {
                    callback.fetchMembers(userIds);
                } else {
                    userIds.add(recent.getUserId());
                }
            }
        });
    }

    public static void createPrivate(String userId, String groupId, String initials, String picture,
                                     String description, ArrayList<String> members) {
        // A private chat starts with an empty last message.
        create(userId, groupId, initials, picture, description, members, "private", "");
    }

    /** As createPrivate, with the contact marker as last message, sent by the current user. */
    public static void createPrivateForContacts(String userId, String groupId, String initials, String picture,
                                                String description, ArrayList<String> members, String message) {
        create(userId, groupId, initials, picture, description, members, "private", message);
    }

    /** Creates the group's entry for every member, with the message as last message. */
    public static void createGroupMessage(String groupId, String name, ArrayList<String> members, String message) {
        for (String userId : members) {
            // Every member gets a fresh entry even if one exists. Because the key is the same,
            // this overwrites it and resets the counter to 0 and the deleted and archived flags to
            // false.
            create(userId, groupId, name, null, name, members, "group", message);
        }
    }

    /** Creates the group's entry for the members that have none yet. */
    public static void createGroup(final String groupId, final String name, final ArrayList<String> members,
                                   final String message) {
        // Only members without an entry are added. For members a, b and c where a and b already
        // have entries, only c is created, and a and b keep their counters.
        fetchMembers(groupId, new FCallBack.FetchMembers() {
            @Override
            public void fetchMembers(ArrayList userIds) {
                for (String userId : members) {
                    if (!userIds.contains(userId)) {
                        create(userId, groupId, name, null, name, members, "group", message);
                    }
                }
            }
        });
    }

    private static void create(String userId, String groupId, String initials, String picture, String description,
                               ArrayList<String> members, String type, String message) {
        DBCurrentUser sender = MinChatUser.getInstance().getCurrentUser();
        RecentModel recent = new RecentModel();
        // The key depends only on the pair, so group g1 with user u2 always hashes "g1u2" to the
        // same node.
        recent.setObjectId(StaticUtils.md5HashOfString(groupId + userId));
        recent.setUserId(userId);
        recent.setGroupId(groupId);
        recent.setMembers(members);
        recent.setType(type);
        recent.setDescription(description);
        // For groups, the group name is passed as the initials.
        recent.setInitials(initials);
        recent.setPicture(StaticUtils.checkNil(picture, ""));
        recent.setPassword("");
        recent.setLastMessage(message);
        recent.setLastMessageDate(MinChatUserTimer.getInstance().getlocalutcTimestamp());
        recent.setCounter(0);
        // A null current user would throw a NullPointerException here.
        recent.setSenderId(sender.getObjectId());
        recent.setNamereal(sender.getNamereal());
        recent.setDeleted(false);
        recent.setArchived(false);
        recent.setMessageautoid("");
        recent.setMessagecleared("");
        save(recent);
    }

    /** Sets the message as the chat's last message and raises the other members' counters. */
    public static void updateLastMessage(final Message message) {
        updateLastMessage(message.getGroupId(), message.getText(), message.getSenderId(), message.getSenderRealName());
    }

    /** As updateLastMessage(Message) for a contact marker from the current user, who notifies the other user. */
    public static void updateLastmessageForContacts(String groupId, String message, String oneSignalId) {
        DBCurrentUser sender = MinChatUser.getInstance().getCurrentUser();
        updateLastMessage(groupId, message, sender.getObjectId(), sender.getNamereal());
        // The push text starts with the sender's name, as in "Sam: contact request accepted".
        StaticUtils.SendPushNotificationForContacts(oneSignalId, sender.getNamereal() + ": " + contactText(message));
    }

    private static String contactText(String marker) {
        // Markers are compared ignoring case. Any other text gives the generic "contact request".
        if (marker.equalsIgnoreCase("minchat@contact@approved")) {
            return "contact request accepted";
        } else if (marker.equalsIgnoreCase("minchat@contact@declined")) {
            return "contact request declined";
        }
        return "contact request";
    }

    private static void updateLastMessage(String groupId, final String text, final String senderId,
                                          final String senderRealName) {
        forEachRecent(groupId, new RecentUpdate() {
            @Override
            public void update(RecentModel recent) {
                if (recent != null) {
                    recent.setLastMessage(text);
                    recent.setLastMessageDate(MinChatUserTimer.getInstance().getlocalutcTimestamp());
                    recent.setSenderId(senderId);
                    recent.setNamereal(senderRealName);
                    // A new message clears the deleted flag, so an entry marked deleted comes
                    // back.
                    recent.setDeleted(false);
                    // The sender's own entry is not raised. In a chat of A, B and C where A sends,
                    // B and C go from 2 to 3 while A stays the same. A null counter counts as 0,
                    // so it becomes 1.
                    if (!senderId.equals(recent.getUserId())) {
                        recent.setCounter((recent.getCounter() == null ? 0 : recent.getCounter()) + 1);
                    }
                    save(recent);
                }
            }
        });
    }

    /** Zeroes the current user's counter of the chat. */
    public static void clearCounter(String groupId) {
        final String userId = MinChatUser.getInstance().getCurrentId();
        forEachRecent(groupId, new RecentUpdate() {
            @Override
            public void update(RecentModel recent) {
                // Only the current user's entry is touched, and it is written only when its
                // counter is non-zero, so no write happens when there is nothing to change.
                if (recent != null && recent.getUserId().equals(userId)
                        && recent.getCounter() != null && recent.getCounter() != 0) {
                    recent.setCounter(0);
                    save(recent);
                }
            }
        });
    }

    /** Renames the chat in every member's entry. */
    public static void updateDescription(String groupId, final String description) {
        forEachRecent(groupId, new RecentUpdate() {
            @Override
            public void update(RecentModel recent) {
                if (recent != null) {
                    recent.setDescription(description);
                    // The initials also receive the full description, just as createGroup stores
                    // the name as initials.
                    recent.setInitials(description);
                    save(recent);
                }
            }
        });
    }

    /** Hands each entry of the chat to the update, then null. */
    private static void forEachRecent(String groupId, final RecentUpdate update) {
        // A single-value read rather than a live listener, so each call queries once. Filtering by
        // groupId is done by the query.
        FirebaseDatabase.getInstance().getReference("Recent").orderByChild("groupId").equalTo(groupId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Gson gson = new Gson();
                            // The snapshot's value is a map from child key to entry. The Gson
                            // round trip turns each generic map into a RecentModel.
                            for (Object recent : ((Map) dataSnapshot.getValue()).values()) {
                                update.update(gson.fromJson(gson.toJson(recent), RecentModel.class));
                            }
                        }
                        // Sent after the entries, and also when there are none.
                        update.update(null);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled query sends only the end marker, the same as an empty
                        // result.
                        update.update(null);
                    }
                });
    }

    private static void save(RecentModel recent) {
        Gson gson = new Gson();
        // Gson drops null fields by default and reads JSON numbers into a raw HashMap as Double,
        // so a counter of 3 is written as 3.0.
        Map<String, Object> map = gson.fromJson(gson.toJson(recent), HashMap.class);
        // setValue replaces the whole node rather than merging, so fields missing from the model
        // are removed from the stored entry.
        FirebaseDatabase.getInstance().getReference("Recent").child(recent.getObjectId()).setValue(map);
    }
}
