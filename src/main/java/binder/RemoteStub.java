package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Local side of a binder interface: attached to itself for its descriptor. Call codes must carry
 * the descriptor's token and go to {@link #onTransact(int, Parcel, Parcel)}; system codes go to
 * Binder.
 */
public abstract class RemoteStub extends Binder implements IInterface {
    public final String descriptor;
    public final int kind;

    public RemoteStub(String descriptor, int kind) {
        this.descriptor = descriptor;
        this.kind = kind;
        // Makes queryLocalInterface with this descriptor return this object inside the process
        // instead of a proxy.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions, which Binder answers itself
        // without a descriptor check.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller wrote a different interface token.
        data.enforceInterface(descriptor);
        return onTransact(code, data, reply);
    }

    public abstract boolean onTransact(int code, Parcel data, Parcel reply) throws RemoteException;
}
