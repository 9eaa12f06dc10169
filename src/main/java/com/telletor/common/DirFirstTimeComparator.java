/*
 * Orders BoxFile entries directories first, then newest first by the time field within each group.
 */
package com.telletor.common;

import java.util.Comparator;

public final class DirFirstTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        BoxFile file1 = (BoxFile) o1;
        BoxFile file2 = (BoxFile) o2;

        if (file1.isDirectory() && file2.isDirectory()) {
            int time1 = file1.time;
            int time2 = file2.time;
            // The larger time wins: times 100 and 200 give 1, so 200 sorts ahead; sortByTimeDesc
            // reverses this to oldest first.
            return time1 - time2 < 0 ? 1 : (time1 - time2 == 0 ? 0 : -1);
        } else if (!file1.isDirectory() && !file2.isDirectory()) {
            int time1 = file1.time;
            int time2 = file2.time;
            return time1 - time2 < 0 ? 1 : (time1 - time2 == 0 ? 0 : -1);
        } else {
            return (file1.isDirectory() ? 0 : 1) - (file2.isDirectory() ? 0 : 1);
        }
    }
}
