/*
 * Stand-in for Amazon S3's AmazonS3Client (a server that can't be had here): TransferUtility
 * stores objects in a local folder, so the client carries nothing.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }
}
