package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

//fragment instantiator base class
public abstract class FragmentInstantiator {

    //check if fragment ready
    public abstract boolean isReady();

    //get view at position
    public abstract View getPageView(int position);

    //instantiate fragment
    @Deprecated
    public Fragment instantiate(Context context, String className, Bundle arguments) {
        // Delegates to Fragment.instantiate, which builds the fragment from its class name and
        // attaches arguments.
        return Fragment.instantiate(context, className, arguments);
    }
}
