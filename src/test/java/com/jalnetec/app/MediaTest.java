/*
 * Exercises attachments in a one-to-one chat between alice and bob: picture, video, recorded audio
 * and location, plus an upload that fails. attach opens the chat's attach menu and picks an option
 * by index. pick then answers the resulting request with a content Uri served by the Picker
 * provider, whose single row points at a local file. The tests check the local Realm messages
 * sorted by createdAt and the server records. They also check how bob's device fetches media into
 * the app's files directory, using local to turn a media URL into that file.
 */
package com.jalnetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.fenrotro.jalnetec.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.TestMaps;
import com.jalnetec.app.activity.AudioRecorderActivity;
import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.activity.DashBoardActivity;
import com.jalnetec.app.activity.GalleryViewActivity;
import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.realm.DBMessage;
import com.jalnetec.app.util.ImageUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MediaTest extends AppTest {

    /** Chooses an attachment option; answers the screen that asks for a result. */
    private static ShadowActivity.IntentForResult attach(ChatDetailActivity chat, int option) {
        // In these tests option 0 picks a picture, 1 a video, 2 the audio recorder and 3 the
        // location. Returns the next activity started for a result, or null when the option starts
        // none, which is why the location test ignores it.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.attach_btn));
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        settle();
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** The system picker's provider: its one row's _data is the picked file. */
    public static class Picker extends ContentProvider {
        /**
         * Static and read on every query, so it must be set before the result that makes the chat
         * query the provider is delivered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Builds a one-column cursor with a single row. Every Uri gets this same answer,
            // whatever the projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Answers the system picker with a content Uri whose _data is the file. */
    private static void pick(ChatDetailActivity chat, int option, File file) {
        // The request captured from the attach menu is answered below as if the system picker had
        // returned.
        ShadowActivity.IntentForResult picker = attach(chat, option);
        // Registers Picker under the picker.test authority so the content Uri below resolves to
        // it.
        Robolectric.setupContentProvider(Picker.class, "picker.test");
        Picker.path = file.getAbsolutePath();
        // The Uri path holds only the file's name, and the provider answers with the full path
        // regardless.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker.test/" + file.getName())));
        settle();
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Draws a blank 40 by 30 bitmap; its size later shows up as picture_width 40 and
            // picture_height 30.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static RealmResults<DBMessage> messages(ChatDetailActivity chat) {
        // Sorted by createdAt, so index 0 is the earliest message of the chat.
        return Realm.getDefaultInstance().where(DBMessage.class).equalTo("groupId", chat.model.getGroupId()).findAllSorted("createdAt");
    }

    private static File local(String url) {
        // Keeps only what follows the last slash, so a URL ending in /pictures/a.png maps to a.png
        // in the files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
    }

    private static View messageRow(ChatDetailActivity chat, int position) {
        // Fetching a row makes the adapter bind it, and the gallery test relies on binding to
        // fetch missing media files.
        return row((RecyclerView) chat.findViewById(R.id.chatdetail), position);
    }

    @Test
    public void picturesAndVideosGoThroughS3BothWaysIntoTheGallery() throws Exception {
        ChatDetailActivity chat = aliceOpensChatWithBob();
        pick(chat, 0, picture());
        // Spaces the two sends apart in time so that the picture's createdAt sorts before the
        // video's.
        Thread.sleep(1100);
        File video = File.createTempFile("clip", ".mp4");
        // Three arbitrary bytes are enough to serve as the video file.
        java.nio.file.Files.write(video.toPath(), new byte[]{1, 2, 3});
        pick(chat, 1, video);

        RealmResults<DBMessage> sent = messages(chat);
        assertEquals(2, sent.size());
        DBMessage picture = sent.get(0);
        // Uploaded media are stored as S3 URLs, with pictures and videos in separate folders.
        assertTrue(picture.getPicture().startsWith("https://s3.amazonaws.com/dispeerapp/android/pictures/"));
        java.util.Map<String, Object> stored = server("Message/" + chat.model.getGroupId() + "/" + picture.getObjectId());
        assertEquals("40", stored.get("picture_width"));
        assertEquals("30", stored.get("picture_height"));
        assertTrue(sent.get(1).getVideo().startsWith("https://s3.amazonaws.com/dispeerapp/android/video/"));
        // The chat's dashboard row shows the video text, because the video is its latest message.
        assertEquals(string(R.string.video_text), text(chatRow(use(alice), 0), R.id.labelLastMessage));

        // Bob's device has neither file until it fetches them from S3
        assertTrue(local(picture.getPicture()).delete() && local(sent.get(1).getVideo()).delete());
        // Both local copies are gone at this point, so opening bob's chat has to fetch them again.
        ChatDetailActivity bobsChat = openChat(use(bob), 0, ChatDetailActivity.class);
        // Binding the two rows brings both files back into the files directory.
        messageRow(bobsChat, 0);
        messageRow(bobsChat, 1);
        assertTrue(local(picture.getPicture()).exists());
        assertTrue(local(sent.get(1).getVideo()).exists());
        messageRow(bobsChat, 0).findViewById(R.id.message_item_parent).performClick();
        GalleryViewActivity gallery = next(GalleryViewActivity.class);
        // The gallery holds the chat's two media and opens on the tapped picture: 1 of 2.
        assertEquals("1 " + string(R.string.of_text) + " 2", gallery.getTitle().toString());

        // An id that is no media of the chat opens the first one, a picture
        Intent unknown = new Intent().putExtra("groupId", chat.model.getGroupId()).putExtra("objectId", "gone");
        // Built directly with an objectId that matches no message of the chat.
        gallery = Robolectric.buildActivity(GalleryViewActivity.class, unknown).setup().get();
        assertEquals("1 " + string(R.string.of_text) + " 2", gallery.getTitle().toString());
    }

    @Test
    public void recordedAudioIsSentAndPlaysWithItsDuration() throws Exception {
        ChatDetailActivity chat = aliceOpensChatWithBob();
        ShadowActivity.IntentForResult asked = attach(chat, 2);
        // The recorder is built from the request intent that attach captured, not started through
        // the chat.
        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, asked.intent).setup().get();
        recorder.actionRecord(null);
        // The first actionRecord starts recording, and 83 seconds of looper time pass before the
        // second one stops it.
        shadowOf(Looper.getMainLooper()).idleFor(83, TimeUnit.SECONDS);
        Intent recorded = null;
        recorder.actionRecord(null);
        recorded = shadowOf(recorder).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The duration comes back as whole seconds in a string, "83".
        assertEquals("83", recorded.getStringExtra("FILE_DURATION"));
        // The shadow recorder writes no file: this is what the microphone would have made
        java.nio.file.Files.write(new File(recorded.getStringExtra("LOCATION_URL")).toPath(), new byte[]{1, 2, 3});
        // Handing the recorder's result to the chat starts the upload of that file.
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, recorded);
        settle();

        DBMessage audio = messages(chat).get(0);
        // The audio URL is built from LOCATION_FILENAME with an mp3 suffix.
        assertEquals("https://s3.amazonaws.com/dispeerapp/android/audio/" + recorded.getStringExtra("LOCATION_FILENAME") + ".mp3", audio.getAudio());
        assertEquals("83", audio.getAudio_duration());
        View row = messageRow(chat, 0);
        // 83 seconds is shown as minutes and seconds: 1 minute 23 gives 01:23.
        assertEquals("01:23", text(row, R.id.mTotalTime));
        assertEquals(View.VISIBLE, row.findViewById(R.id.mPlayMedia).getVisibility());

        // On Bob's device the file is downloaded once, then plays
        assertTrue(local(audio.getAudio()).delete());
        ChatDetailActivity bobsChat = openChat(use(bob), 0, ChatDetailActivity.class);
        // A one-element array lets the anonymous callback set a flag the test can read.
        final boolean[] inProgress = new boolean[1];
        // The first call starts the download and reports nothing here.
        ImageUtils.downloadAudioFiles(bobsChat, audio.getAudio(), new FCallBack.FileAudioDownloadStatus() {
            public void downloadInProgress() {
            }

            public void downloadDone() {
            }

            public void downloadFailed() {
            }
        });
        // A second call for the same URL while the first is still running reports
        // downloadInProgress.
        ImageUtils.downloadAudioFiles(bobsChat, audio.getAudio(), new FCallBack.FileAudioDownloadStatus() {
            public void downloadInProgress() {
                inProgress[0] = true;
            }

            public void downloadDone() {
            }

            public void downloadFailed() {
            }
        });
        assertTrue(inProgress[0]);
        settle();
        // The settled download wrote the file; deleting it again lets the row's download button be
        // tested.
        assertTrue(local(audio.getAudio()).delete());

        row = messageRow(bobsChat, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mDownloadMedia).getVisibility());
        // The shadow player needs media info for this exact file source: a duration of 83000 ms
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bobsChat, Uri.fromFile(local(audio.getAudio()))),
                new ShadowMediaPlayer.MediaInfo(83000, 0));
        // Downloading then starts playback, so the pause button shows.
        row.findViewById(R.id.mDownloadMedia).performClick();
        settle();
        assertTrue(local(audio.getAudio()).exists());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mPauseMedia).getVisibility());

        // Paused, it resumes and can be paused again
        row.findViewById(R.id.mPauseMedia).performClick();
        // Play after a pause resumes: the play button hides and pause shows again.
        row.findViewById(R.id.mPlayMedia).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.mPlayMedia).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mPauseMedia).getVisibility());

        // Dragging the seek bar to its middle plays on from 41 s
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The seek bar's listener is fetched so the drag can be driven by hand.
        SeekBar seekBar = row.findViewById(R.id.mMediaSeekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // 41500 is half of the 83000 ms duration. The start and stop tracking calls surround the
        // change the way a user's drag would.
        seekBar.setProgress(41500);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One more second of play after the seek gives 42500 ms, shown as 00:42.
        assertEquals("00:42", text(row, R.id.mRunTime));

        // Leaving the chat stops the ticker with the player
        destroy(bobsChat);
        // Three more seconds pass without any change to the run time after the chat is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("00:42", text(row, R.id.mRunTime));
    }

    @Test
    public void theLastKnownLocationIsSentAndShownOnTheMap() throws Exception {
        ChatDetailActivity chat = aliceOpensChatWithBob();
        // Location permission is granted, so the first attempt fails only because there is no
        // location yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        attach(chat, 3);
        assertEquals("Unable retrieve your curent location. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages(chat).size());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        // From now on the shadow manager returns this fix for the GPS provider.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        attach(chat, 3);
        DBMessage location = messages(chat).get(0);
        assertEquals("location", location.getType());
        assertEquals(52.5, location.getLatitude(), 0);
        assertEquals(13.4, location.getLongitude(), 0);

        // The map sits inside the first child of the message's bubble.
        MapView map = (MapView) ((ViewGroup) messageRow(chat, 0).findViewById(R.id.bubbleItem)).getChildAt(0).findViewById(R.id.map);
        assertEquals(1, TestMaps.markers(map).size());
        assertEquals(52.5, TestMaps.markers(map).get(0).latitude, 0);
        // Clears earlier started intents, so the next one is the map's.
        drainStarted();
        map.performClick();
        Intent geo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Coordinates are written with six decimals, so 52.5 becomes 52.500000.
        assertEquals("geo:52.500000,13.400000", geo.getData().toString());
    }

    @Test
    public void aFailedUploadHidesTheLoadingViewAndSendsNothing() {
        ChatDetailActivity chat = aliceOpensChatWithBob();
        // gone.png is never created, so the picked path points at no file and the upload fails.
        pick(chat, 0, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        assertEquals(0, messages(chat).size());
        assertNull(server("Message/" + chat.model.getGroupId()));
        // Any progress dialog that was shown must be closed by now.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof android.app.ProgressDialog && dialog.isShowing());
        }
    }
}
