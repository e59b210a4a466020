package parcel;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** Writes the interface's binder, or null for no interface. */
    public static void write(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder, which the reader gets back as null.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
