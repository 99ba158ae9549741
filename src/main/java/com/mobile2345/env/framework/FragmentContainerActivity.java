/*
 * start() packs a fragment class name and arguments into the intent; onCreate rebuilds the
 * fragment through the fragment factory, so the class needs a constructor that factory can call,
 * and places it in the content view.
 */
package com.mobile2345.env.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Shows one fragment, named by class, with the given arguments. */
public class FragmentContainerActivity extends FragmentActivity {
    public static final String KEY_FRAGMENT = "fragment_class";
    public static final String KEY_ARGS = "fragment_args";

    public static void start(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, FragmentContainerActivity.class)
                .putExtra(KEY_FRAGMENT, fragment.getName())
                .putExtra(KEY_ARGS, args);
        // A non-activity context such as the application needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(KEY_FRAGMENT);
        if (name == null) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the fragment itself; adding another would
        // stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getBundleExtra(KEY_ARGS));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
