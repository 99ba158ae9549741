/*
 * Only builds the CoreDataStore singleton, which starts with no projects and the online default.
 */
package core;

import android.content.Context;

import com.mobile2345.env.CoreDataStore;

/** Starts the env switcher's data store. */
public final class CoreInitializer {
    private CoreInitializer() {
    }

    public static void init(Context context) {
        CoreDataStore.getInstance();
    }
}
