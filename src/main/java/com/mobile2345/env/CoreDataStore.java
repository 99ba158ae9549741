/*
 * Keeps projects in memory, filled by register on each run, and env choices in the env_switcher
 * store, one entry per project plus the one-key entry. getValue resolves through those layers,
 * setOneKey overwrites them together, and getEnvs joins the list with the resolved envs. The
 * instance is a lazy singleton; the callback is a separate static field that is only stored and
 * returned here.
 */
package com.mobile2345.env;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mobile2345.env.repository.model.DTOEnv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utils.SpUtils;

/**
 * The env switcher's data: the projects registered this run (project -> display name) and the env
 * chosen for each project, kept in the key-value store so a choice survives restarts. A project
 * nobody switched runs against the one-key env if one was set, else the default env.
 */
public class CoreDataStore {
    public static final String ENV_ONLINE = "online";
    public static final String STORE = "env_switcher";
    /**
     * Per-project keys are this prefix plus the project key, e.g. "env_pay"; setOneKey finds
     * stored projects by it.
     */
    static final String KEY_PREFIX = "env_";
    /**
     * Lacks the prefix, so setOneKey's key loop leaves it alone.
     */
    static final String KEY_ONE_KEY = "one_key";

    /**
     * volatile so the double-checked creation publishes a fully built instance.
     */
    private static volatile CoreDataStore instance;
    private static Callback callback;

    /**
     * Insertion order sets the order getEnvs lists; registering again replaces the name but keeps
     * the place.
     */
    private final Map<String, String> projects = new LinkedHashMap<>();
    /**
     * Memory only: each process starts at online until setDefaultEnv is called.
     */
    private String defaultEnv = ENV_ONLINE;

    public interface Callback {
        void dataChange(String projectName, String env);
    }

    public static CoreDataStore getInstance() {
        if (instance == null) {
            synchronized (CoreDataStore.class) {
                if (instance == null) {
                    instance = new CoreDataStore();
                }
            }
        }
        return instance;
    }

    public static Callback getCallback() {
        return callback;
    }

    public static void setCallback(Callback callback) {
        CoreDataStore.callback = callback;
    }

    /** Lists the project under its display name (the project key when the name is empty). */
    public synchronized void register(String name, String projectName) {
        if (!TextUtils.isEmpty(projectName)) {
            projects.put(projectName, TextUtils.isEmpty(name) ? projectName : name);
        }
    }

    /** The env of a project: its own choice, else the one-key env, else the default. */
    public String getValue(String key) {
        // Empty stored values count as unset, so putValue(key, "") sends the project back to the
        // fallbacks.
        String env = SpUtils.getString(STORE, KEY_PREFIX + key, "");
        if (TextUtils.isEmpty(env)) {
            env = SpUtils.getString(STORE, KEY_ONE_KEY, "");
        }
        // E.g. no env_pay entry and one_key "test" gives "test"; with neither set, defaultEnv is
        // returned.
        return TextUtils.isEmpty(env) ? defaultEnv : env;
    }

    public void putValue(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            SpUtils.putString(STORE, KEY_PREFIX + key, value);
        }
    }

    public void put(String projectName, String env) {
        putValue(projectName, env);
    }

    /** Sets every project, registered or already switched, and projects switched later start there. */
    public synchronized void setOneKey(String env) {
        SpUtils.putString(STORE, KEY_ONE_KEY, env);
        SharedPreferences.Editor editor = SpUtils.prefs(STORE).edit();
        // Also covers projects switched in earlier runs but not registered in this one.
        for (String key : SpUtils.prefs(STORE).getAll().keySet()) {
            if (key.startsWith(KEY_PREFIX)) {
                editor.putString(key, env);
            }
        }
        for (String project : projects.keySet()) {
            editor.putString(KEY_PREFIX + project, env);
        }
        // All project entries are written in one batch.
        editor.apply();
    }

    public void setDefaultEnv(String env) {
        if (!TextUtils.isEmpty(env)) {
            defaultEnv = env;
        }
    }

    public synchronized List<DTOEnv> getEnvs() {
        List<DTOEnv> envs = new ArrayList<>();
        for (Map.Entry<String, String> project : projects.entrySet()) {
            envs.add(new DTOEnv(project.getValue(), project.getKey(), getValue(project.getKey())));
        }
        return envs;
    }
}
