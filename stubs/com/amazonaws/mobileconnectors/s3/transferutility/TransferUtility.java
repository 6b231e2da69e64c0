/*
 * Stand-in for Amazon S3's TransferUtility (a server that can't be had here): objects are files
 * under one local folder standing for the server, at <tmpdir>/s3-standin/<bucket>/<key>. Each
 * transfer copies on the main thread after upload() or download() has returned, as the transfer
 * service would, then reports COMPLETED or FAILED to the listener set meanwhile.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final File SERVER = new File(System.getProperty("java.io.tmpdir"), "s3-standin");
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public TransferUtility(AmazonS3Client s3Client, Context context) {
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return transfer(file, new File(new File(SERVER, bucket), key));
    }

    public TransferObserver download(String bucket, String key, File file) {
        return transfer(new File(new File(SERVER, bucket), key), file);
    }

    private TransferObserver transfer(final File from, final File to) {
        final TransferObserver observer = new TransferObserver(nextId.getAndIncrement());
        new Handler(Looper.getMainLooper()).post(() ->
                observer.finish(copy(from, to) ? TransferState.COMPLETED : TransferState.FAILED));
        return observer;
    }

    private static boolean copy(File from, File to) {
        if (from == null || !from.isFile()) {
            return false;
        }
        try {
            File parent = to.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
