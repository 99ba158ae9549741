/*
 * Empty final class with only a public no-argument constructor and no state.
 */
package com.github.moduth.blockcanary.android;

public final class BuildInfo {

    public BuildInfo() {

    }
}
