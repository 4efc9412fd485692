package cn.g23c.panCamera.utils;

import android.hardware.Camera;

import java.util.Iterator;
import java.util.List;

public class FSCameraUtils {

    /**
     * 获取与宽高比例最为接近的相机分辨率
     *
     * @param sizes 相机支持的分辨率列表
     * @param width 目标宽度
     * @param height 目标高度
     * @param aspectTolerance 允许的宽高比误差
     * @return 最接近的分辨率，sizes为null时返回null
     */
    public static final Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height, double aspectTolerance) {
        // With height 0 and a positive width the ratio is infinite, so no size passes the ratio
        // check and the fallback pass decides.
        double targetRatio = (double) width / height;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;

        double minDiff = Double.MAX_VALUE; //当前最小的差值,初始设置为最大

        int targetHeight = height; //目标高度

        Iterator<Camera.Size> iterator = sizes.iterator();
        Camera.Size size; //相机支持的分辨率(采集的分辨率)
        double ratio;
        // Try to find an size match aspect ratio and size
        while (iterator.hasNext()) {
            size = iterator.next();
            ratio = (double) size.width / size.height;
            // Example: for 1920x1080 (1.778) with tolerance 0.1, 1280x720 (1.778) is kept and
            // 1440x1080 (1.333) is skipped.
            if (Math.abs(ratio - targetRatio) > aspectTolerance) continue;
            // Distance is the width difference plus the height difference; for 1280x720 against
            // 1920x1080 that is 640+360=1000. Strict < keeps the earliest size on ties.
            if (Math.abs(size.height - targetHeight) + Math.abs(size.width - width) < minDiff) { //找一个高宽和的最小值
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight) + Math.abs(size.width - width);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // This second pass ignores the ratio, so the result is null only when sizes is empty.
            minDiff = Double.MAX_VALUE;
            iterator = sizes.iterator();
            while (iterator.hasNext()) {
                size = iterator.next();
                if (Math.abs(size.height - targetHeight) + Math.abs(size.width - width) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight) + Math.abs(size.width - width);
                }
            }
        }
        return optimalSize;
    }
}
