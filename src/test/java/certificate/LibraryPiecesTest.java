/*
 * Tests small library pieces under Robolectric: a certificate that holds raw bytes, compares by
 * content and answers binder transactions; comparison against another CertificateData
 * implementation; error-code exceptions; and a lifecycle dialog built from the application
 * context. The transact helper writes the interface token, runs one transaction on the certificate
 * and rewinds the reply so a test can read it.
 */
package certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;

import androidx.lifecycle.Lifecycle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import certapi.CertificateData;
import errors.ErrorCodeException;
import lifecycle.dialog.LifecycleDialog;
import wrapper.CertificateWrapper;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Written at the head of every request parcel that transact builds, before the certificate
     * reads it.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.ICertData";

    /**
     * The reply parcel is the return value, so the boolean from transact comes back through the
     * one-element handled array.
     */
    private static Parcel transact(ByteArrayCertificate certificate, int code, boolean[] handled) throws Exception {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        handled[0] = certificate.transact(code, data, reply, 0);
        // Rewinds the reply to its start; without this, reads would begin after the data the
        // certificate wrote.
        reply.setDataPosition(0);
        return reply;
    }

    @Test
    public void certificatesAreEqualByBytesAndAnswerTheirBinderCodes() throws Exception {
        // The string is 33 characters, so index 30 falls inside "tail" ('a'). The test expects the
        // hash to ignore that byte while equality does not.
        final byte[] bytes = ParcelableCertificate.toIso88591Bytes("certificate-bytes-0123456789-tail");
        final byte[] otherTail = Arrays.copyOf(bytes, bytes.length);
        otherTail[30] = 'X';
        final ByteArrayCertificate certificate = new ByteArrayCertificate(bytes);
        assertEquals(certificate, new ByteArrayCertificate(bytes.clone()));
        assertEquals(certificate.hashCode(), new ByteArrayCertificate(otherTail).hashCode());
        assertNotEquals(certificate, new ByteArrayCertificate(otherTail));

        final boolean[] handled = new boolean[1];
        // Codes 1 and 2 reply with the wrapped bytes and the hash, each after an exception header
        // that readException consumes. Code 3 is not handled, so transact reports false.
        final Parcel bytesReply = transact(certificate, 1, handled);
        bytesReply.readException();
        assertArrayEquals(bytes, (byte[]) CertificateWrapper.unwrap((CertificateWrapper) bytesReply.readStrongBinder()));
        final Parcel hashReply = transact(certificate, 2, handled);
        hashReply.readException();
        assertEquals(certificate.hashCode(), hashReply.readInt());
        transact(certificate, 3, handled);
        assertFalse(handled[0]);
    }

    @Test
    public void certificateOfAnotherClassComparesByItsBytes() {
        final byte[] bytes = ParcelableCertificate.toIso88591Bytes("certificate-bytes-0123456789-tail");
        final ByteArrayCertificate local = new ByteArrayCertificate(bytes);
        // An anonymous CertificateData that is not a ByteArrayCertificate. Equality must come from
        // the bytes it hands out, because asBinder gives null.
        final CertificateData proxy = new CertificateData() {
            @Override public CertificateWrapper getWrappedBytes() { return new CertificateWrapper(bytes.clone()); }
            @Override public int getHash() { return local.hashCode(); }
            @Override public IBinder asBinder() { return null; }
        };
        assertTrue(local.equals(proxy));
    }

    @Test
    public void errorCodeExceptionRefusesAnEmptyMessageAndWrapsWithCode13() {
        // An empty message is refused. The constructor that takes a cause sets code 13 and keeps
        // that cause.
        assertThrows(IllegalArgumentException.class, () -> new ErrorCodeException("", 4));
        assertEquals(4, new ErrorCodeException("busy", 4).code);
        final ErrorCodeException wrapped = new ErrorCodeException("failed", new IllegalStateException());
        assertEquals(13, wrapped.code);
        assertTrue(wrapped.getCause() instanceof IllegalStateException);
    }

    @Test
    public void lifecycleDialogSubclassIsMadeWithAContext() {
        // A non-null window shows the dialog was built from the application context. getLifecycle
        // returns null because only construction is checked.
        assertNotNull(new LifecycleDialog(RuntimeEnvironment.getApplication()) {
            @Override
            public Lifecycle getLifecycle() {
                return null;
            }
        }.getWindow());
    }
}
