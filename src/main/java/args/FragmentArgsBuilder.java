/*
 * Chains putString calls into one Bundle. build returns that same Bundle every time, not a copy,
 * so a later putString also changes a bundle already handed out.
 */
package args;

import android.os.Bundle;

/** Builds a fragment's argument bundle. */
public class FragmentArgsBuilder {
    private final Bundle bundle = new Bundle();

    public static FragmentArgsBuilder newBuilder() {
        return new FragmentArgsBuilder();
    }

    public FragmentArgsBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
