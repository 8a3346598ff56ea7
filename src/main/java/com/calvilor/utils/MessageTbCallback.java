/*
 * Single-method callback that receives a fetched list of MessagesTb rows.
 */
package com.calvilor.utils;

import com.calvilor.database.entities.MessagesTb;

import java.util.List;

public interface MessageTbCallback {
    void onFetched(List<MessagesTb> messages);
}
