package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface DeviceIdInterface extends IInterface
{
  public static abstract class DeviceIdStub extends Binder implements DeviceIdInterface
  {
    public static DeviceIdInterface asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        // A null binder yields null, so callers must check before use.
        return null;
      }
      // Lookup key must match the descriptor written on each call; a same-process service is
      // returned directly, without parceling.
      IInterface localIInterface = paramIBinder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
      if ((localIInterface != null) && ((localIInterface instanceof DeviceIdInterface))) {
        return (DeviceIdInterface)localIInterface;
      }
      return new DeviceIdProxy(paramIBinder);
    }
    
    private static class DeviceIdProxy
      implements DeviceIdInterface
    {
      private IBinder remote;
      
      DeviceIdProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public String getDeviceId()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
          // Transaction codes 1 and 3 must match the service's numbering; a mismatch reads the
          // wrong reply.
          this.remote.transact(1, localParcel1, localParcel2, 0);
          // Rethrows any exception sent by the service; must precede reading the result.
          localParcel2.readException();
          return localParcel2.readString();
        }
        finally
        {
          // Recycled in finally so both parcels return to the pool even when transact throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public boolean isSupported()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
          this.remote.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // Any nonzero int counts as supported.
          return localParcel2.readInt() != 0;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
  
  public abstract String getDeviceId()
    throws RemoteException;
  
  public abstract boolean isSupported()
    throws RemoteException;
}
