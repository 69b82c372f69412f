package com.syvaria.android.model.listener;

/**
 * Told of the progress of a long store operation.
 */
public interface ProgressListener {
    /**
     * Boxed Long: unboxing it throws if a caller passes null.
     */
    void onProgress(Long value);
}
