/*
 * Rebuilds a Bundle from a slice of marshalled Parcel bytes. Its list under "c" becomes items,
 * which are paired with the caller's j and the bundle's long "d".
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

public final class BundleParser {

    public final TimedItems parse(long j, byte[] bArr, int i, int i2) {
        Bundle bundle;
        Parcel obtain = Parcel.obtain();
        obtain.unmarshall(bArr, i, i2);
        // Unmarshalling leaves the read position at the end, so it is rewound before readBundle.
        obtain.setDataPosition(0);
        bundle = obtain.readBundle(Bundle.class.getClassLoader());
        obtain.recycle();
        ArrayList list = CheckUtils.checkNotNull(bundle.getParcelableArrayList("c"));
        return new TimedItems(BundleListUtil.fromBundleList(ItemFactory::fromBundle, list), j, bundle.getLong("d"));
    }
}
