/*
 * Compound view for one audio message, with download, play and pause buttons, a seek bar, and
 * elapsed and total time labels. The owner sets the URL, the incoming flag and the duration
 * through the setters, then calls updateUi. updateUi shows either the download button or the play
 * button, depending on whether the file already exists locally. Both download and play lead into
 * audioInit, which prepares the MediaPlayer held in mp and starts a Handler ticker. The ticker
 * refreshes the seek bar and elapsed label every second until the elapsed text equals the total
 * text. Dragging the seek bar stops the ticker, seeks, and restarts it.
 */
package com.jalnetec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.util.ImageUtils;
import com.jalnetec.app.util.StaticUtils;
import com.fenrotro.jalnetec.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioClassLayout extends RelativeLayout implements SeekBar.OnSeekBarChangeListener{

    Context context = null;
    Resources resources = null;
    ImageButton mPlayMedia;
    ImageButton mPauseMedia;
    SeekBar mMediaSeekBar;
    TextView mRunTime,mTotalTime;
    ImageButton mDownloadMedia;
    ProgressBar circleProgress;
    private Handler mHandler = new Handler();
    /**
     * Only isPaused gets a value here; isIncoming stays null until setIncoming runs, and updateUi
     * unboxes it, so setIncoming must be called before updateUi.
     */
    Boolean isIncoming,isPaused = false;

    Uri audiouri = null;
    String audioUrl = null;
    /**
     * Replaced by a new player on every play press that is not a resume, and released in
     * onDetachedFromWindow once the activity is destroyed.
     */
    MediaPlayer mp = new MediaPlayer();
    int totalAudioDuration = 0;

    public AudioClassLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AudioClassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AudioClassLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Every constructor ends here, so the children exist and the listeners are wired before any
     * setter or updateUi call.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.audio_class_layout, this);
        setupUIElements(view);
    }

    public void setupUIElements(View view){
        resources = this.getContext().getResources();
        mPlayMedia = (ImageButton)view.findViewById(R.id.mPlayMedia);
        mPauseMedia = (ImageButton)view.findViewById(R.id.mPauseMedia);
        mMediaSeekBar = (SeekBar)view.findViewById(R.id.mMediaSeekBar);
        mMediaSeekBar.setOnSeekBarChangeListener(this);
        mRunTime = (TextView)view.findViewById(R.id.mRunTime);
        mTotalTime = (TextView)view.findViewById(R.id.mTotalTime);
        mDownloadMedia = (ImageButton)view.findViewById(R.id.mDownloadMedia);
        circleProgress = (ProgressBar)view.findViewById(R.id.circleProgress);

        mPlayMedia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resume path: the paused player continues from its position without reloading the
                // file.
                if (isPaused) {
                    mp.start();
                    isPaused = false;
                    mPlayMedia.setVisibility(GONE);
                    mPauseMedia.setVisibility(VISIBLE);
                } else {
                    // A prepared MediaPlayer cannot take a new data source, so the old one is
                    // released and a fresh one built before loading.
                    if (mp != null){
                        mp.release();
                    }
                    mp = new MediaPlayer();
                    isPaused = false;
                    // The local file name is the URL's last path segment, so ".../voice/a1.m4a"
                    // gives "a1.m4a"; downloadDone builds the same name.
                    String filename = audioUrl.substring( audioUrl.lastIndexOf('/')+1 );

                    File file=new File(context.getFilesDir(), filename);

                    // File existence is only logged; playback is attempted either way, and a load
                    // error ends in audioInit's toast.
                    if(file.exists()){
                        Log.e("file exist",""+file.getAbsolutePath());
                    }

                    Uri uri = Uri.fromFile(file);

                    audioInit(uri);
                }

            }
        });

        mDownloadMedia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner replaces the download button while the download runs; downloadFailed
                // swaps them back.
                circleProgress.setVisibility(View.VISIBLE);
                mDownloadMedia.setVisibility(GONE);
                ImageUtils.downloadAudioFiles(context, audioUrl, new FCallBack.FileAudioDownloadStatus() {
                    @Override
                    public void downloadInProgress() {

                    }

                    @Override
                    public void downloadDone() {
                        circleProgress.setVisibility(View.GONE);
                        updateUi();

                        String filename = audioUrl
                                .substring( audioUrl.lastIndexOf('/')+1 );

                        File file=new File(context.getFilesDir(), filename);
                        Uri uri = Uri.fromFile(file);

                        // Plays on the current mp directly, whereas the play button first builds a
                        // new player.
                        audioInit(uri);
                    }

                    @Override
                    public void downloadFailed() {
                        circleProgress.setVisibility(View.GONE);
                        mDownloadMedia.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

        mPauseMedia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing keeps the position, and the flag sends the next play press down the
                // resume path.
                isPaused = true;
                mp.pause();
                mPlayMedia.setVisibility(VISIBLE);
                mPauseMedia.setVisibility(GONE);
            }
        });

    }

    /**
     * Rebuilds button visibility and colours from audioUrl and isIncoming, so both must be set
     * first; the pause button is always hidden here.
     */
    public void updateUi(){

        mPlayMedia.setVisibility(GONE);
        mPauseMedia.setVisibility(GONE);

        if (!ImageUtils.isFileExists(context,audioUrl)){
            mDownloadMedia.setVisibility(VISIBLE);
        }else {
            mDownloadMedia.setVisibility(GONE);
            mPlayMedia.setVisibility(VISIBLE);
        }
        // Incoming messages use blue icons and text, outgoing ones use white.
        if (isIncoming){
            mDownloadMedia.setBackground(context.getDrawable(R.drawable.ic_download_arrow));
            mPlayMedia.setBackground(context.getDrawable(R.drawable.ic_audio_play_blue));
            mPauseMedia.setBackground(context.getDrawable(R.drawable.ic_audio_pause_blue));
            mRunTime.setTextColor(context.getResources().getColor(R.color.blue));
            mTotalTime.setTextColor(context.getResources().getColor(R.color.blue));

        }else {
            mDownloadMedia.setBackground(context.getDrawable(R.drawable.ic_download_arrow_white));
            mPlayMedia.setBackground(context.getDrawable(R.drawable.ic_audio_play_white));
            mPauseMedia.setBackground(context.getDrawable(R.drawable.ic_audio_pause_white));
            mRunTime.setTextColor(context.getResources().getColor(R.color.white));
            mTotalTime.setTextColor(context.getResources().getColor(R.color.white));

        }

        // totalAudioDuration is read as seconds, so 83 gives "01:23".
        int minutes = totalAudioDuration / 60;
        int seconds = totalAudioDuration % 60;

        // The ticker compares the elapsed label with this exact text to detect the end of
        // playback.
        mTotalTime.setText((String.format("%02d", minutes))+ ":" + String.format("%02d", seconds));

    }

    /**
     * prepare() blocks the calling thread. The seek bar maximum of 5 lasts only until the first
     * tick sets it to the duration. On IOException the buttons stay as they were, no ticker is
     * posted and a toast tells the user.
     */
    public void audioInit(Uri uri) {

        try {
            mp.setDataSource(context,uri);
            mp.prepare(); // might take long! (for buffering, etc)
            mp.start();
            mMediaSeekBar.setProgress(0);
            mMediaSeekBar.setMax(5);

            mPlayMedia.setVisibility(GONE);
            mPauseMedia.setVisibility(VISIBLE);
            updateProgressBar();
        } catch (IOException e) {
            Toast.makeText(context, R.string.try_later_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first tick runs one second after playback starts, so the elapsed label keeps its old
     * text until then.
     */
    public void updateProgressBar() {

        mHandler.postDelayed(mUpdateTimeTask, 1000);
    }

    private Runnable mUpdateTimeTask = new Runnable(){
        @Override
        public void run() {
            // Both values are in milliseconds.
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();
            StringBuilder playbackStr = new StringBuilder();

            // Minutes plus the remaining seconds: 83500 ms gives 1 minute and 83 - 60 = 23
            // seconds, so "01:23".
            playbackStr.append(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentDuration),
                    TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))
            ));

            mRunTime.setText(playbackStr);

            if (mp != null){
                try{
                    long duration = mp.getDuration();
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // The seek bar range becomes the duration in milliseconds, replacing the max of 5 set
            // in audioInit.
            mMediaSeekBar.setMax(mp.getDuration());
            mMediaSeekBar.setProgress(mp.getCurrentPosition());
            Log.e("playback str",Long.toString(currentDuration));
            Log.e("playback str1",mRunTime.getText().toString());
            // Playback is treated as finished once the elapsed time matches the displayed total
            if (mRunTime.getText().toString().equalsIgnoreCase(mTotalTime.getText().toString())){
                if (mHandler != null && mUpdateTimeTask != null)
                    mHandler.removeCallbacks(mUpdateTimeTask);
                // Back to the idle state, so the next play press reloads the file instead of
                // resuming.
                isPaused = false;
                mPlayMedia.setVisibility(VISIBLE);
                mPauseMedia.setVisibility(GONE);
                mMediaSeekBar.setProgress(0);
            }else{
                // Running this again after 1000 milliseconds
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The chat adapter moves this view between rows, so only leaving a destroyed screen stops the
     * ticker and releases the player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // context must be an Activity, or this cast throws.
        if (((Activity) context).isDestroyed()) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            mp.release();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the ticker during a drag keeps it from moving the thumb under the finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // With progress 30000 of max 120000, the percentage is 25, which progressToTimer maps
        // against the total duration.
        mHandler.removeCallbacks(mUpdateTimeTask);

        // get the duration in milliseconds:
        int totalDuration = mp.getDuration();

        // get the current position:
        // The seek bar counts milliseconds, so its progress is made a percentage first
        int currentPosition = StaticUtils.progressToTimer(seekBar.getProgress() * 100 / seekBar.getMax(), totalDuration);

        // seek to that position:
        mp.seekTo(currentPosition);

        // update the progress bar
        updateProgressBar();
    }

    public void setAudiouri(Uri audiouri) {
        this.audiouri = audiouri;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setIncoming(Boolean incoming) {
        isIncoming = incoming;
    }

    /**
     * Affects only the total label; the seek bar range comes from the player's own duration.
     */
    public void setTotalAudioDuration(int totalAudioDuration) {
        this.totalAudioDuration = totalAudioDuration;
    }
}
