/*
 * Stand-in for Amazon S3's TransferObserver (a server that can't be had here): tells its listener
 * the end state of one transfer of the local TransferUtility stand-in.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final int id;
    private volatile TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    // Posted, so the listener is read when the main thread runs it, after the caller has set it.
    void finish(final TransferState state) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onStateChanged(id, state);
            }
        });
    }
}
