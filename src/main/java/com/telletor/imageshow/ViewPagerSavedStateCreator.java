/*
 * Rebuilds ViewPager.SavedState objects from a Parcel with the given class loader and allocates
 * typed arrays of them, as the creator callbacks for that saved state.
 */
package com.telletor.imageshow;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class ViewPagerSavedStateCreator
    implements ParcelableCompatCreatorCallbacks
{

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classloader)
    {
        return new ViewPager.SavedState(parcel, classloader);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new ViewPager.SavedState[i];
    }

    ViewPagerSavedStateCreator()
    {
    }
}
