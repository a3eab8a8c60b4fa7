/*
 * Reads a zzal from a Parcel in ParcelReader's tagged-field format, filling three strings from ids
 * 1 to 3 in any order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.zzal;

/**
 * Creates a {@link zzal} from a {@link Parcel} object.
 */
public final class ThreeStringParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int n = ParcelReader.readObjectEnd(parcel);
    String str1 = null;
    String str2 = null;
    String str3 = null;
    while (parcel.dataPosition() < n) {
      int positionIndex = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(positionIndex)) {
        case 1:
          str1 = ParcelReader.createString(parcel, positionIndex);
          break;
        case 2:
          str2 = ParcelReader.createString(parcel, positionIndex);
          break;
        case 3:
          str3 = ParcelReader.createString(parcel, positionIndex);
          break;
        default:
          // Other ids are skipped, and a string whose id never appears stays null.
          ParcelReader.skipField(parcel, positionIndex);
      }
    }
    // Confirms that reading ended exactly at the end offset before the object is built.
    ParcelReader.ensureAtEnd(parcel, n);
    return new zzal(str1, str2, str3);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzal[size];
  }
}
