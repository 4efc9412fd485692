/*
 * Builds the intent that opens CropImageActivity for a result and unpacks the Uri it sends back. A
 * caller chains activity(uri), an optional setAspectRatio and start. In onActivityResult it checks
 * the request code 203, then passes the data intent to getActivityResult and reads getUri.
 */
package cn.rennolor.scyh_account.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the crop screen for result (request code 203) and reads what it gave back.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Key for the int pair sent by start. The pair is null when setAspectRatio was not called, and
     * CropImageView then leaves the frame free.
     */
    static final String EXTRA_ASPECT_RATIO = "aspect_ratio";
    static final String EXTRA_RESULT = "result";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        // Expects the intent of a RESULT_OK answer. The crop screen sets no intent in any other
        // case, and a null data throws here, so check the result code first.
        return new ActivityResult(data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Uri uri;
        private int[] aspectRatio;

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            // The last call wins, and the pair goes out unchanged as the aspect-ratio extra.
            aspectRatio = new int[]{aspectRatioX, aspectRatioY};
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).setData(uri)
                    .putExtra(EXTRA_ASPECT_RATIO, aspectRatio), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The cropped image's file.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
