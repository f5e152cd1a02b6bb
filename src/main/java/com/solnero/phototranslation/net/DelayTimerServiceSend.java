/*
 * Blocks the thread that runs it for 3000 ms, then sends an empty message with what to handler; if
 * the wait is interrupted, nothing is sent.
 */
package com.solnero.phototranslation.net;

import android.os.Handler;

/**
 * Waits a few seconds, then sends what to handler.
 */
public class DelayTimerServiceSend implements Runnable {
    private static final long DELAY_MILLIS = 3000;
    private final Handler handler;
    private final int what;

    public DelayTimerServiceSend(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        handler.sendEmptyMessage(what);
    }
}
