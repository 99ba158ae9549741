/*
 * Built through chained setters, each returning the item itself; selected marks the current choice
 * and viewType picks which row layout draws it, defaulting to 0.
 */
package com.mobile2345.env.repository.model;

/** One choice in the env select dialog; viewType 0 is a fixed env, 1 the custom input row. */
public class DTOEnvItem extends DTOBaseModel {
    public String envName;
    public String env;
    public boolean selected;
    public int viewType;

    public DTOEnvItem setEnvName(String envName) {
        this.envName = envName;
        return this;
    }

    public DTOEnvItem setEnv(String env) {
        this.env = env;
        return this;
    }

    public DTOEnvItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public DTOEnvItem setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
