// Stand-in for ML Kit's selfie Segmenter: the segmentation model is not in this build, so process()
// gives no mask: its Task fails, and the caller's failure listener runs.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

public class Segmenter {

    Segmenter() {
    }

    public Task<SegmentationMask> process(InputImage image) {
        return Tasks.forException(new Exception("selfie segmentation is not available in this build"));
    }
}
