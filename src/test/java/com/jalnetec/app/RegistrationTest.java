/*
 * Covers sign-up and what follows from it. Registering writes a user record to the server and sets
 * the current user, and starting again with a stored user skips the login form for the dashboard.
 * Presence follows the dashboard's pause and resume. Other tests check what the login form
 * refuses, and the path from an expired username through ExpiredActivity back to a fresh
 * registration.
 */
package com.jalnetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenrotro.jalnetec.R;
import com.jalnetec.app.activity.DashBoardActivity;
import com.jalnetec.app.activity.ExpiredActivity;
import com.jalnetec.app.activity.LoginActivity;
import com.jalnetec.app.adapter.SectionsPagerAdapter;
import com.jalnetec.app.fragment.ChatsFragment;
import com.jalnetec.app.fragment.ContactsFragment;
import com.jalnetec.app.fragment.SettingsFragment;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;

import io.realm.Realm;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RegistrationTest extends AppTest {

    @Test
    public void registersThenStartsStraightIntoTheDashboardWithPresence() {
        Device alice = register("Alice", "Alice A", 4);

        Map<String, Object> record = server("User/" + alice.userId);
        // The username is stored in lower case: Alice becomes alice.
        assertEquals("alice", record.get("name"));
        assertEquals("Alice A", record.get("namereal"));
        assertEquals("4", record.get("uservalididtycode"));
        long now = System.currentTimeMillis() / 1000;
        // timestamputc is in seconds and must lie within a minute of now.
        assertTrue(Math.abs(now - Long.parseLong((String) record.get("timestamputc"))) < 60);
        String pushId = StaticUtils.getOnsignalUserId(RuntimeEnvironment.getApplication());
        assertTrue(!pushId.isEmpty());
        // The push id on the device is the same one saved with the user.
        assertEquals(pushId, record.get("oneSignalId"));
        assertEquals("alice", MinChatUser.getInstance().getCurrentUser().getName());

        // Started again with the stored user: straight to the dashboard and its three pages
        MinChatUser.getInstance().setCurrentId(null);
        // With the in-memory id cleared, LoginActivity finds the stored user, finishes, starts the
        // dashboard and restores the id.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(login.get().isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(alice.userId, MinChatUser.getInstance().getCurrentId());
        ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class, started).setup();
        settle();
        DashBoardActivity screen = dashboard.get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager has three pages, and the chats page is at index 1.
        assertEquals("CHATS", pager.getAdapter().getPageTitle(1));

        // Presence: pausing says away, resuming online
        dashboard.pause();
        settle();
        assertEquals("away", server("User/" + alice.userId).get("userStatus"));
        dashboard.resume();
        settle();
        assertEquals("online", server("User/" + alice.userId).get("userStatus"));

        // Recreated, the pager hands out the pages the fragment manager restored
        screen = dashboard.recreate().get();
        settle();
        SectionsPagerAdapter pages = (SectionsPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter();
        // After recreation the adapter returns the same fragment instances the fragment manager
        // restored, not new ones.
        assertSame(fragment(screen, ContactsFragment.class), pages.getContacts());
        assertSame(fragment(screen, ChatsFragment.class), pages.getChats());
        assertSame(fragment(screen, SettingsFragment.class), pages.getSettings());
    }

    @Test
    public void refusesAnEmptyFieldAndATakenUsername() {
        Device alice = register("alice", "Alice", 4);
        newDevice();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillLogin(login, "", "Someone", 4);
        assertEquals(string(R.string.validation_alert_enter_username), alertMessage());
        dismissAlerts();
        // A name of a single space counts as empty.
        fillLogin(login, "carol", " ", 4);
        assertEquals(string(R.string.enter_name_text), alertMessage());
        dismissAlerts();
        // Usernames are compared without regard to case, so ALICE is refused because alice exists.
        fillLogin(login, "ALICE", "Another Alice", 4);
        settle();
        assertEquals(string(R.string.username_taken_text), alertMessage());
        // The refusal leaves no current user and only alice's record on the server.
        assertNull(MinChatUser.getInstance().getCurrentId());
        assertEquals(1, server("User").size());
        assertTrue(server("User").containsKey(alice.userId));
    }

    @Test
    public void anExpiredUsernameOpensExpiredWhoseButtonDeletesTheUser() {
        Device bob = register("bob", "Bob", 0);
        // An hour and more has passed since bob registered for an hour
        long hourAgo = System.currentTimeMillis() / 1000 - 3700;
        // 3700 seconds back. The locally stored user picks up this server write, as the next line
        // checks.
        write("User/" + bob.userId + "/timestamputc", String.valueOf(hourAgo));
        assertEquals(String.valueOf(hourAgo), Realm.getDefaultInstance().where(DBCurrentUser.class).findFirst().getTimestamputc());

        // Advancing the main looper by 61 seconds runs the work scheduled in that span, which
        // opens ExpiredActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        ExpiredActivity expired = next(ExpiredActivity.class);
        // The screen shows the real name, not the username.
        assertEquals("Bob", text(expired.getWindow().getDecorView(), R.id.labelName));

        // The button finishes the screen and opens login. It also marks the server record deleted
        // and clears the current user both in memory and in Realm.
        expired.findViewById(R.id.newuserNameBtn).performClick();
        assertTrue(expired.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        Map<String, Object> record = server("User/" + bob.userId);
        assertEquals("1", record.get("userdeletestatus"));
        assertEquals("5", record.get("uservalididtycode"));
        assertNull(MinChatUser.getInstance().getCurrentId());
        assertNull(Realm.getDefaultInstance().where(DBCurrentUser.class).findFirst());

        // A new username can be registered on this device
        fillLogin(login, "bobby", "Bob", 1);
        settle();
        assertEquals("bobby", MinChatUser.getInstance().getCurrentUser().getName());
    }
}
