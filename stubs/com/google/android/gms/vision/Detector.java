// Stand-in for Google Play services Vision's Detector (not served by Maven Central): the members
// the Rx-label scanner calls. A detector that is not operational never reports detections.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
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

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public boolean isOperational() {
        // Always false here, while Play services' base Detector returns true.
        return false;
    }

    public void release() {
        if (processor != null) {
            processor.release();
        }
    }
}
