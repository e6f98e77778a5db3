// Stand-in for com.google.android.gms.vision.Detector (Google Play services vision, not served by
// Maven Central): a detector hands each frame's detections to the processor set on it.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    // Delivers one frame's results to the processor.
    public void receiveDetections(Detections<T> detections) {
        if (processor != null)
            processor.receiveDetections(detections);
    }

    public void release() {
        if (processor != null)
            processor.release();
    }

    public interface Processor<T> {
        void release();
        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
