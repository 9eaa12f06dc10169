/*
 * Sorts lists of BoxFile in place with the directory-first comparators. Each Desc variant sorts
 * ascending and then reverses the whole list, so in descending order directories come after files.
 */
package com.telletor.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BoxFileSorter
{

    public BoxFileSorter()
    {
    }

    public static void sortByTimeDesc(List list)
    {
        sortByTime(list);
        reverseList(list);
    }

    public static void sortBySizeDesc(List list)
    {
        sortBySize(list);
        reverseList(list);
    }

    public static void sortByNameDesc(List list)
    {
        sortByName(list);
        reverseList(list);
    }

    public static void sortByExtensionDesc(List list)
    {
        sortByExtension(list);
        reverseList(list);
    }

    public static void sortByTime(List list)
    {
        Collections.sort(list, new DirFirstTimeComparator());
    }

    public static void sortBySize(List list)
    {
        Collections.sort(list, new DirFirstSizeComparator());
    }

    public static void sortByName(List list)
    {
        Collections.sort(list, new DirFirstBaseNameComparator());
    }

    public static void sortByExtension(List list)
    {
        Collections.sort(list, new DirFirstExtensionComparator());
    }

    /**
     * Copies the elements back to front, then refills the same list so callers holding it see the
     * change; an element that is not a BoxFile throws ClassCastException.
     */
    private static void reverseList(List list)
    {
        List revList = new ArrayList();
        for(int i = list.size() - 1; i >= 0; i--)
            revList.add((BoxFile)list.get(i));

        list.clear();
        list.addAll(revList);
    }

    static String fileNameOf(String s)
    {
        // Returns the text after the last slash: "a/b/c.txt" gives "c.txt", a path without a slash
        // is returned whole, and null or empty gives "".
        if(s == null || s.length() == 0)
            return "";
        else
            return s.substring(s.lastIndexOf("/") + 1);
    }
}
