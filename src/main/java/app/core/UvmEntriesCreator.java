/*
 * Rebuilds UvmEntries from a Parcel: the object header gives the end position, each field header
 * up to it is read, the typed UvmEntry list from field 1 is kept and other fields are skipped.
 * ensureAtEnd then checks the end was reached.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.UvmEntries;
import com.google.android.gms.fido.fido2.api.common.UvmEntry;

import java.util.ArrayList;

public final class UvmEntriesCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readObjectHeader(parcel);

      ArrayList entries;
      // entries stays null if field 1 never appears; if it appears twice, the later list wins.
      for(entries = null; parcel.dataPosition() < end; ) {
         int header = ParcelReader.readHeader(parcel);
         if (ParcelReader.getFieldId(header) != 1) {
            ParcelReader.skipField(parcel, header);
         } else {
            entries = ParcelReader.createTypedList(parcel, header, UvmEntry.CREATOR);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new UvmEntries(entries);
   }

   @Override
   public final Object[] newArray(int size) {
      return new UvmEntries[size];
   }
}
