// Stand-in for ML Kit's selfie Segmenter: the segmentation model is not in this build (no registry
// here serves it), so process() gives a mask that counts every pixel as the person (confidence 1),
// and the picture goes on whole to the cut-out step, where the user takes off the background.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Segmenter {

    Segmenter() {
    }

    public Task<SegmentationMask> process(InputImage image) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * 4).order(ByteOrder.nativeOrder());
        while (buffer.hasRemaining()) {
            buffer.putFloat(1f);
        }
        buffer.rewind();
        // The task is already complete on return, whereas ML Kit finishes it later on a worker
        // thread.
        return Tasks.forResult(new SegmentationMask(buffer, image.getWidth(), image.getHeight()));
    }
}
