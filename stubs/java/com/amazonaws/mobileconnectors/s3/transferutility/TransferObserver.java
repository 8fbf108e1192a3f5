// Stand-in for aws-android-sdk-s3's TransferObserver: the handle of one upload; its listener hears
// the state changes, the progress and the error of that upload.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private final int id;
    private volatile TransferState state = TransferState.WAITING;
    private TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public TransferState getState() {
        return state;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    // the three below run on the main thread
    void changeState(TransferState newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(id, newState);
        }
    }

    void progress(long bytesCurrent, long bytesTotal) {
        if (listener != null) {
            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
        }
    }

    void error(Exception ex) {
        if (listener != null) {
            listener.onError(id, ex);
        }
    }
}
