// Plain stand-in for TensorFlow Lite's GPU delegate (see org.tensorflow.lite.Interpreter).
package org.tensorflow.lite.gpu;

public class GpuDelegate {
}
