// Plain stand-in for the TensorFlow Lite interpreter, whose natives are built for Android only. It
// reads no model. With one input (style prediction) it gives the image's mean colour as the first
// values of the style vector; with two (style transfer) it tints the content toward that colour.
// Images come in as ByteBuffers of RGB floats.
package org.tensorflow.lite;

import org.tensorflow.lite.gpu.GpuDelegate;

import java.nio.ByteBuffer;
import java.util.Map;

public final class Interpreter {
    public static class Options {
        public Options setNumThreads(int numThreads) {
            return this;
        }

        public Options addDelegate(GpuDelegate delegate) {
            return this;
        }
    }

    public Interpreter(ByteBuffer model, Options options) {
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        ByteBuffer image = (ByteBuffer) inputs[0];
        image.rewind();
        float[][][][] output = (float[][][][]) outputs.get(0);
        if (inputs.length == 1) {
            float[] style = output[0][0][0];
            int pixels = image.remaining() / 12;
            for (int i = 0; i < pixels * 3; i++) style[i % 3] += image.getFloat() / pixels;
            return;
        }
        float[] style = ((float[][][][]) inputs[1])[0][0][0];
        for (float[][] row : output[0]) {
            for (float[] pixel : row) {
                for (int c = 0; c < 3; c++) pixel[c] = (image.getFloat() + style[c]) / 2;
            }
        }
    }
}
