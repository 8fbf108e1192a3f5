// Stand-in for the ffmpeg wrapper's FFmpegCallback (com.mobile.ffmpeg.util): the stages of one run,
// called on the main thread.
package com.mobile.ffmpeg.util;

public interface FFmpegCallback {

    void onStart();

    void onProgress(Integer progress);

    void onSuccess(String output);

    void onFailure(String output);
}
