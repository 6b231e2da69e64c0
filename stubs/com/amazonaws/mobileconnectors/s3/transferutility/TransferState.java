/*
 * Stand-in for Amazon S3's TransferState (a server that can't be had here): the end states the
 * app checks.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED,
    FAILED,
    CANCELED
}
