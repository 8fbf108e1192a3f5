// Stand-in for the ffmpeg wrapper's FFmpegAsyncUtils (com.mobile.ffmpeg.util), which no registry here
// serves: runs the given arguments with an ffmpeg program found on the PATH, in the background.
// onSuccess gets ffmpeg's output when it exits with 0; any other exit, or no ffmpeg to run, goes to
// onFailure. No progress is reported.
package com.mobile.ffmpeg.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegAsyncUtils extends AsyncTask<String, Integer, Boolean> {

    private FFmpegCallback callback;
    private String output = "";

    public void setCallback(FFmpegCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(String... arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    text.write(buffer, 0, n);
                }
            }
            int exit = process.waitFor();
            output = new String(text.toByteArray(), StandardCharsets.UTF_8);
            return exit == 0;
        } catch (IOException e) {
            output = String.valueOf(e.getMessage());
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            output = "interrupted";
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(output);
        } else {
            callback.onFailure(output);
        }
    }
}
