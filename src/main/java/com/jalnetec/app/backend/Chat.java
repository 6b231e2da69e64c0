/*
 * Static helpers that build the descriptor a chat screen opens with, either as a ChatModel or as a
 * JSONObject with the same keys. For a private chat the group id is the MD5 hash of the two
 * sorted, concatenated user ids, so both users get the same id whoever starts. Some variants also
 * ask Recents which users already hold a recent entry for that id and create the missing ones. The
 * descriptor is built and returned after fetchMembers is called, without reading what the callback
 * produced. Group helpers only pass the group's fields to Recents.
 */
package com.jalnetec.app.backend;

import android.util.Log;

import com.jalnetec.app.activity.util.ChatModel;
import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.activity.util.GroupChatModel;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.realm.DBRecent;
import com.jalnetec.app.realm.DBUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat {

    /**
     * Needs a current user from MinChatUser, and reads object ids, getNamereal values and names
     * from both users.
     */
    public static ChatModel StartPrivateChat(final DBUser dbuser2)
    {
        ChatModel model=new ChatModel();

        DBCurrentUser dbuser1 = MinChatUser.getInstance().getCurrentUser();

        final String userId1 = dbuser1.getObjectId();
        final String userId2 = dbuser2.getObjectId();

        String initials1 = dbuser1.getNamereal();
        final String initials2 = dbuser2.getNamereal();

        final String name1 = dbuser1.getName();
        final String name2 = dbuser2.getName();

        final ArrayList<String> memebers = new ArrayList<>();
        memebers.add(userId1);
        memebers.add(userId2);

        // Sorting makes the id independent of the caller. For example, ids "b7" and "a3" become
        // ["a3","b7"] and concatenate to "a3b7", whichever user starts the chat.
        Collections.sort(memebers);

        String listString = "";

        for (String s : memebers)
        {
            listString += s;
        }

        final String groupId = StaticUtils.md5HashOfString(listString);

        // userIds lists the members that already have a recent for this group. Each side is
        // created only when missing, so repeated calls add no duplicates for users already listed.
        Recents.fetchMembers(groupId, new FCallBack.FetchMembers() {
            @Override
            public void fetchMembers(ArrayList userIds) {

                if (!userIds.contains(userId1))
                {
                    // The entries are cross-labelled: the current user's recent gets the other
                    // user's getNamereal value and name, and the other user's recent gets the
                    // current user's, so each side shows the person they are talking to.
                    Recents.createPrivate(userId1, groupId, initials2, null, name2, memebers);
                }

                if (!userIds.contains(userId2))
                {
                    Recents.createPrivate(userId2, groupId, initials1, null, name1, memebers);
                }


            }
        });

        // Produces a trailing comma, e.g. "a3,b7,".
        String membersString = "";

        for (String s : memebers)
        {
            membersString += s+",";
        }

        model.setGroupId(groupId);
        // Description and namereal describe the other user. initials1 and initials2 keep the
        // getNamereal values of both sides.
        model.setDescription(dbuser2.getName());
        model.setMembers(membersString);
        model.setType("private");
        model.setInitials1(initials1);
        model.setInitials2(initials2);
        model.setNamereal(initials2);

        return model;
    }

    /**
     * Same flow as the DBUser overload, for a friend record, and also logs the group id and both
     * user ids.
     */
    public static ChatModel StartPrivateChat(final DBFriends dbuser2)
    {
        ChatModel model=new ChatModel();

        DBCurrentUser dbuser1 = MinChatUser.getInstance().getCurrentUser();

        final String userId1 = dbuser1.getObjectId();
        final String userId2 = dbuser2.getObjectId();

        String initials1 = dbuser1.getNamereal();
        final String initials2 = dbuser2.getNamereal();

        final String name1 = dbuser1.getName();
        final String name2 = dbuser2.getName();

        final ArrayList<String> memebers = new ArrayList<>();
        memebers.add(userId1);
        memebers.add(userId2);

        Collections.sort(memebers);

        String listString = "";

        for (String s : memebers)
        {
            listString += s;
        }

        final String groupId = StaticUtils.md5HashOfString(listString);

        Log.e("Group ID", groupId);
        Log.e("User1 ID", userId1);
        Log.e("User2 ID", userId2);

        Recents.fetchMembers(groupId, new FCallBack.FetchMembers() {
            @Override
            public void fetchMembers(ArrayList userIds) {

                if (!userIds.contains(userId1))
                {
                    Recents.createPrivate(userId1, groupId, initials2, null, name2, memebers);
                }

                if (!userIds.contains(userId2))
                {
                    Recents.createPrivate(userId2, groupId, initials1, null, name1, memebers);
                }


            }
        });

        String membersString = "";

        for (String s : memebers)
        {
            membersString += s+",";
        }

        model.setGroupId(groupId);
        model.setDescription(dbuser2.getName());
        model.setMembers(membersString);
        model.setType("private");
        model.setInitials1(initials1);
        model.setInitials2(initials2);
        model.setNamereal(initials2);

        return model;
    }


    /**
     * Builds the same ChatModel as StartPrivateChat(DBFriends) but does not touch Recents. With
     * exactly two sorted members, get(0)+get(1) equals the loop concatenation used elsewhere, so
     * the group id matches.
     */
    public static ChatModel PrivateChatModel(final DBFriends dbuser2)
    {
        ChatModel model=new ChatModel();

        DBCurrentUser dbuser1 = MinChatUser.getInstance().getCurrentUser();

        final String userId1 = dbuser1.getObjectId();
        final String userId2 = dbuser2.getObjectId();

        String initials1 = dbuser1.getNamereal();
        final String initials2 = dbuser2.getNamereal();

        final String name1 = dbuser1.getName();
        final String name2 = dbuser2.getName();

        final ArrayList<String> memebers = new ArrayList<>();
        memebers.add(userId1);
        memebers.add(userId2);

        Collections.sort(memebers);

        final String groupId = StaticUtils.md5HashOfString(memebers.get(0)+memebers.get(1));

        String membersString = "";

        for (String s : memebers)
        {
            membersString += s+",";
        }

        model.setGroupId(groupId);
        model.setDescription(dbuser2.getName());
        model.setMembers(membersString);
        model.setType("private");
        model.setInitials1(initials1);
        model.setInitials2(initials2);
        model.setNamereal(initials2);

        return model;
    }




    /**
     * Reopens a chat from a stored recent by copying its group id, description, members and type.
     * Both initials fields are set to "", and namereal takes the recent's initials.
     */
    public static ChatModel RestartRecentChat(DBRecent recent)
    {
        ChatModel model=new ChatModel();

        model.setGroupId(recent.getGroupId());
        model.setDescription(recent.getDescription());
        model.setMembers(recent.getMembers());
        model.setType(recent.getType());
        model.setInitials1("");
        model.setInitials2("");
        model.setNamereal(recent.getInitials());

        return model;
    }

    /**
     * Uses the same field mapping as RestartRecentChat, for group recents.
     */
    public static ChatModel RestartRecentGroupChat(DBRecent recent)
    {
        ChatModel model=new ChatModel();

        model.setGroupId(recent.getGroupId());
        model.setDescription(recent.getDescription());
        model.setMembers(recent.getMembers());
        model.setType(recent.getType());
        model.setInitials1("");
        model.setInitials2("");
        model.setNamereal(recent.getInitials());

        return model;
    }

    /**
     * JSON form of StartPrivateChat(DBUser). Missing recents are created through
     * createPrivateForContacts, which also receives the message.
     */
    public static JSONObject StartPrivateChatForContacts(final DBUser dbuser2, final String message)
    {

        DBCurrentUser dbuser1 = MinChatUser.getInstance().getCurrentUser();

        final String userId1 = dbuser1.getObjectId();
        final String userId2 = dbuser2.getObjectId();

        String initials1 = dbuser1.getNamereal();
        final String initials2 = dbuser2.getNamereal();

        final String name1 = dbuser1.getName();
        final String name2 = dbuser2.getName();

        final ArrayList<String> memebers = new ArrayList<>();
        memebers.add(userId1);
        memebers.add(userId2);

        Collections.sort(memebers);

        String listString = "";

        for (String s : memebers)
        {
            listString += s;
        }

        String groupId = StaticUtils.md5HashOfString(listString);

        Log.e("1-Pending", groupId);

        JSONObject model = new JSONObject();

        // If a put throws, the catch returns the object with only the keys added so far.
        try {

            Recents.fetchMembers(groupId, new FCallBack.FetchMembers() {
                @Override
                public void fetchMembers(ArrayList userIds) {

                    if (!userIds.contains(userId1))
                    {
                        Recents.createPrivateForContacts(userId1, groupId, initials2, null, name2, memebers, message);
                    }

                    if (!userIds.contains(userId2))
                    {
                        Recents.createPrivateForContacts(userId2, groupId, initials1, null, name1, memebers, message);
                    }


                }
            });


            String membersString = "";

            for (String s : memebers)
            {
                membersString += s+",";
            }

            // The keys match the ChatModel setters used by the other builders, so either form
            // carries the same descriptor.
            model.put("groupId", groupId);
            model.put("members", membersString);
            model.put("description", name2);
            model.put("type", "private");
            model.put("initials1", initials1);
            model.put("initials2", initials2);
            model.put("namereal", initials2);

        }
        catch (JSONException e)
        {

        }

        return model;
    }

    /**
     * Builds the JSON descriptor without calling Recents. Its "groupId" value is the hash of the
     * two sorted user ids, computed here.
     */
    public static JSONObject StartPrivateChatForContacts(final DBFriends dbuser2, final String message, final String groupId)
    {

        DBCurrentUser dbuser1 = MinChatUser.getInstance().getCurrentUser();

        final String userId1 = dbuser1.getObjectId();
        final String userId2 = dbuser2.getObjectId();

        String initials1 = dbuser1.getNamereal();
        final String initials2 = dbuser2.getNamereal();

        final String name1 = dbuser1.getName();
        final String name2 = dbuser2.getName();

        final ArrayList<String> memebers = new ArrayList<>();
        memebers.add(userId1);
        memebers.add(userId2);

        Collections.sort(memebers);

        String listString = "";

        for (String s : memebers)
        {
            listString += s;
        }

        String privateGroupId = StaticUtils.md5HashOfString(listString);

        Log.e("1-Accepted", groupId);

        JSONObject model = new JSONObject();

        try {



            String membersString = "";

            for (String s : memebers)
            {
                membersString += s+",";
            }

            model.put("groupId", privateGroupId);
            model.put("members", membersString);
            model.put("description", name2);
            model.put("type", "private");
            model.put("initials1", initials1);
            model.put("initials2", initials2);
            model.put("namereal", initials2);

        }
        catch (JSONException e)
        {

        }

        return model;
    }


    /**
     * Passes the group's object id, name, members and message to Recents.createGroupMessage.
     */
    public static void startGroup(GroupChatModel model, String messgae)
    {
        Recents.createGroupMessage(model.getObjectId(), model.getName(), model.getMembers(), messgae);
    }

    /**
     * Same arguments as startGroup, but passed to Recents.createGroup.
     */
    public static void startGroupForNewMembers(GroupChatModel model, String messgae)
    {
        Recents.createGroup(model.getObjectId(), model.getName(), model.getMembers(), messgae);
    }
}
