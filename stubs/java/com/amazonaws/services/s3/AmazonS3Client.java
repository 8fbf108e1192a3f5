// Stand-in for aws-android-sdk-s3's AmazonS3Client: holds the credentials provider; uploads go
// through TransferUtility to the stub server on this machine, which needs no credentials.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;

public class AmazonS3Client implements AmazonS3 {

    private final AWSCredentialsProvider credentialsProvider;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
        // Kept only; the SDK's client signs its requests with these credentials.
        this.credentialsProvider = credentialsProvider;
    }
}
