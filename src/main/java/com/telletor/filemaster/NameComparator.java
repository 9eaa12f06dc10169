/*
 * Orders SmbFile entries with directories first, then by name ignoring case within each group.
 */
package com.telletor.filemaster;

import java.util.Comparator;

import jcifs.smb.SmbFile;

public final class NameComparator
    implements Comparator
{

    public NameComparator ()
    {
    }

    /**
     * Starts at -1, so any exception while checking isDirectory or names makes the first entry
     * sort before the second. For example, Apps and apps compare as 0, and a file against a
     * directory gives 1.
     */
    private static int compareByName (SmbFile smbfile, SmbFile smbfile1)
    {
        int i = -1;
        try
        {
            if (smbfile.isDirectory() && smbfile1.isDirectory())
            {
                i = smbfile.getName().compareToIgnoreCase(smbfile1.getName());
            } else
            if (!smbfile.isDirectory() && !smbfile1.isDirectory())
            {
                i = smbfile.getName().compareToIgnoreCase(smbfile1.getName());
            } else
            {
                // Directories come before files
                i = (smbfile.isDirectory() ? 0 : 1) - (smbfile1.isDirectory() ? 0 : 1);
            }
        }
        catch (Exception exception)
        {
        }
        return i;
    }

    @Override
    public final int compare (Object obj, Object obj1)
    {
        return compareByName ((SmbFile)obj, (SmbFile)obj1);
    }
}
