/*
 * Subclasses supply a layout id and two optional hooks, and the lifecycle overrides call them in
 * order: onCreate, then onCreateView, then the framework's onViewCreated, which forwards the view
 * to the one-argument overload.
 */
package app.env.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that reads its arguments through initArguments before any view exists, then
 * inflates getLayoutResId() and hands the view to onViewCreated(View).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getLayoutResId();

    public void initArguments(@NonNull Bundle bundle) {
    }

    public void onViewCreated(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, initArguments is never called, so subclass fields keep their
        // defaults.
        if (getArguments() != null) {
            initArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The one-argument overload is a separate method, so this does not recurse; subclasses
        // override it to find their views.
        onViewCreated(view);
    }
}
