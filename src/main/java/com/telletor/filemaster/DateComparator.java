/*
 * Orders SmbFile entries with directories first, then by last-modified time within each group.
 */
package com.telletor.filemaster;

import java.util.Comparator;

import jcifs.smb.SmbFile;

public final class DateComparator
    implements Comparator
{

    public DateComparator ()
    {
    }

    /**
     * When both entries are in the same group, the newer one sorts first: times 200 and 100 give
     * -1, 100 and 200 give 1, and equal times give 0. Any exception while reading attributes makes
     * the result -1.
     */
    private static int compareDirsFirstThenDate (SmbFile smbfile, SmbFile smbfile1)
    {
        int i;
        try
        {
            i = 1;
            if (smbfile.isDirectory() && smbfile1.isDirectory())
            {
                if (smbfile.lastModified() - smbfile1.lastModified() >= 0L)
                {
                    i = smbfile.lastModified() - smbfile1.lastModified() == 0L ? 0 : -1;
                }
            } else
            if (!smbfile.isDirectory() && !smbfile1.isDirectory())
            {
                if (smbfile.lastModified() - smbfile1.lastModified() >= 0L)
                {
                    i = smbfile.lastModified() - smbfile1.lastModified() == 0L ? 0 : -1;
                }
            } else
            {
                // Directories come before files
                i = (smbfile.isDirectory() ? 0 : 1) - (smbfile1.isDirectory() ? 0 : 1);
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
        // The casts throw ClassCastException if the list holds anything other than SmbFile.
        return compareDirsFirstThenDate ((SmbFile)obj, (SmbFile)obj1);
    }
}
