/*
 * Chat scenarios between two users who are contacts. They cover sending text, encryption of stored
 * messages, each user's unread counter in Recent, push notifications, the chat screen's status
 * subtitle, and refusals to send when the text is empty, the contact is blocked or the username
 * has expired. Helpers find a user's Recent entry by its userId, type and send through the chat
 * screen, and read back every shown message row.
 */
package com.jalnetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrotro.jalnetec.R;
import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.DashBoardActivity;
import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.backend.Cryptor;
import com.jalnetec.app.realm.DBMessage;
import com.onesignal.TestOutbox;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ChatTest extends AppTest {

    /**
     * The send handler is called directly with a null view, as the tests do for other button
     * handlers.
     */
    private static void send(ChatDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_text)).setText(text);
        chat.onClickSend(null);
        settle();
    }

    /**
     * Each row is laid out through row, so this reads only as many messages as fit in the 4000-px
     * layout.
     */
    private static List<String> shownTexts(ChatDetailActivity chat) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chatdetail);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), R.id.textMessage));
        }
        return texts;
    }

    /**
     * Recent entries are keyed by generated ids, so a device's entry is found by its userId field.
     * If several entries match, the first in map order wins.
     */
    private String recentIdOf(Device device) {
        for (Map.Entry<String, Object> recent : server("Recent").entrySet()) {
            if (device.userId.equals(((Map) recent.getValue()).get("userId"))) {
                return recent.getKey();
            }
        }
        throw new AssertionError("no recent");
    }

    private Map<String, Object> recentOf(Device device) {
        return server("Recent/" + recentIdOf(device));
    }

    @Test
    public void textsGoEncryptedBothWaysWithCountersAndPush() throws Exception {
        ChatDetailActivity chat = aliceOpensChatWithBob();
        String groupId = chat.model.getGroupId();
        // Bob's counter is read before sending, because the request and accept flow may already
        // have raised it. Only the change is checked below.
        long bobsCounter = (Long) recentOf(bob).get("counter");
        send(chat, "hello");
        // The pause puts the two sends more than one second apart.
        Thread.sleep(1100);
        send(chat, "how are you");

        assertEquals(List.of("hello", "how are you"), shownTexts(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.message_text)).getText().toString());
        // Each sent message is stored once in the local Realm under the chat's groupId.
        assertEquals(2, Realm.getDefaultInstance().where(DBMessage.class).equalTo("groupId", groupId).findAll().size());
        Map<String, Object> messages = server("Message/" + groupId);
        assertEquals(2, messages.size());
        for (Object message : messages.values()) {
            final String stored = (String) ((Map) message).get("text");
            // Neither stored text may equal a plaintext. Decrypting with the groupId must give one
            // of the two texts back.
            assertTrue(!stored.equals("hello") && !stored.equals("how are you"));
            final String[] plain = new String[1];
            Cryptor.decryptText(stored, groupId, new FCallBack.DecryptTextCallback() {
                @Override
                public void decryptedOutput(String decryptedText) {
                    plain[0] = decryptedText;
                }
            });
            // The decrypt callback may be posted to the main thread, so the looper is settled
            // before plain is read.
            settle();
            assertTrue(List.of("hello", "how are you").contains(plain[0]));
        }
        assertEquals("how are you", recentOf(bob).get("lastMessage"));
        // Each message adds one to the receiver's counter, here 2 in total. The sender's own entry
        // stays at 0.
        assertEquals(bobsCounter + 2, recentOf(bob).get("counter"));
        assertEquals(0L, recentOf(alice).get("counter"));
        // The last push goes to bob's OneSignal id and reads as the sender's name followed by the
        // sent-a-message string.
        JSONObject push = TestOutbox.sent().get(TestOutbox.sent().size() - 1);
        assertEquals(server("User/" + bob.userId).get("oneSignalId"), push.getJSONArray("include_player_ids").get(0));
        assertEquals("Alice " + string(R.string.sent_a_message_text), push.getJSONObject("contents").get("en"));

        DashBoardActivity dashboard = use(bob);
        assertEquals("how are you", text(chatRow(dashboard, 0), R.id.labelLastMessage));
        assertEquals(String.valueOf(bobsCounter + 2), text(chatRow(dashboard, 0), R.id.labelCounter));
        ChatDetailActivity bobsChat = openChat(dashboard, 0, ChatDetailActivity.class);
        assertEquals(List.of("hello", "how are you"), shownTexts(bobsChat));
        // Opening the chat resets bob's counter to 0 and hides the counter label on his dashboard
        // row.
        assertEquals(0L, recentOf(bob).get("counter"));
        assertEquals(View.GONE, chatRow(dashboard, 0).findViewById(R.id.labelCounter).getVisibility());
        Thread.sleep(1100);
        send(bobsChat, "hi");
        // Another client sets bob's counter to 2 while his dashboard is open. The row must show
        // the label again without a restart.
        write("Recent/" + recentIdOf(bob) + "/counter", 2L);
        settle();
        assertEquals(View.VISIBLE, chatRow(dashboard, 0).findViewById(R.id.labelCounter).getVisibility());
        assertEquals("2", text(chatRow(dashboard, 0), R.id.labelCounter));

        // Alice's chat shows bob's reply after her two messages.
        ChatDetailActivity alicesChat = openChat(use(alice), 0, ChatDetailActivity.class);
        assertEquals(List.of("hello", "how are you", "hi"), shownTexts(alicesChat));
    }

    @Test
    public void statusLineAndRefusals() {
        ChatDetailActivity chat = aliceOpensChatWithBob();
        String groupId = chat.model.getGroupId();
        assertEquals("Bob", chat.getSupportActionBar().getTitle());
        assertEquals(string(R.string.online_txt), chat.getSupportActionBar().getSubtitle());

        // An empty text is not sent, so the groupId has no messages on the server.
        send(chat, "");
        assertNull(server("Message/" + groupId));

        // A Blocked record from alice to bob with blockStatus "1" makes alice's send fail with the
        // blocked alert. Setting it to "0" ends the block.
        write("Blocked/" + alice.userId + "/" + bob.userId,
                Map.of("objectId", bob.userId, "name", "bob", "userObjectId", alice.userId, "blockStatus", "1"));
        send(chat, "hello");
        assertEquals(string(R.string.blocked_user_text), alertMessage());
        assertNull(server("Message/" + groupId));
        dismissAlerts();
        write("Blocked/" + alice.userId + "/" + bob.userId + "/blockStatus", "0");

        // With a userStatus of "away", the subtitle becomes the last-seen text followed by a time.
        write("User/" + bob.userId + "/userStatus", "away");
        chat = openChat(use(alice), 0, ChatDetailActivity.class);
        assertTrue(chat.getSupportActionBar().getSubtitle().toString().startsWith(string(R.string.last_seen_txt) + " "));

        // Code 0 allows 3600 seconds, and the timestamp is 3700 seconds old, so bob's username
        // expired 100 seconds ago.
        write("User/" + bob.userId + "/uservalididtycode", "0");
        write("User/" + bob.userId + "/timestamputc", String.valueOf(System.currentTimeMillis() / 1000 - 3700));
        chat = openChat(use(alice), 0, ChatDetailActivity.class);
        assertEquals(string(R.string.contacts_expired_text), text(chat.getWindow().getDecorView(), R.id.labelDetails));
        send(chat, "hello");
        assertEquals(string(R.string.expired_username_text), alertMessage());
        assertNull(server("Message/" + groupId));
        // Even with bob expired, the chat keeps a subtitle.
        assertNotEquals(null, chat.getSupportActionBar().getSubtitle());
    }
}
