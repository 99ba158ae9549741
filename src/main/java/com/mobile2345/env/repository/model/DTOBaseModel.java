/*
 * Serializable so subclasses can be put into bundles; isValidate is a plain null check.
 */
package com.mobile2345.env.repository.model;

import java.io.Serializable;

/** Base of the env switcher's list models. */
public class DTOBaseModel implements Serializable {

    /** A model is usable when it is present. */
    public static boolean isValidate(Object model) {
        return model != null;
    }
}
