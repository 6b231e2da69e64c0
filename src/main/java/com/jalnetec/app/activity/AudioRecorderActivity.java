/*
 * Records microphone audio to a file in the app's files directory and returns that file as this
 * screen's result. onCreate picks a random base name and the file path, and asks for the
 * microphone permission if it has not been granted. actionRecord is the record button's handler:
 * the first press starts recording, and the second press stops it, releases the recorder and
 * returns the result. The recorder field is non-null only while recording is under way. The ticker
 * reposts itself every second to show the time since startedAt; both the stop branch and onDestroy
 * remove it.
 */
package com.jalnetec.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetec.app.activity.util.JalnetecRandomGen;
import com.fenrotro.jalnetec.R;

import java.io.File;
import java.io.IOException;

/**
 * Records an audio message into the app's files and hands it back to the chat: LOCATION_FILENAME
 * (the name without extension), LOCATION_URL (the file's path) and FILE_DURATION (seconds).
 */
public class AudioRecorderActivity extends BaseActivity {

    /**
     * Non-null only between a successful start and the stop or destroy. actionRecord uses this to
     * tell a start press from a stop press.
     */
    MediaRecorder recorder;
    String filename;
    File file;
    long startedAt;
    TextView mRunTime;
    Button btnRecord;
    private final Handler handler = new Handler();

    /**
     * Shows whole seconds as minutes and seconds, so 75 seconds shows "01:15". It reposts itself
     * one second later until it is removed from the handler.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long seconds = elapsedSeconds();
            mRunTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        mRunTime = (TextView) findViewById(R.id.mRunTime);
        btnRecord = (Button) findViewById(R.id.btnRecord);
        filename = JalnetecRandomGen.generateRandomString();
        // The name is chosen once per screen instance, so every start on this screen writes to the
        // same path.
        file = new File(getFilesDir(), filename + ".mp3");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The permission is only requested here, and the answer is not handled. If recording
            // is not allowed, a start that throws is caught in actionRecord and that press does
            // nothing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1054);
        }
    }

    public void actionRecord(View view) {
        if (recorder == null) {
            // MediaRecorder needs this order: audio source, output format, encoder and file,
            // prepare, then start. Calls out of order throw IllegalStateException, which the catch
            // below also takes.
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                // On failure the recorder is released and cleared, so the next press tries a fresh
                // start. The button text and the timer stay unchanged.
                recorder.release();
                recorder = null;
                return;
            }
            startedAt = SystemClock.elapsedRealtime();
            btnRecord.setText(getResources().getString(R.string.stop_send_text));
            handler.post(ticker);
        } else {
            // The ticker is removed before stopping, so no tick runs after the result is set.
            handler.removeCallbacks(ticker);
            recorder.stop();
            recorder.release();
            recorder = null;
            Intent data = new Intent();
            data.putExtra("LOCATION_FILENAME", filename);
            data.putExtra("LOCATION_URL", file.getAbsolutePath());
            // Integer division rounds down to whole seconds, so a 2.9 second recording reports
            // "2".
            data.putExtra("FILE_DURATION", String.valueOf(elapsedSeconds()));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private long elapsedSeconds() {
        return (SystemClock.elapsedRealtime() - startedAt) / 1000;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker is removed so it cannot post after destruction. A recorder that is still
        // running is released without stop, and no result is set.
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            recorder.release();
        }
    }
}
