/*
 * Turns a tap on a breadcrumb entry into a directory path, then loads that directory in the file
 * manager fragment.
 */
package com.telletor.filemaster;

import java.io.File;

import com.telletor.common.StoragePathUtils;
import com.telletor.customview.ItemClickListener;

final class BreadcrumbListener
    implements ItemClickListener
{
    final LocalFileManagerFragment fragment;

    BreadcrumbListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    @Override
    public final void onItemClick(int index)
    {
        String path = StoragePathUtils.getPathPrefix(fragment.mode, false);
        // Entry 0 is the root given by the prefix, and entries 1 through index are appended. For
        // example, index 2 with pathList [root, a, b, c] gives prefix/a/b.
        for(int i = 1; i < index + 1; i++)
            path = (new StringBuilder()).append(path).append("/").append(fragment.pathList.get(i)).toString();

        // In mode 109 an empty prefix with index 0 would leave the path empty, so the filesystem
        // root is used instead.
        if(fragment.mode == 109 && path.equals(""))
            path = "/";
        fragment.loadDirectory(path);
        fragment.currentDir = new File(path);
    }
}
