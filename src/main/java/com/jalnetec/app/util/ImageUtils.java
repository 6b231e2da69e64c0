/*
 * Turns a remote file path into a local copy in the app's private files directory, keyed only by
 * the path's last segment, and either uses that copy at once or starts one background transfer for
 * it. Both download methods share a per-name progress map held by the user singleton. A name is
 * marked in progress before its transfer starts and is cleared on completion, rename failure or
 * transfer failure, so a repeat call for that name while it runs starts no second transfer. Images
 * are shown by URI and videos as a small thumbnail, while audio callers hear back through a status
 * listener.
 */
package com.jalnetec.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.bumptech.glide.request.RequestListener;
import com.jalnetec.app.activity.JalnetecApplication;
import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.user.MinChatUser;

import java.io.File;

public class ImageUtils {

    private ImageUtils(){
    }

    /**
     * Only the last path segment is checked, so two paths ending in the same name map to one local
     * file; a path with no slash uses the whole string.
     */
    public static Boolean isFileExists(Context context, String path){
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    public static void displayImageFromUrl(Context context, String path, ImageView imageView, Drawable placeHolder, RequestListener listener){
        String fileName = path.substring( path.lastIndexOf('/') + 1);
        // The result keeps the dot, so "clip.MP4" gives ".MP4", which the case-insensitive check
        // below still treats as video; a name with no dot makes lastIndexOf return -1 and
        // substring throw.
        final String extension = fileName.substring( fileName.lastIndexOf("."));
        File file = new File(context.getFilesDir(), fileName);
        if( file.exists() ) {
            if(extension.equalsIgnoreCase(".mp4")) {
                if(imageView!=null){
                    // Builds a micro-size thumbnail bitmap from the local video file rather than
                    // loading the video itself.
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(file.toString(), MediaStore.Video.Thumbnails.MICRO_KIND);
                    imageView.setImageBitmap(bmThumbnail);
                }
            } else if(imageView!=null){
                imageView.setImageURI(Uri.fromFile(file));
            }
        } else {
            // When the name is already in the progress map, nothing is shown and no transfer
            // starts, so the view keeps whatever it had.
            if(!StaticUtils.validateFileDownloadInProgress(fileName)){
                MinChatUser.getInstance().getDictProgress().put(fileName, Constants.status_progress);
                // Strips the fixed bucket URL prefix and keeps the next two segments, so
                // "<prefix>chat1/pic.jpg" becomes ["chat1", "pic.jpg"] and the key
                // "dispeerapp/chat1/pic.jpg"; any later segments are dropped, and fewer than two
                // throws.
                String tempString = path.replace("https://s3.amazonaws.com/dispeerapp/", "");
                String[] stringArray = tempString.split("/");
                final String buketKey = "dispeerapp/"+ stringArray[0]+"/"+stringArray[1];
                // Downloaded under a side name and renamed when complete, so file exists only when whole
                File part = new File(context.getFilesDir(), fileName + ".part");
                // The combined string goes in as the bucket argument and the bare file name as the
                // object key, with the bytes written to the side file.
                TransferObserver transferObserver = JalnetecApplication.getTransferUtility()
                        .download(buketKey, fileName, part);
                transferObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (state == TransferState.COMPLETED) {
                            // The rename moves the finished download to its final name; the
                            // progress entry is cleared on both branches so a later call can try
                            // again.
                            if( part.renameTo(file) ) {
                                StaticUtils.removeFileDownoadKey(fileName);
                                if(extension.equalsIgnoreCase(".mp4")) {
                                    if(imageView!=null){
                                        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(file.toString(), MediaStore.Video.Thumbnails.MICRO_KIND);
                                        imageView.setImageBitmap(bmThumbnail);
                                    }
                                } else if(imageView!=null) {
                                    imageView.setImageURI(Uri.fromFile(file));
                                }
                            } else {
                                //file failed
                                StaticUtils.removeFileDownoadKey(fileName);
                            }
                        } else if(state == TransferState.FAILED){
                            StaticUtils.removeFileDownoadKey(fileName);
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                    }

                    @Override
                    public void onError(int id, Exception ex) {

                    }
                });
            }
        }
    }

    /**
     * Runs the same lookup and transfer as the display method but reports through the listener. It
     * calls downloadDone when the file is present or the transfer completes and renames, and
     * downloadFailed on transfer or rename failure.
     */
    public static void downloadAudioFiles(Context context, String path, final FCallBack.FileAudioDownloadStatus listener){
        String fileName = path.substring( path.lastIndexOf('/') + 1);
        fileName.substring( fileName.lastIndexOf("."));
        File file = new File(context.getFilesDir(), fileName);
        // Logs the target path at error level on every call, whether or not the file already
        // exists.
        Log.e("file path downloaded", file.getAbsolutePath());
        if( file.exists() ) {
            listener.downloadDone();
        } else {
            if(!StaticUtils.validateFileDownloadInProgress(fileName)){
                MinChatUser.getInstance().getDictProgress().put(fileName, Constants.status_progress);
                String tempString = path.replace("https://s3.amazonaws.com/dispeerapp/", "");
                String[] stringArray = tempString.split("/");
                final String buketKey = "dispeerapp/"+ stringArray[0]+"/"+stringArray[1];
                // Downloaded under a side name and renamed when complete, so file exists only when whole
                File part = new File(context.getFilesDir(), fileName + ".part");
                TransferObserver transferObserver = JalnetecApplication.getTransferUtility()
                        .download(buketKey, fileName, part);
                transferObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (state == TransferState.COMPLETED) {
                            if( part.renameTo(file) ) {
                                StaticUtils.removeFileDownoadKey(fileName);
                                listener.downloadDone();
                            } else {
                                StaticUtils.removeFileDownoadKey(fileName);
                                listener.downloadFailed();
                            }
                        } else if(state == TransferState.FAILED){
                            StaticUtils.removeFileDownoadKey(fileName);
                            listener.downloadFailed();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                    }

                    @Override
                    public void onError(int id, Exception ex) {

                    }
                });
            } else {
                // This caller receives no later done or failed callback; only the listener from
                // the call that started the transfer is notified.
                listener.downloadInProgress();
            }
        }
    }
}
