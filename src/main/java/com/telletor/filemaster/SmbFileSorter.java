/*
 * Sorts a list of SmbFile in place by date, size, name or type, using the matching comparator.
 * Each Descending variant sorts the same way and then reverses the whole list, which also moves
 * directories after files.
 */
package com.telletor.filemaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jcifs.smb.SmbFile;

public final class SmbFileSorter
{

    public static void sortByDateDescending (List list)
    {
        sortByDate (list);
        reverseList (list);
    }

    public static void sortBySizeDescending (List list)
    {
        sortBySize (list);
        reverseList (list);
    }

    public static void sortByNameDescending (List list)
    {
        sortByName (list);
        reverseList (list);
    }

    public static void sortByTypeDescending (List list)
    {
        sortByType (list);
        reverseList (list);
    }

    public static void sortByDate (List list)
    {
        Collections.sort (list, new DateComparator ());
    }

    public static void sortBySize (List list)
    {
        Collections.sort (list, new SizeComparator ());
    }

    public static void sortByName (List list)
    {
        Collections.sort (list, new NameComparator ());
    }

    public static void sortByType (List list)
    {
        Collections.sort (list, new TypeComparator ());
    }

    /**
     * Rebuilds the list in reverse by copying it into a new ArrayList, then clearing and refilling
     * the original so callers holding it see the change. Every element is cast to SmbFile.
     */
    private static void reverseList (List list)
    {
        List list1 = new ArrayList();
        for (int i = list.size() - 1; i >= 0; i--)
        {
            list1.add ((SmbFile)list.get(i));
        }

        list.clear();
        list.addAll (list1);
    }
}
