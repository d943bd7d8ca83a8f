/*
 * Listens to the microphone and calls a listener once the sound level passes NOISE_THRESHOLD.
 * start prepares a recorder that writes to /dev/null, then a runnable on the main looper reads the
 * peak amplitude every 100 ms and reschedules itself until a reading is loud enough or stop is
 * called. A loud reading notifies the listener and stops the meter. The recorder is static, so all
 * instances share it, and mSyncObject serialises start, stop and each poll.
 */
package com.bradaza.appsecurity.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.bradaza.appsecurity.core.Logger;

import java.io.IOException;

public class SoundMeter {

    private final static Logger logger = Logger.with(SoundMeter.class);

    /**
     * Shared by every SoundMeter; start reuses an existing recorder instead of creating a new one.
     */
    private static MediaRecorder mRecorder = null;
    private final static Object mSyncObject = new Object();

    public final static int NOISE_THRESHOLD = 10000;

    private Handler handler;

    public interface NoiseListener {
        void onNoiseDetected();
    }

    private volatile boolean stopped = false;
    private NoiseListener listener;

    private Runnable ampRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized(mSyncObject) {
                if (stopped)
                    return;

                if (getAmplitude() > NOISE_THRESHOLD) {
                    listener.onNoiseDetected();
                    stop();
                } else {
                    analyzeAmp();
                }
            }
        }
    };

    public synchronized void start(final NoiseListener listener) {
        synchronized(mSyncObject) {
            this.listener = listener;
            // Kept true while the recorder is being set up and set false only after it starts, so
            // a failed start leaves the meter stopped.
            stopped = true;
            handler = new Handler(Looper.getMainLooper());
            try {
                if (mRecorder == null) {
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mRecorder.setOutputFile("/dev/null");
                    mRecorder.prepare();
                    mRecorder.start();
                }
                stopped = false;
                analyzeAmp();
            } catch (IOException ioe) {
                logger.error("Unable to start sound recorder", ioe);
                mRecorder.release();
                mRecorder = null;
            } catch (Exception e) {
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                    stopped = true;
                }
            }
        }
    }

    public synchronized void stop() {
        synchronized(mSyncObject) {
            if(!stopped) {
                stopped = true;
                try {
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(handler != null)
                handler.removeCallbacks(ampRunnable);
        }
    }

    public int getAmplitude() {
        // Returns 0 when no recorder exists, which is below the threshold, so a poll without a
        // recorder just reschedules.
        return mRecorder != null ? mRecorder.getMaxAmplitude() : 0;
    }

    public synchronized void analyzeAmp() {
        // Requires start to have created handler first; before that, handler is null.
        handler.postDelayed(ampRunnable, 100);
    }

}
