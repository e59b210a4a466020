/*
 * Certificate base that answers binder transactions with either its bytes or a hash of them. The
 * constructor accepts exactly 25 bytes and fixes the hash from them once, while subclasses supply
 * the full bytes through getCertificateBytes. Equality checks that hash first and compares the
 * full unwrapped bytes only when the hashes match.
 */
package certificate;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import binder.RemoteStub;
import wrapper.CertificateWrapper;
import parcel.ParcelWriter;
import certapi.CertificateData;

public abstract class ParcelableCertificate extends RemoteStub implements CertificateData {
   public final int hash;

   public ParcelableCertificate(byte[] bytes) {
      super("com.google.android.gms.common.internal.ICertData", 1);
      // Any other length is refused, so every stored hash covers exactly 25 bytes.
      if (bytes.length != 25) {
         throw new IllegalArgumentException();
      } else {
         this.hash = Arrays.hashCode(bytes);
      }
   }

   public abstract byte[] getCertificateBytes();

   @Override
   public final CertificateWrapper getWrappedBytes() {
      return new CertificateWrapper(this.getCertificateBytes());
   }

   @Override
   public final int getHash() {
      return this.hash;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof CertificateData) {
         try {
            // Asked through the interface, so a CertificateData of another class, such as a remote
            // proxy, compares by its bytes as well.
            CertificateData certificate = (CertificateData) other;
            // Differing hashes settle inequality without fetching the other side's bytes, which
            // may need a remote call.
            if (certificate.getHash() != this.hash) {
               return false;
            }

            byte[] unwrapped = (byte[]) CertificateWrapper.unwrap(certificate.getWrappedBytes());
            return Arrays.equals(this.getCertificateBytes(), unwrapped);
         } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            // A failed remote call counts as not equal instead of propagating the exception.
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply) {
      // Code 1 replies with the wrapped bytes and code 2 with the hash; any other code returns
      // false, leaving the transaction unhandled.
      if (code != 1) {
         if (code != 2) {
            return false;
         }

         reply.writeNoException();
         reply.writeInt(this.hashCode());
      } else {
         byte[] certificateBytes = this.getCertificateBytes();
         CertificateWrapper wrapper = new CertificateWrapper(certificateBytes);
         reply.writeNoException();
         ParcelWriter.write(reply, wrapper);
      }

      return true;
   }

   /**
    * ISO-8859-1 maps each char from 0 to 255 to one byte, and every JVM must support it, so the
    * catch is not reached in practice.
    */
   public static byte[] toIso88591Bytes(String text) {
      try {
         return text.getBytes("ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
         throw new AssertionError(e);
      }
   }
}
