/*
 * Lets a list item be marked chosen or not chosen.
 */
package com.mobile2345.env.framework.recyclerview;

public interface Selectable {
    void setSelected(boolean selected);
}
