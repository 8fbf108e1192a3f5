// Stand-in for aws-android-sdk-s3's TransferState: the states this stand-in's uploads go through.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
