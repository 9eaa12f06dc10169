/*
 * Orders SmbFile entries with directories first and files by ascending length.
 */
package com.telletor.filemaster;

import java.util.Comparator;

import jcifs.smb.SmbFile;

public final class SizeComparator
    implements Comparator
{

    public SizeComparator ()
    {
    }

    /**
     * Two files compare by the sign of their length difference, so 10 and 40 bytes give -1. When
     * either entry is a directory, the ranks are 0 for a directory and 1 for a file: directory
     * against file is 0 - 1 = -1, file against directory is 1 - 0 = 1, and two directories give 0.
     * An exception gives -1.
     */
    private static int compareBySize (SmbFile smbfile, SmbFile smbfile1)
    {
        int i;
        try
        {
            i = 0;
            if (!smbfile.isDirectory() && !smbfile1.isDirectory())
            {
                if (smbfile.length() - smbfile1.length() < 0L)
                {
                    i = -1;
                } else
                if (smbfile.length() - smbfile1.length() != 0L)
                {
                    i = 1;
                }
            } else
            {
                // Directories come before files
                int firstRank = smbfile.isDirectory() ? 0 : 1;
                if (!smbfile1.isDirectory())
                {
                    i = 1;
                }
                i = firstRank - i;
            }
        }
        catch (Exception exception)
        {
            i = -1;
        }
        return i;
    }

    @Override
    public final int compare (Object obj, Object obj1)
    {
        return compareBySize ((SmbFile)obj, (SmbFile)obj1);
    }
}
