package com.telletor.filemaster;

/**
 * Runnable that LeftMenuItemClickListener posts 150 ms after a menu tap. It asks the host
 * HomeActivity, whose type the poster has already checked, to navigate to itemId.
 */
final class DelayedHomeAction
    implements Runnable
{
    final LeftMenuItemClickListener parent;
    private final int itemId;

    DelayedHomeAction(LeftMenuItemClickListener leftmenuitemclicklistener, int itemId)
    {
        parent = leftmenuitemclicklistener;
        this.itemId = itemId;
    }

    public final void run()
    {
        ((HomeActivity)parent.fragment.getActivity()).navigateTo(itemId);
    }
}
