/*
 * Callback for a tapped list row, given that row's item.
 */
package com.mobile2345.env.framework.recyclerview;

public interface IItemClick<T> {
    void onItemClick(T item);
}
