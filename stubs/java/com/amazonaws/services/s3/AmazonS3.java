// Stand-in for aws-android-sdk-s3's AmazonS3 client interface (the s3 part is not served here; the
// core SDK is): the type TransferUtility takes.
package com.amazonaws.services.s3;

public interface AmazonS3 {
}
