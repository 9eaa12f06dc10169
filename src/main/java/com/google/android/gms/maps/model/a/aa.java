package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.u;

final class aa
  implements y
{
  private IBinder a;

  aa(IBinder binder)
  {
    this.a = binder;
  }

  @Override
  public final IBinder asBinder()
  {
    return this.a;
  }

  /**
   * Sends x, y and zoom as three ints under transaction code 1. A zero flag in the reply means
   * there is no tile, and null is returned.
   */
  @Override
  public final Tile a(int tileX, int tileY, int zoom)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    Tile tile;
    try
    {
      data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
      data.writeInt(tileX);
      data.writeInt(tileY);
      data.writeInt(zoom);
      this.a.transact(1, data, reply, 0);
      // Rethrows any exception the remote side wrote into the reply.
      reply.readException();
      if (reply.readInt() != 0)
        tile = u.a(reply);
      else
        tile = null;
    }
    finally
    {
      // Both parcels are recycled even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
    return tile;
  }
}
