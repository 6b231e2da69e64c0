/*
 * Drives the dashboard's settings page and a few related screens. tap clears earlier started
 * intents, then clicks a settings row by index, so it returns the intent that row started, or
 * null. The tests check what each row writes to the user record and to the locally stored user.
 * Others follow the remote banner config into the chats and the support rows, and open the other
 * user's profile.
 */
package com.jalnetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrotro.jalnetec.R;
import com.google.android.gms.ads.AdView;
import com.jalnetec.app.activity.AddUsersPreview;
import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.DashBoardActivity;
import com.jalnetec.app.activity.LoginActivity;
import com.jalnetec.app.activity.UserProfileInfo;
import com.jalnetec.app.backend.AppManager;
import com.jalnetec.app.fragment.SettingsFragment;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.Constants;

import io.realm.Realm;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class SettingsTest extends AppTest {

    private static Intent tap(DashBoardActivity dashboard, int row) {
        drainStarted();
        ListView list = (ListView) fragment(dashboard, SettingsFragment.class).getView().findViewById(R.id.listNewGroup);
        // A fresh row view is built from the adapter for the click, using the row index as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingsRowsWriteTheUserRecord() {
        alice = register("alice", "Alice", 0);
        String halfHourAgo = String.valueOf(System.currentTimeMillis() / 1000 - 1800);
        // The timestamp is set half an hour (1800 seconds) back, so a refresh shows up as a jump.
        write("User/" + alice.userId + "/timestamputc", halfHourAgo);
        DashBoardActivity dashboard = use(alice);
        ListView list = (ListView) fragment(dashboard, SettingsFragment.class).getView().findViewById(R.id.listNewGroup);
        // Row 0 shows the username.
        assertEquals("alice", text(list.getAdapter().getView(0, null, list), R.id.txtNickName));

        Intent share = tap(dashboard, 0);
        // Row 0 shares a text that contains the username, through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("alice"));

        tap(dashboard, 2);
        Map<String, Object> record = server("User/" + alice.userId);
        // Row 2 moves timestamputc more than 1000 seconds past the half-hour-old value and leaves
        // uservalididtycode at 0.
        assertTrue(Long.parseLong((String) record.get("timestamputc")) > Long.parseLong(halfHourAgo) + 1000);
        assertEquals("0", record.get("uservalididtycode"));

        // Rows 3, 4 and 5 each switch one flag to 1: chat permission, auto-delete chat and
        // auto-delete contact.
        tap(dashboard, 3);
        tap(dashboard, 4);
        tap(dashboard, 5);
        record = server("User/" + alice.userId);
        assertEquals("1", record.get("chatpermision"));
        assertEquals("1", record.get("autodeletechat"));
        assertEquals("1", record.get("autodeletecontact"));
        DBCurrentUser stored = MinChatUser.getInstance().getCurrentUser();
        assertEquals("1", stored.getChatpermision());
        // A second tap on row 3 switches it back to 0, and the stored user object read earlier
        // shows the change too.
        tap(dashboard, 3);
        assertEquals("0", server("User/" + alice.userId).get("chatpermision"));
        assertEquals("0", stored.getChatpermision());

        // Row 1 deletes the user: the dashboard finishes, login opens, the record is marked
        // deleted and the current user is cleared.
        Intent login = tap(dashboard, 1);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals("1", server("User/" + alice.userId).get("userdeletestatus"));
        assertNull(MinChatUser.getInstance().getCurrentId());
        assertNull(Realm.getDefaultInstance().where(DBCurrentUser.class).findFirst());
    }

    @Test
    public void remoteConfigReachesSupportAndTheChatBanner() {
        aliceOpensChatWithBob();
        // Enables the banner with an ad unit id and sets the support address and the terms link.
        write("Configs/android", Map.of("admob_banner_android_id", "ca-app-pub-0000/1111", "admob_banner_enable", "1",
                "contact_email", "help@chat.example", "terms_url", "https://terms.example/"));
        DashBoardActivity dashboard = use(alice);
        // A single AdView held by AppManager is shared by the chats.
        AdView banner = AppManager.getInstance().getmAdView();
        ViewGroup firstHolder = openChat(dashboard, 0, ChatDetailActivity.class).findViewById(R.id.adsHolder);
        assertSame(banner, firstHolder.getChildAt(0));
        // Opening another chat moves the same banner into the new holder, which leaves the first
        // holder empty.
        ViewGroup nextHolder = openChat(dashboard, 0, ChatDetailActivity.class).findViewById(R.id.adsHolder);
        assertSame(banner, nextHolder.getChildAt(0));
        assertEquals(0, firstHolder.getChildCount());
        // After a dashboard is recreated, the shared AdView's context is the new activity.
        DashBoardActivity rotated = Robolectric.buildActivity(DashBoardActivity.class).setup().recreate().get();
        settle();
        assertSame(rotated, AppManager.getInstance().getmAdView().getContext());
        write("Configs/android/admob_banner_enable", "0");
        // With the banner switched off, the holder stays empty.
        assertEquals(0, ((ViewGroup) openChat(dashboard, 0, ChatDetailActivity.class).findViewById(R.id.adsHolder)).getChildCount());

        // Row 6 mails the configured contact address, and row 7 opens the store page.
        assertEquals("mailto:help@chat.example", tap(dashboard, 6).getData().toString());
        assertEquals(Constants.PLAY_STORE_URL, tap(dashboard, 7).getData().toString());
    }

    @Test
    public void profileOfTheOtherUserAndThePreviewOpen() {
        ChatDetailActivity chat = aliceOpensChatWithBob();
        // In a one-to-one chat the info button opens the other user's profile.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.info_btn));
        UserProfileInfo profile = next(UserProfileInfo.class);
        assertEquals("Bob", text(profile.getWindow().getDecorView(), R.id.labelName));
        assertEquals("bob", text(profile.getWindow().getDecorView(), R.id.labelUserName));

        AddUsersPreview preview = Robolectric.buildActivity(AddUsersPreview.class).setup().get();
        // The preview's content view holds exactly one child.
        assertEquals(1, ((ViewGroup) preview.findViewById(android.R.id.content)).getChildCount());
    }
}
