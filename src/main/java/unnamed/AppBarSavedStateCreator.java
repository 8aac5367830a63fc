/*
 * Rebuilds AppBarLayout.Behavior.SavedState objects from a Parcel for the support library's
 * creator callbacks. The two interface methods only delegate to public helpers, one calling the
 * SavedState parcel constructor and one allocating a typed array.
 */
package unnamed;

import android.os.Parcel;
import android.support.design.widget.AppBarLayout;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public final class AppBarSavedStateCreator implements ParcelableCompatCreatorCallbacks<AppBarLayout.Behavior.SavedState> {
    @Override
    public final AppBarLayout.Behavior.SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return createSavedState(parcel, classLoader);
    }

    @Override
    public final AppBarLayout.Behavior.SavedState[] newArray(int i) {
        return newSavedStateArray(i);
    }

    public AppBarLayout.Behavior.SavedState createSavedState(Parcel parcel, ClassLoader classLoader) {
        return new AppBarLayout.Behavior.SavedState(parcel, classLoader);
    }

    public AppBarLayout.Behavior.SavedState[] newSavedStateArray(int size) {
        // The array holds size null slots, which the caller fills.
        return new AppBarLayout.Behavior.SavedState[size];
    }
}
