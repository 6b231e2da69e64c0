/*
 * Stand-in for Amazon S3's TransferListener (a server that can't be had here): the callbacks of a
 * TransferObserver.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
