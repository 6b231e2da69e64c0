/*
 * Stand-in for Amazon Cognito's CognitoCachingCredentialsProvider (a server that can't be had
 * here): the local S3 stand-in needs no credentials, so this only lets the S3 client be built.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
