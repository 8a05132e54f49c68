/*
 * Defines a Binder interface with the single call getNotes, plus the Stub and Proxy pair that
 * carries it between processes. A service subclasses Stub and implements getNotes; a client passes
 * the IBinder it receives to asInterface and calls getNotes on the result. The Proxy writes the
 * interface token, sends transaction code 1 and reads back a Note array through Note.CREATOR,
 * while Stub.onTransact checks the token, runs getNotes and writes the array into the reply.
 */
package com.evbevan.weiji.sender.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INoteSenderService extends IInterface
{

    public Note[] getNotes() throws RemoteException;

    public static abstract class Stub extends Binder implements INoteSenderService
    {
        /**
         * Both sides must use this exact string: enforceInterface rejects calls whose token
         * differs, and asInterface looks up the local object by it.
         */
        private static final String DESCRIPTOR = "com.evbevan.weiji.sender.server.INoteSenderService";

        static final int TRANSACTION_getNotes = 1;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static INoteSenderService asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // Within the same process queryLocalInterface returns the Stub itself, so calls skip
            // parceling; otherwise every call goes through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof INoteSenderService)
            {
                return (INoteSenderService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getNotes:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Note[] _result = this.getNotes();
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks each Note as being written as a return
                    // value; Note.writeToParcel does not read its flags.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INoteSenderService
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public Note[] getNotes() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Note[] _result;
                try
                {
                    // transact with flag 0 blocks until the remote side replies, and readException
                    // rethrows any exception the remote getNotes reported before the array is
                    // decoded.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNotes, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArray(Note.CREATOR);
                }
                finally
                {
                    // Both parcels go back to the pool even when transact or decoding throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
