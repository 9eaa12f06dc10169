/*
 * Posted 300 ms after a pinch ends. It clears the activity's zooming flag that onScaleBegin set.
 */
package com.telletor.filemaster;

final class ResetFlagTask
    implements Runnable
{
    private ImageZoomGesture owner;

    ResetFlagTask(ImageZoomGesture imagezoomgesture)
    {
        owner = imagezoomgesture;
    }

    public final void run()
    {
        owner.activity.zooming = false;
    }
}
