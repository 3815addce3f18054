/*
 * Client side of a binder interface for a remote service that reports a device identifier and
 * whether that identifier is supported. asInterface hands back an in-process implementation when
 * the binder carries one, and otherwise wraps the binder in a proxy. The proxy turns each call
 * into a Parcel transaction under a fixed interface token.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface
{
  public static abstract class DeviceIdStub extends Binder implements DeviceIdInterface
  {
    public static DeviceIdInterface asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // queryLocalInterface yields an object only when the service lives in the same process,
      // which lets calls skip marshalling.
      IInterface localInterface = binder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
      if ((localInterface != null) && ((localInterface instanceof DeviceIdInterface))) {
        return (DeviceIdInterface)localInterface;
      }
      return new DeviceIdProxy(binder);
    }
    
    private static class DeviceIdProxy
      implements DeviceIdInterface
    {
      private IBinder remote;
      
      DeviceIdProxy(IBinder binder)
      {
        this.remote = binder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public String getDeviceId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token identifies the interface to the receiving side, and transaction code 1
          // selects the identifier call.
          data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
          this.remote.transact(1, data, reply, 0);
          // readException rethrows any exception the service wrote into the reply, before the
          // result is read.
          reply.readException();
          return reply.readString();
        }
        finally
        {
          // Both parcels are recycled in finally, so they go back to the pool even when transact
          // throws.
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean isSupported()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          // The boolean travels as an int, so 1 gives true and 0 gives false.
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
  
  String getDeviceId()
    throws RemoteException;
  
  boolean isSupported()
    throws RemoteException;
}
