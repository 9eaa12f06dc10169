/*
 * Builds, off the UI thread, an intent that opens ImageViewActivity over the images in the current
 * listing. The intent carries the image list as data and the tapped file's index in that list as
 * id. It is posted as message 14 so the handler starts the activity.
 */
package com.telletor.filemaster;

import android.content.Intent;
import android.os.Message;

import java.io.Serializable;
import java.util.List;

import jcifs.smb.SmbFile;

final class OpenImageThread extends Thread
{

    final SmbFileFragment fragment;
    private final SmbFile file;

    OpenImageThread (SmbFileFragment smbfilefragment, SmbFile smbfile)
    {
        super();
        fragment = smbfilefragment;
        file = smbfile;
    }

    @Override
    public final void run()
    {
        List list = SmbFileFragment.collectImages (fragment.displayedFiles);
        Intent intent = new Intent();
        intent.setClass (fragment.getActivity(), ImageViewActivity.class);
        intent.putExtra ("id", SmbFileFragment.indexOfFile(file, list));
        intent.putExtra ("data", (Serializable)list);
        Message message = new Message();
        message.what = 14;
        message.obj = intent;
        fragment.smbHandler.sendMessage (message);
    }
}
