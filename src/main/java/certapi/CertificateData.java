package certapi;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.CertificateWrapper;

/** The binder interface of a certificate. */
public interface CertificateData extends IInterface {
    /** Binder code 1: the certificate bytes, wrapped. */
    CertificateWrapper getWrappedBytes() throws RemoteException;

    /** Binder code 2: the hash of the certificate. */
    int getHash() throws RemoteException;
}
