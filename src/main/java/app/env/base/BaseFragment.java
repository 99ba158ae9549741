/*
 * Subclasses give a layout id and override onViewCreated(View). isFragmentReady combines three
 * lifecycle checks that callers make before using the activity, as EnvSettingsFragment does before
 * it shows a dialog.
 */
package app.env.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dravetra.ActivityUtils;

/** A fragment that inflates getLayoutResId() and then hands the view to onViewCreated(View). */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResId();

    public void onViewCreated(View view) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view to the container.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This calls the one-argument overload, not itself, so subclasses get the inflated view
        // once per creation.
        onViewCreated(view);
    }

    /** Added, not detached, and its activity still alive. */
    public boolean isFragmentReady() {
        return isAdded() && !isDetached() && !ActivityUtils.isActivityDestroyed(getActivity());
    }
}
