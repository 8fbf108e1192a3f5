// Stand-in for ML Kit's Segmentation entry point (com.google.mlkit:segmentation-selfie), which no
// registry here serves.
package com.google.mlkit.vision.segmentation;

import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public final class Segmentation {

    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        // The options are ignored here, unlike ML Kit.
        return new Segmenter();
    }
}
