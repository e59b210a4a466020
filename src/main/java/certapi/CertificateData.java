package certapi;

import android.os.IInterface;

/** The binder interface of a certificate. */
public interface CertificateData extends IInterface {
}
