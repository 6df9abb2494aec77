package com.welverex.majiabao.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Records the microphone as AAC (MPEG-4 container) into a new file in the given folder. While
 * recording, onProgress(db, elapsed ms) is called on the main thread about every 100 ms; stop()
 * finishes the file and hands its path to onStop, cancel() drops it. Failures go to onError.
 */
public class AudioRecorderUtil {

    private static final int PROGRESS_INTERVAL_MS = 100;

    private final String folderPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener listener;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public AudioRecorderUtil(String folder) {
        this.folderPath = folder;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new recording; does nothing while one is running.
     */
    public void start() {
        if (mediaRecorder != null) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, System.currentTimeMillis() + ".m4a");
            file.createNewFile();
            filePath = file.getAbsolutePath();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            if (listener != null) {
                listener.onError(e);
            }
            return;
        }
        mediaRecorder = recorder;
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onStart();
        }
        mainHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    /**
     * Stops the recording and calls onStop with the file's path; does nothing when not recording.
     */
    public void stop() {
        if (mediaRecorder == null) {
            return;
        }
        mainHandler.removeCallbacks(progressTick);
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Thrown when nothing was recorded (stopped too soon): the file is useless.
            recorder.release();
            new File(filePath).delete();
            if (listener != null) {
                listener.onError(e);
            }
            return;
        }
        recorder.release();
        if (listener != null) {
            listener.onStop(filePath);
        }
    }

    /**
     * Stops and releases the recorder without handing the file on, deletes it and calls onCancel;
     * does nothing when not recording.
     */
    public void cancel() {
        if (mediaRecorder == null) {
            return;
        }
        OnAudioStatusUpdateListener kept = listener;
        listener = null;
        stop();
        listener = kept;
        new File(filePath).delete();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void updateProgress() {
        if (mediaRecorder == null) {
            return;
        }
        double db = 0;
        try {
            int amplitude = mediaRecorder.getMaxAmplitude();
            if (amplitude > 1) {
                db = 20 * Math.log10(amplitude);
            }
        } catch (RuntimeException e) {
            db = 0;
        }
        long time = SystemClock.elapsedRealtime() - startTime;
        if (listener != null) {
            listener.onProgress(db, time);
        }
        // The listener may have stopped the recording.
        if (mediaRecorder != null) {
            mainHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    public interface OnAudioStatusUpdateListener {
        void onStart();

        /**
         * @param db   loudness since the last tick, in decibels
         * @param time milliseconds since the recording started
         */
        void onProgress(double db, long time);

        void onError(Exception e);

        void onCancel();

        void onStop(String filePath);
    }
}
