/*
 * Touch listener on the file lists that stops the enclosing ViewPager from taking over a gesture
 * while a finger is down in the list.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;
import android.view.View;

final class FileListTouchListener
    implements android.view.View.OnTouchListener
{
    final LocalFileManagerFragment fragment;

    FileListTouchListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // On press, the pager and its parents stop intercepting events, so the list receives
            // the whole gesture.
            fragment.viewPager.requestDisallowInterceptTouchEvent(true);
            break;

        case MotionEvent.ACTION_UP:
            // Interception is allowed again on lift. ACTION_CANCEL falls to the default case and
            // leaves the request in place.
            fragment.viewPager.requestDisallowInterceptTouchEvent(false);
            break;

        default:
            break;
        }
        // Returning false lets the list handle the event as usual.
        return false;
    }
}
