/*
 * Row of the project list, built by CoreDataStore.getEnvs with env already resolved through its
 * fallbacks.
 */
package com.mobile2345.env.repository.model;

/** One registered project: its display name, its key and the env it runs against. */
public class DTOEnv extends DTOBaseModel {
    public String name;
    public String projectName;
    public String env;

    public DTOEnv(String name, String projectName, String env) {
        this.name = name;
        this.projectName = projectName;
        this.env = env;
    }
}
