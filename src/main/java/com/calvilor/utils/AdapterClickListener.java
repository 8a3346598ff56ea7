package com.calvilor.utils;

/**
 * Receives a click on an adapter row.
 */
public interface AdapterClickListener<T> {
    /**
     * Generic over the row's item type, so one listener type serves every adapter.
     */
    void onItemClick(T item, int position);
}
