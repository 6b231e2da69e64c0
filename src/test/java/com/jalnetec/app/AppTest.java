/*
 * Base class for end-to-end Robolectric tests that drive the app's screens as several users. Each
 * Device owns a Realm store that DeviceStore.swap exchanges on a switch. All devices share the one
 * FirebaseDatabase instance, which resetWorld empties before each test together with the push
 * outbox. Helpers move between screens through next: it takes the last started Intent, builds that
 * activity and settles the main looper. leaveDevice resets the app's singletons before every
 * switch, so state from one device does not carry over to another.
 */
package com.jalnetec.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrotro.jalnetec.R;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.TestServer;
import com.jalnetec.app.activity.AddNewActivity;
import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.ContactRequestActivity;
import com.jalnetec.app.activity.DashBoardActivity;
import com.jalnetec.app.activity.LoginActivity;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.Messages;
import com.jalnetec.app.fragment.ChatsFragment;
import com.jalnetec.app.fragment.ContactsFragment;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.onesignal.TestOutbox;

import io.realm.DeviceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as its users do. Several devices share the one Firebase stand-in; a device is a
 * Realm store and the app's preferences, and switching device restarts the app on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * store is the value DeviceStore.swap returned when this device was last left, and it is
     * handed back when the device is used again. userId is filled in only by register.
     */
    protected static class Device {
        Object store;
        public String userId;
    }

    /**
     * Maps each activity that next built to its controller so that destroy can run its lifecycle.
     * The map is static and is cleared in resetWorld.
     */
    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    private Device current;
    protected Device alice;
    protected Device bob;

    @Before
    public void resetWorld() {
        // AsyncTask background work then runs inline on the calling thread, so settling the main
        // looper is enough to finish it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        TestServer.clear();
        TestOutbox.clear();
        screens.clear();
        // current is reset so that the store newDevice swaps out is discarded rather than saved
        // into a device left over from an earlier test.
        current = null;
        newDevice();
    }

    /**
     * Clears per-device state held by the app's singletons: observers, Messages, the timer, the
     * current user id, the references to screens and fragments, and download progress. It runs
     * before every new device and every switch.
     */
    private void leaveDevice() {
        StaticUtils.disableObservers();
        Messages.getInstance().cleanUp();
        MinChatUserTimer.getInstance().stopTimer();
        MinChatUser user = MinChatUser.getInstance();
        user.setCurrentId(null);
        user.setChatDetailActivity(null);
        user.setChatFragment(null);
        user.setContactsFragment(null);
        user.getDictProgress().clear();
        ContactSystem.getInstance().setContactsFragment(null);
    }

    /** A fresh device with no user: an empty Realm and no preferences. */
    protected Device newDevice() {
        leaveDevice();
        Device device = new Device();
        // Swapping in null gives the new device an empty Realm. The store returned belongs to the
        // device being left.
        Object old = DeviceStore.swap(null);
        if (current != null) {
            current.store = old;
        }
        current = device;
        Context context = RuntimeEnvironment.getApplication();
        // Both preference files are emptied, so the new device starts with no saved user.
        context.getSharedPreferences("dispeerapp", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("onesignal-standin", Context.MODE_PRIVATE).edit().clear().commit();
        return device;
    }

    /** Switches to the device and starts the app on it, which opens the dashboard. */
    protected DashBoardActivity use(Device device) {
        leaveDevice();
        // Stores are swapped only when the device changes. Using the current device again just
        // restarts the app on it.
        if (device != current) {
            current.store = DeviceStore.swap(device.store);
            current = device;
        }
        // Earlier starts are discarded so that next sees only what the login screen starts.
        drainStarted();
        // The login screen is the entry point. With a user already stored, it must forward to the
        // dashboard, or next fails.
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
        return next(DashBoardActivity.class);
    }

    /** Registers a user on a new device through the login screen; the dashboard opens. */
    protected Device register(String username, String name, int validityCode) {
        Device device = newDevice();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        fillLogin(login, username, name, validityCode);
        settle();
        // The id comes from the MinChatUser singleton after registration. The assertion fails the
        // test if registration did not complete.
        device.userId = MinChatUser.getInstance().getCurrentId();
        assertNotNull("registered " + username, device.userId);
        next(DashBoardActivity.class);
        return device;
    }

    /**
     * validityCode is used as the spinner position. The tests rely on 0 lasting one hour (carl is
     * expired after 3700 s) and on 4 outlasting the test.
     */
    protected static void fillLogin(LoginActivity login, String username, String name, int validityCode) {
        ((EditText) login.findViewById(R.id.textFieldUsername)).setText(username);
        ((EditText) login.findViewById(R.id.textFieldName)).setText(name);
        ((Spinner) login.findViewById(R.id.spinnerValidity)).setSelection(validityCode);
        login.findViewById(R.id.btnRegister).performClick();
    }

    /** Sends a contact request from one device and accepts it on the other, through the screens. */
    protected void befriend(Device from, String toName, Device to) {
        // Row 0 of the search results is tapped, and row 0 of to's chat list is opened as the
        // request. toName must therefore match only one other user, and the request must be first
        // in to's list.
        AddNewActivity add = openAddNew(use(from));
        search(add, toName);
        ((ListView) add.findViewById(R.id.listNewGroup)).performItemClick(null, 0, 0);
        settle();
        ContactRequestActivity request = openChat(use(to), 0, ContactRequestActivity.class);
        request.actinAccept(null);
        settle();
        // Accepting starts a chat screen. It is drained here so that a later next does not pick it
        // up.
        drainStarted();
    }

    /** Alice and bob become contacts; alice opens their chat from her contacts list. */
    protected ChatDetailActivity aliceOpensChatWithBob() {
        // Both users get validity code 4, so neither expires while the test runs.
        alice = register("alice", "Alice", 4);
        bob = register("bob", "Bob", 4);
        befriend(alice, "bob", bob);
        ListView list = (ListView) contacts(use(alice)).getView().findViewById(R.id.listContacts);
        list.performItemClick(null, 0, 0);
        return next(ChatDetailActivity.class);
    }

    protected AddNewActivity openAddNew(DashBoardActivity dashboard) {
        // The menu handler is called directly with a fake item that carries the add-contact id,
        // without inflating the options menu.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.add_contact_btn));
        return next(AddNewActivity.class);
    }

    protected static void search(AddNewActivity add, String prefix) {
        ((EditText) add.findViewById(R.id.textFieldUsername)).setText(prefix);
        add.actionAdd(null);
        settle();
    }

    /** Taps row position of the dashboard's chat list and returns the screen that opens. */
    protected <T extends Activity> T openChat(DashBoardActivity dashboard, int position, Class<T> screen) {
        chatRow(dashboard, position).findViewById(R.id.chatItemParent).performClick();
        return next(screen);
    }

    protected View chatRow(DashBoardActivity dashboard, int position) {
        RecyclerView list = (RecyclerView) fragment(dashboard, ChatsFragment.class).getView().findViewById(R.id.chatList);
        return row(list, position);
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is first measured and laid
     * out at 1080x4000 px. A position outside that height or past the item count has no holder and
     * fails the assertion.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static <F extends Fragment> F fragment(AppCompatActivity activity, Class<F> type) {
        // Returns the first attached fragment of the type, or fails the test if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected ContactsFragment contacts(DashBoardActivity dashboard) {
        return fragment(dashboard, ContactsFragment.class);
    }

    /** Starts the last screen of the app that was started, which must be of the given class. */
    protected static <T extends Activity> T next(Class<T> screen) {
        // Every recorded start is drained and the last one with a component wins; intents without
        // a component are skipped. Robolectric only records starts, so the screen is then checked
        // against the expected class and built here.
        Intent intent = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                intent = started;
            }
        }
        assertNotNull("started " + screen.getSimpleName(), intent);
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + screen.getSimpleName());
        }
        // setup takes the screen through create, start and resume and makes it visible. The
        // controller is kept so that destroy can end it later.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Destroys a screen that next started, as the system does once it is left. */
    protected static void destroy(Activity screen) {
        // Only screens that next built are in the map. Any other activity gives null here and
        // throws NullPointerException.
        screens.remove(screen).destroy();
        settle();
    }

    protected static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Runs everything the main thread has been handed. */
    protected static void settle() {
        // Idling runs five times, so work queued by earlier steps, such as inline task results or
        // database callbacks, also gets to run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The message of the alert showing last (loading views aside), or null. */
    protected static String alertMessage() {
        // Searches the shown dialogs from newest to oldest and returns the first AlertDialog still
        // showing. ProgressDialog is skipped because it extends AlertDialog.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                // String.valueOf turns a missing message into the text "null", not null.
                return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        return null;
    }

    protected static void dismissAlerts() {
        // Every dialog shown so far is dismissed, progress dialogs included.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Map<String, Object> server(String path) {
        // TestServer returns a copy, so edits to the map do not reach the server. A path with no
        // value gives null.
        return (Map<String, Object>) TestServer.value(path);
    }

    /** Writes as another client would. */
    protected static void write(String path, Object value) {
        // The write goes through the same FirebaseDatabase instance the app uses. The looper is
        // then settled so the app's reactions run before the test checks them.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        settle();
    }
}
