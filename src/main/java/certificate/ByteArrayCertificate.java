/*
 * Certificate that keeps a full byte array and hands only its first 25 bytes to the parent, which
 * hashes them.
 */
package certificate;

import java.util.Arrays;

public final class ByteArrayCertificate extends ParcelableCertificate {
   public final byte[] certificateBytes;

   public ByteArrayCertificate(byte[] bytes) {
      super(Arrays.copyOfRange(bytes, 0, 25));
      this.certificateBytes = bytes;
   }

   @Override
   public final byte[] getCertificateBytes() {
      return this.certificateBytes;
   }
}
