/*
 * Carries an object through a binder call within one process by holding it in a Binder that is its
 * own interface; unwrap returns the held object.
 */
package wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder that carries one object within the process. */
public final class CertificateWrapper extends Binder implements IInterface {
    public final Object wrapped;

    public CertificateWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static Object unwrap(CertificateWrapper wrapper) {
        return wrapper.wrapped;
    }
}
