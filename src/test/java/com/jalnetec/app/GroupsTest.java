/*
 * Drives group chats end to end across several registered devices. createTeam has alice build a
 * group named Team with bob and carl through the add-users and new-group screens, then stores the
 * single group key found on the server in groupId. The later helpers build server paths from that
 * id or look for the Team row in a dashboard, so each test must call createTeam first. The tests
 * act through the chat screen and the group info sheet on one device, then check the server
 * records, the local Realm store and what the other members' dashboards show.
 */
package com.jalnetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenrotro.jalnetec.R;
import com.jalnetec.app.activity.AddUsersToGroupActivity;
import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.DashBoardActivity;
import com.jalnetec.app.activity.GroupInfoActivity;
import com.jalnetec.app.activity.GroupNameActivity;
import com.jalnetec.app.activity.NewGroupActivity;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.realm.DBMessage;
import com.jalnetec.app.realm.DBRecent;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.onesignal.TestOutbox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class GroupsTest extends AppTest {

    /**
     * The third participant. alice and bob are assigned here without being declared, so they are
     * fields of AppTest.
     */
    private Device carl;
    /**
     * Server key of the group createTeam made. It stays null until createTeam runs, and every path
     * helper below appends it.
     */
    private String groupId;

    /** Alice, with contacts bob and carl, creates "Team" with them. */
    private void createTeam() {
        alice = register("alice", "Alice", 4);
        bob = register("bob", "Bob", 4);
        carl = register("carl", "Carl", 4);
        befriend(alice, "bob", bob);
        befriend(alice, "carl", carl);
        DashBoardActivity dashboard = use(alice);
        // The new-group menu item opens the user picker for a new group.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.new_group_btn));
        AddUsersToGroupActivity add = next(AddUsersToGroupActivity.class);
        // The subtitle shows the selected count against 50; with no one selected it reads "0 \
        // 50".
        assertEquals("0 \\ 50", add.getSupportActionBar().getSubtitle());
        // Going on with no one selected is refused with an alert, and the picker stays open for
        // the taps below.
        add.didTappedNext(null);
        assertEquals(string(R.string.select_users_to_create_group), alertMessage());
        dismissAlerts();
        RecyclerView list = (RecyclerView) add.findViewById(R.id.chatList);
        // alice has exactly two contacts, so tapping rows 0 and 1 selects both of them and the
        // count becomes 2.
        row(list, 0).findViewById(R.id.chatItemParent).performClick();
        row(list, 1).findViewById(R.id.chatItemParent).performClick();
        assertEquals("2 \\ 50", add.getSupportActionBar().getSubtitle());
        add.didTappedNext(null);

        NewGroupActivity create = next(NewGroupActivity.class);
        assertEquals("Participants: 2 of 50", text(create.getWindow().getDecorView(), R.id.txt_participants));
        // An empty name is refused with an alert before anything is written.
        create.didTappedCreate(null);
        assertEquals(string(R.string.enter_group_name_text), alertMessage());
        dismissAlerts();
        ((EditText) create.findViewById(R.id.textFileGroupName)).setText("Team");
        create.didTappedCreate(null);
        // settle runs the queued work so the group exists on the server before its key is read
        // below.
        settle();
        next(DashBoardActivity.class);
        // Only one group exists at this point, so the first key under Group is its id.
        groupId = server("Group").keySet().iterator().next();
    }

    private ChatDetailActivity openTeam(Device device) {
        DashBoardActivity dashboard = use(device);
        // The group's row is found by its title, so its place in the device's chat list does not
        // matter.
        return openChat(dashboard, position(dashboard), ChatDetailActivity.class);
    }

    /** The position of the group in the dashboard's chat list. */
    private int position(DashBoardActivity dashboard) {
        // Rows are scanned from 0 upward, and the loop returns only when a row's title is Team.
        for (int i = 0; ; i++) {
            if (text(chatRow(dashboard, i), R.id.labelDescription).equals("Team")) {
                return i;
            }
        }
    }

    private GroupInfoActivity info(ChatDetailActivity chat) {
        // The info button of a group chat leads to GroupInfoActivity.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.info_btn));
        return next(GroupInfoActivity.class);
    }

    /** Taps the member's row of the group info and chooses the action with that title. */
    private void act(GroupInfoActivity info, String member, String action) {
        RecyclerView list = (RecyclerView) info.findViewById(R.id.chatList);
        int row = 0;
        // Rows are matched on the displayed name, such as "Carl", while action titles can carry
        // the username instead.
        while (!text(row(list, row), R.id.txtName).equals(member)) {
            row++;
        }
        row(list, row).findViewById(R.id.chatItemParent).performClick();
        // The row tap shows an action sheet. Its items are searched for the wanted title, so a
        // missing action fails with the whole list in the message.
        ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> actions = Arrays.asList(sheet.getItems());
        assertTrue(actions + " has " + action, actions.contains(action));
        sheet.clickOnItem(actions.indexOf(action));
        settle();
    }

    private List<Object> group(String field) {
        // members and adminmembers come back as lists. membersdetail is a JSON string instead, so
        // the tests read it through server directly.
        return (List<Object>) server("Group/" + groupId).get(field);
    }

    private static void send(ChatDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_text)).setText(text);
        chat.onClickSend(null);
        settle();
    }

    private Map<String, Object> lastMessage() throws Exception {
        Map<String, Object> last = null;
        for (Object message : server("Message/" + groupId).values()) {
            // Keeps the message with the greatest createdAt. Because the test is >=, a tie goes to
            // the message iterated later.
            if (last == null || ((Number) ((Map) message).get("createdAt")).longValue() >= ((Number) last.get("createdAt")).longValue()) {
                last = (Map<String, Object>) message;
            }
        }
        return last;
    }

    @Test
    public void createsAGroupThatReachesEveryMember() throws Exception {
        createTeam();
        Map<String, Object> team = server("Group/" + groupId);
        assertEquals("Team", team.get("name"));
        assertEquals(Arrays.asList(alice.userId, bob.userId, carl.userId), team.get("members"));
        assertEquals(Arrays.asList(alice.userId), team.get("adminmembers"));
        assertEquals(alice.userId, team.get("superadminuser"));
        // membersdetail holds the text of a JSON array with one entry per member, 3 here.
        assertEquals(3, new JSONArray((String) team.get("membersdetail")).length());
        int recents = 0;
        // Each member gets its own Recent entry for the group, so three are counted, each showing
        // the created-group text.
        for (Object recent : server("Recent").values()) {
            if (groupId.equals(((Map) recent).get("groupId"))) {
                assertEquals(string(R.string.created_group), ((Map) recent).get("lastMessage"));
                recents++;
            }
        }
        assertEquals(3, recents);

        ChatDetailActivity chat = openTeam(bob);
        // Opening the chat on bob's device stores the group in its local Realm under the same id.
        assertEquals("Team", Realm.getDefaultInstance().where(DBGroup.class).equalTo("objectId", groupId).findFirst().getName());
        // The subtitle counts the other members: three members minus bob gives 2.
        assertEquals("You and 2 members", chat.getSupportActionBar().getSubtitle());
        send(chat, "hi all");
        assertEquals("Bob", lastMessage().get("senderRealName"));
        DashBoardActivity dashboard = use(carl);
        // carl's dashboard row shows the text, and in labelYou the sender's real name.
        assertEquals("hi all", text(chatRow(dashboard, position(dashboard)), R.id.labelLastMessage));
        assertEquals("Bob", text(chatRow(dashboard, position(dashboard)), R.id.labelYou));
    }

    @Test
    public void theAdminAddsAMember() throws Exception {
        createTeam();
        // dave registers and becomes alice's contact only after the group exists, so he starts
        // outside it.
        Device dave = register("dave", "Dave", 4);
        befriend(alice, "dave", dave);
        GroupInfoActivity info = info(openTeam(alice));
        // Row 0 of the info list opens the add-users picker for this group.
        row((RecyclerView) info.findViewById(R.id.chatList), 0).findViewById(R.id.chatItemParent).performClick();
        AddUsersToGroupActivity add = next(AddUsersToGroupActivity.class);
        // The count starts at the three current members, not at zero.
        assertEquals("3 \\ 50", add.getSupportActionBar().getSubtitle());
        RecyclerView list = (RecyclerView) add.findViewById(R.id.chatList);
        // Existing members are shown already checked.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkBox)).isChecked());
        // alice's contacts are bob, carl and dave, and tapping row 2 selects dave, as the members
        // check below confirms.
        row(list, 2).findViewById(R.id.chatItemParent).performClick();
        add.didTappedNext(null);
        settle();
        assertEquals(Arrays.asList(alice.userId, bob.userId, carl.userId, dave.userId), group("members"));
        // The system message puts the added user's real name after the added text.
        assertEquals(string(R.string.added_text) + " Dave", lastMessage().get("subtext"));
        // position returns only once a Team row is found, so this checks that dave's dashboard
        // lists the group.
        position(use(dave));
    }

    @Test
    public void theAdminRemovesAMemberThenLeavesHandingOverAdmin() throws Exception {
        createTeam();
        GroupInfoActivity info = info(openTeam(alice));
        // The action title carries carl's username, while the row is found by his real name.
        act(info, "Carl", string(R.string.remove_text) + " carl");
        assertEquals(Arrays.asList(alice.userId, bob.userId), group("members"));
        // membersdetail shrinks along with members, from 3 entries to 2.
        assertEquals(2, new JSONArray((String) server("Group/" + groupId).get("membersdetail")).length());
        assertEquals(string(R.string.removed_group) + " carl", lastMessage().get("subtext"));

        // alice is the only admin and the super admin. When she leaves, both roles pass to bob,
        // the one member left.
        info.tappedOnExitGroup(null);
        settle();
        assertEquals(Arrays.asList(bob.userId), group("members"));
        assertEquals(Arrays.asList(bob.userId), group("adminmembers"));
        assertEquals(bob.userId, server("Group/" + groupId).get("superadminuser"));

        // carl is no member now: his message is refused
        ChatDetailActivity carlsChat = openTeam(carl);
        send(carlsChat, "still here?");
        assertEquals(string(R.string.permission_dont_have), alertMessage());
    }

    @Test
    public void membersActOnEachOtherAndAnExpiredOnlyAdminIsJoinedByAnother() throws Exception {
        createTeam();
        // Moves alice's timestamputc 400 days back on the server (400 × 86400 seconds).
        write("User/" + alice.userId + "/timestamputc", String.valueOf(System.currentTimeMillis() / 1000 - 400 * 86400));
        GroupInfoActivity info = info(openTeam(bob));
        settle();
        // After bob opens the group info and the work settles, the group has a second admin, and
        // alice is still listed as one.
        assertTrue(group("adminmembers").size() > 1);
        assertTrue(group("adminmembers").contains(alice.userId));

        // bob and carl are no contacts: bob sends carl a request, carl accepts it from the group
        act(info, "Carl", string(R.string.add_to_contact_text));
        // The request is stored under bob's contacts, keyed by carl's id.
        assertEquals("3", server("Contacts/" + bob.userId + "/" + carl.userId).get("requestStatus"));
        // The sheet offers "accept" only for a pending request from a stored friend; carl's device
        // runs the same acceptance for bob
        info = info(openTeam(carl));
        // actinAccept is called directly on carl's group info, with bob's username and id.
        info.actinAccept("bob", bob.userId);
        settle();
        assertEquals("1", server("Contacts/" + carl.userId + "/" + bob.userId).get("requestStatus"));
        // The newest push in the outbox goes to bob's OneSignal id, and bob's own contact record
        // takes the same status as carl's.
        JSONObject push = TestOutbox.sent().get(TestOutbox.sent().size() - 1);
        assertEquals(server("User/" + bob.userId).get("oneSignalId"), push.getJSONArray("include_player_ids").get(0));
        assertEquals("1", server("Contacts/" + bob.userId + "/" + carl.userId).get("requestStatus"));
    }

    @Test
    public void clearingTheChatEmptiesItOnThisDevice() {
        createTeam();
        ChatDetailActivity chat = openTeam(alice);
        send(chat, "soon gone");
        GroupInfoActivity info = info(chat);
        // The checks below count only rows whose isDeleted is false, so rows flagged as deleted
        // still pass.
        info.tappedOnClearChats(null);
        assertEquals(string(R.string.chat_cleared), alertMessage());
        assertEquals(0, Realm.getDefaultInstance().where(DBMessage.class).equalTo("groupId", groupId).equalTo("isDeleted", false).findAll().size());
        assertEquals(0, Realm.getDefaultInstance().where(DBRecent.class).equalTo("groupId", groupId).equalTo("isDeleted", false).findAll().size());
        // The open chat's list is emptied as well as the store.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chatdetail)).getAdapter().getItemCount());
    }

    @Test
    public void renamesRefusingEmptyAndUnchangedNames() throws Exception {
        createTeam();
        ChatDetailActivity chat = openTeam(alice);
        GroupInfoActivity info = info(chat);
        // Tapping the group name opens the rename screen.
        info.findViewById(R.id.txtGroupName).performClick();
        GroupNameActivity rename = next(GroupNameActivity.class);
        EditText name = (EditText) rename.findViewById(R.id.textFieldUsername);
        name.setText("");
        rename.onOptionsItemSelected(new RoboMenuItem(R.id.save_button));
        assertEquals(string(R.string.enter_group_name_text), alertMessage());
        dismissAlerts();
        // TEAM differs from Team only in case, yet it is refused as unchanged and the server name
        // stays Team.
        name.setText("TEAM");
        rename.onOptionsItemSelected(new RoboMenuItem(R.id.save_button));
        assertEquals(string(R.string.enter_new_group_name_text), alertMessage());
        dismissAlerts();
        assertEquals("Team", server("Group/" + groupId).get("name"));

        name.setText("Crew");
        rename.onOptionsItemSelected(new RoboMenuItem(R.id.save_button));
        settle();
        assertEquals("Crew", server("Group/" + groupId).get("name"));
        assertEquals(string(R.string.changed_group_name), lastMessage().get("subtext"));
        // Every Recent of the group, one per member, takes the new name as its description.
        for (Object recent : server("Recent").values()) {
            if (groupId.equals(((Map) recent).get("groupId"))) {
                assertEquals("Crew", ((Map) recent).get("description"));
            }
        }
        // The chat that was already open shows the new name as its title.
        assertEquals("Crew", chat.getSupportActionBar().getTitle());
    }
}
