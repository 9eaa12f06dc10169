/*
 * Clears the viewer's scaling flag; the scale listener posts it 300 ms after a pinch ends.
 */
package com.telletor.safebox;

final class SafeBoxScaleResetTask implements Runnable {

    final SafeBoxImageScaleListener scaleListener;

    SafeBoxScaleResetTask(SafeBoxImageScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    @Override
    public void run() {
        scaleListener.activity.isScaling = false;

    }
}
