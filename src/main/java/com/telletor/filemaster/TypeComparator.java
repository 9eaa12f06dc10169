/*
 * Orders SmbFile entries by a type rank: directory 0, video 1, audio 2, image 3, rar 4, zip 5, apk
 * 6, document 7, and anything else 8. The tests run in that order, so the first match wins.
 */
package com.telletor.filemaster;

import java.util.Comparator;

import jcifs.smb.SmbFile;

import com.telletor.common.FileTypes;

public final class TypeComparator
    implements Comparator
{

    /**
     * Holds the result of the most recent comparison and is shared by all calls on this instance.
     */
    int lastResult;

    public TypeComparator ()
    {
        lastResult = 0;
    }

    private int compareTypes (SmbFile smbfile, SmbFile smbfile1)
    {
        // Both ranks start at 0, so a directory as the second entry keeps 0. An exception leaves a
        // rank at whatever value was set before it was thrown.
        int secondType = 0;
        int firstType = 0;
        try
        {
            if (smbfile.isDirectory())
            {
                firstType = 0;
            } else
            if (FileTypes.isVideo(smbfile.getName()))
            {
                firstType = 1;
            } else
            if (FileTypes.isAudio(smbfile.getName()))
            {
                firstType = 2;
            } else
            if (FileTypes.isImage(smbfile.getName()))
            {
                firstType = 3;
            } else
            if (FileTypes.isRar(smbfile.getName()))
            {
                firstType = 4;
            } else
            if (FileTypes.isZip(smbfile.getName()))
            {
                firstType = 5;
            } else
            if (FileTypes.isApk(smbfile.getName()))
            {
                firstType = 6;
            } else
            if (FileTypes.isDocument(smbfile.getName()))
            {
                firstType = 7;
            } else
            {
                firstType = 8;
            }
            // The second entry needs no directory branch because its rank already starts at 0.
            if (!smbfile1.isDirectory())
            {
                if (FileTypes.isVideo(smbfile1.getName()))
                {
                    secondType = 1;
                } else
                if (FileTypes.isAudio(smbfile1.getName()))
                {
                    secondType = 2;
                } else
                if (FileTypes.isImage(smbfile1.getName()))
                {
                    secondType = 3;
                } else
                if (FileTypes.isRar(smbfile1.getName()))
                {
                    secondType = 4;
                } else
                if (FileTypes.isZip(smbfile1.getName()))
                {
                    secondType = 5;
                } else
                if (FileTypes.isApk(smbfile1.getName()))
                {
                    secondType = 6;
                } else
                if (FileTypes.isDocument(smbfile1.getName()))
                {
                    secondType = 7;
                } else
                {
                    secondType = 8;
                }
            }
        }
        catch (Exception exception) { }
        // Clamp the difference of the type ranks to -1, 0 or 1
        if (firstType - secondType > 1)
        {
            lastResult = 1;
        } else
        if (firstType - secondType < -1)
        {
            lastResult = -1;
        } else
        {
            lastResult = firstType - secondType;
        }
        // For example, video 1 against document 7 differs by -6 and yields -1; image 3 against
        // audio 2 yields 1; equal ranks yield 0. Entries of one type keep their relative order,
        // since Collections.sort is stable.
        return lastResult;
    }

    @Override
    public final int compare (Object obj, Object obj1)
    {
        return compareTypes ((SmbFile)obj, (SmbFile)obj1);
    }
}
