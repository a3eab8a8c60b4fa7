/*
 * Rebuilds a BitmapTeleporter from a Parcel laid out as tagged fields. validateObjectHeader gives
 * the end position, and the loop then reads one field header at a time and dispatches on its id.
 * Id 1 becomes versionCode, id 2 a ParcelFileDescriptor and id 3 destOffset; any other id is
 * skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    int versionCode;
    ParcelFileDescriptor fd;
    int destOffset;
    int size = ParcelReader.validateObjectHeader(source);
    // Fields missing from the parcel keep these defaults of 0, null and 0.
    versionCode = 0;
    fd = null;
    destOffset = 0;
    while ((source.dataPosition() < size)) {
      int field = ParcelReader.readHeader(source);
      int fieldId = ParcelReader.getFieldId(field);
      switch (fieldId) {
        case 1:
          versionCode = ParcelReader.readInt(source, field);
          break;
        case 2:
          fd = ParcelReader.createParcelable(source,
                                                         field, ParcelFileDescriptor.CREATOR);
          break;
        case 3:
          destOffset = ParcelReader.readInt(source, field);
          break;
        default:
          ParcelReader.skipUnknownField(source, field);
      }
    }
    ParcelReader.ensureAtEnd(source, size);
    BitmapTeleporter target = new BitmapTeleporter(versionCode, fd, destOffset);
    return target;
  }

  @Override
  public final Object[] newArray(int i) {
    return new BitmapTeleporter[i];
  }
}
