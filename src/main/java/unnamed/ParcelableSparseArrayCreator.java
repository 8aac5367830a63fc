/*
 * Creator callbacks that rebuild ParcelableSparseArray objects from a Parcel and allocate typed
 * arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.support.design.internal.ParcelableSparseArray;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * Helper to have a `ParcelableSparseArray` as [Parcelable].
 */
public final class ParcelableSparseArrayCreator implements ParcelableCompatCreatorCallbacks {
    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        // The interface methods return Object types and delegate to the typed public methods, so
        // callers can get a ParcelableSparseArray without a cast.
        return newParcelableSparseArray(in, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        return newParcelableSparseArrayArray(size);
    }

    public ParcelableSparseArray newParcelableSparseArray(Parcel in, ClassLoader loader) {
        // Reading is left to ParcelableSparseArray's own Parcel constructor, with loader passed
        // straight through.
        return new ParcelableSparseArray(in, loader);
    }

    public ParcelableSparseArray[] newParcelableSparseArrayArray(int size) {
        // The new array's elements all start as null.
        return new ParcelableSparseArray[size];
    }
}
