/*
 * Looks up the device serial through a content provider and keeps the last value found in a
 * volatile field, so a read on any thread sees it.
 */
package hardware;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SerialNumberReader {
   public volatile String serialCache;
   public final ExecutorService executor = Executors.newSingleThreadExecutor();

   // reads the serial from the OEM info provider and caches it
   public final String readSerial(Context context) {
      Uri uri = Uri.parse("content://oem_info/oem.zebra.secure/build_serial");

      try {
         Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
         // A null cursor and an empty cursor both yield null, and failures leave serialCache
         // unchanged, so the next call queries again.
         if (cursor != null) {
            try {
               if (cursor.moveToFirst()) {
                  return this.serialCache = cursor.getString(0);
               }

               Log.w("SERIAL_ZEBRA", "Cursor returned empty result for serial number query");
            } finally {
               // finally closes the cursor even when the first row is being returned.
               cursor.close();
            }

            return null;
         }

         Log.w("SERIAL_ZEBRA", "Content provider returned null cursor for: " + uri);
      } catch (Exception e) {
         Log.e("SERIAL_ZEBRA", "Error querying device serial number", e);
      }

      return null;
   }
}
