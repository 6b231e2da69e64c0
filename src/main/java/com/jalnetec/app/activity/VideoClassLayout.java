/*
 * A RelativeLayout page around a VideoView. playVideo keeps only the last path segment of the URL
 * and plays the file of that name from the app's files directory. When the host is
 * GalleryViewActivity, it also passes the VideoView to that activity.
 */
package com.jalnetec.app.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.fenrotro.jalnetec.R;

import java.io.File;

/**
 * A gallery page that plays one video message from the app's files.
 */
public class VideoClassLayout extends RelativeLayout {

    Context context;
    VideoView videoView;
    String fileUrl;

    public VideoClassLayout(Context context) {
        super(context);
        this.context = context;
        View view = inflate(context, R.layout.video_class_layout, this);
        videoView = (VideoView) view.findViewById(R.id.videoView);
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void playVideo(String url) {
        // Only the text after the last slash is used, so ".../media/clip.mp4" plays
        // files/clip.mp4. A URL with no slash is used whole, because lastIndexOf returns -1 and
        // substring(0) keeps everything.
        File file = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
        videoView.setVideoURI(Uri.fromFile(file));
        videoView.start();
        // With any other host the video still plays, but nothing outside this view is told about
        // it.
        if (context instanceof GalleryViewActivity) {
            ((GalleryViewActivity) context).setUpVideoViewContainer(videoView);
        }
    }
}
