/*
 * Contact request scenarios: searching on the add screen, sending a request, accepting or
 * declining it from the other device's chat list, and the contacts list's nickname line and letter
 * index. requestFromAliceToBob builds the common start and checks the pending state on both sides.
 * Server requestStatus values are compared as literals: while pending, the requester's record
 * holds "3" and the recipient's "0". Accepting sets both to "1". Declining sets the recipient's
 * record to "4" and the requester's to "2".
 */
package com.jalnetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.fenrotro.jalnetec.R;
import com.jalnetec.app.activity.AddNewActivity;
import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.ContactRequestActivity;
import com.jalnetec.app.activity.DashBoardActivity;
import com.jalnetec.app.backend.Contacts;
import com.onesignal.TestOutbox;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ContactsTest extends AppTest {


    /** Alice finds bob and sends him a request; bob's chat list shows it and opens the request. */
    private ContactRequestActivity requestFromAliceToBob() {
        alice = register("alice", "Alice", 4);
        bob = register("bob", "Bob", 4);
        AddNewActivity add = openAddNew(use(alice));
        // The prefix "bo" matches only bob. Alice does the search, so she is not in the results.
        search(add, "bo");
        ListView list = (ListView) add.findViewById(R.id.listNewGroup);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", text(list.getAdapter().getView(0, null, list), R.id.labelName));
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals(string(R.string.request_sent_title), alertMessage());
        assertTrue(add.isFinishing());
        // On alice's device, the local record for bob has friendstatus "0" while the request is
        // pending.
        assertEquals("0", Contacts.getUserbyName("bob").getFriendstatus());
        assertEquals("3", server("Contacts/" + alice.userId + "/" + bob.userId).get("requestStatus"));
        assertEquals("0", server("Contacts/" + bob.userId + "/" + alice.userId).get("requestStatus"));
        // Each side gets one Recent entry whose last message is the contact-request marker. Bob's
        // dashboard shows that marker as the pending-request text.
        assertEquals(2, server("Recent").size());
        for (Object recent : server("Recent").values()) {
            assertEquals("minchat@contact@requested", ((Map) recent).get("lastMessage"));
        }

        DashBoardActivity dashboard = use(bob);
        assertEquals(string(R.string.contact_request_pending), text(chatRow(dashboard, 0), R.id.labelLastMessage));
        ContactRequestActivity request = openChat(dashboard, 0, ContactRequestActivity.class);
        assertEquals(View.VISIBLE, request.findViewById(R.id.incomingRequestView).getVisibility());
        assertEquals("Alice", text(request.getWindow().getDecorView(), R.id.labelNameIncoming));
        return request;
    }

    @Test
    public void aRequestAcceptedOnTheOtherDeviceMakesContacts() throws Exception {
        ContactRequestActivity request = requestFromAliceToBob();
        // The accept handler is called directly with a null view.
        request.actinAccept(null);
        settle();
        assertEquals("1", Contacts.getUserbyName("alice").getFriendstatus());
        assertEquals("1", server("Contacts/" + bob.userId + "/" + alice.userId).get("requestStatus"));
        assertEquals("1", server("Contacts/" + alice.userId + "/" + bob.userId).get("requestStatus"));
        for (Object recent : server("Recent").values()) {
            assertEquals("minchat@contact@approved", ((Map) recent).get("lastMessage"));
        }
        JSONObject push = TestOutbox.sent().get(TestOutbox.sent().size() - 1);
        assertEquals(server("User/" + alice.userId).get("oneSignalId"), push.getJSONArray("include_player_ids").get(0));
        // Accepting opens a chat screen, which must be a ChatDetailActivity. Taking it here also
        // clears it from the started queue.
        next(ChatDetailActivity.class);

        ListView list = (ListView) contacts(use(alice)).getView().findViewById(R.id.listContacts);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", text(row, R.id.txtName));
        // An accepted contact shows no status button in the contacts list.
        assertEquals(View.GONE, row.findViewById(R.id.buttonStatus).getVisibility());
        list.performItemClick(row, 0, 0);
        ChatDetailActivity chat = next(ChatDetailActivity.class);
        assertEquals("Bob", chat.getSupportActionBar().getTitle());
    }

    @Test
    public void aDeclinedRequestShowsDeclinedOnBothSides() throws Exception {
        ContactRequestActivity request = requestFromAliceToBob();
        request.actinDecline(null);
        settle();
        // On bob's device, the local record for alice has friendstatus "4" once he declines.
        assertEquals("4", Contacts.getUserbyName("alice").getFriendstatus());
        assertEquals("4", server("Contacts/" + bob.userId + "/" + alice.userId).get("requestStatus"));
        assertEquals("2", server("Contacts/" + alice.userId + "/" + bob.userId).get("requestStatus"));
        for (Object recent : server("Recent").values()) {
            assertEquals("minchat@contact@declined", ((Map) recent).get("lastMessage"));
        }
        // The request screen changes from the incoming view to the waiting view with the
        // you-declined text.
        assertEquals(View.VISIBLE, request.findViewById(R.id.waitingRequestView).getVisibility());
        assertEquals(string(R.string.you_declined_text), text(request.getWindow().getDecorView(), R.id.labelDescriptionWaiting));
        JSONObject push = TestOutbox.sent().get(TestOutbox.sent().size() - 1);
        assertEquals(server("User/" + alice.userId).get("oneSignalId"), push.getJSONArray("include_player_ids").get(0));

        ListView list = (ListView) contacts(use(alice)).getView().findViewById(R.id.listContacts);
        // Alice's contacts list shows the declined label on bob's row in place of a chat.
        assertEquals(string(R.string.contact_delined_text), text(list.getAdapter().getView(0, null, list), R.id.buttonStatus));
    }

    @Test
    public void searchRefusesAnEmptyFieldAndListsOnlyValidStrangers() {
        // Carl gets code 0, one hour, and his timestamp is set 3700 seconds back, so he has been
        // expired for 100 seconds.
        Device carl = register("carl", "Carl", 0);
        write("User/" + carl.userId + "/timestamputc", String.valueOf(System.currentTimeMillis() / 1000 - 3700));
        register("cara", "Cara", 4);
        Device cal = register("cal", "Cal", 4);
        // Writing null removes the chatpermision field from cal's user record.
        write("User/" + cal.userId + "/chatpermision", null);
        AddNewActivity add = openAddNew(use(register("cat", "Cat", 4)));
        search(add, "");
        assertEquals(string(R.string.validation_alert_enter_username), alertMessage());
        dismissAlerts();
        search(add, "zed");
        assertEquals(string(R.string.validation_alert_no_user), alertMessage());
        dismissAlerts();
        // carl has expired and cat is the user searching: cal and cara are listed
        search(add, "ca");
        ListView list = (ListView) add.findViewById(R.id.listNewGroup);
        assertEquals(2, list.getAdapter().getCount());
        // The order of the results is not fixed, so cara's index is taken from the first row's
        // name.
        int cara = text(list.getAdapter().getView(0, null, list), R.id.labelName).equals("Cara") ? 0 : 1;
        // cal's record lacks the chat permission: no request, and the next tap is still taken
        list.performItemClick(null, 1 - cara, 0);
        settle();
        assertEquals(null, alertMessage());
        // Cara is valid and has the permission, so tapping her sends a request and shows the
        // request-sent alert.
        list.performItemClick(null, cara, 0);
        settle();
        assertEquals(string(R.string.request_sent_title), alertMessage());
    }

    @Test
    public void theContactsListShowsNicknamesAndJumpsToALetter() {
        alice = register("alice", "Alice", 4);
        bob = register("bob", "Bob", 4);
        Device carl = register("carl", "Carl", 4);
        befriend(alice, "bob", bob);
        befriend(alice, "carl", carl);
        // The nickname is written on the server while alice is on another device. Her contacts
        // list reads it when she opens the app again.
        write("User/" + bob.userId + "/nickname", "Bobby");
        ListView list = (ListView) contacts(use(alice)).getView().findViewById(R.id.listContacts);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtNickName).getVisibility());
        // The row shows the username and the nickname on two lines.
        assertEquals("bob\nBobby", text(row, R.id.txtNickName));
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        // The sections are "#" followed by A to Z, so 'C' is section 3. Carl sorts after bob and
        // sits at position 1, where the index must jump.
        assertEquals(1, index.getPositionForSection("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('C')));
    }
}
