package com.calvilor.bubbles.utils;

import java.util.List;

/**
 * Receives the consecutive parts of a list cut by Utils.chunkArrayList, then onFinished.
 */
public interface ArrayChunkCallback<T> {
    /**
     * Called once per part, in list order; never with an empty part.
     */
    void getChunkParts(List<T> data);

    /**
     * Called once after the last part, also for an empty list.
     */
    void onFinished();
}
