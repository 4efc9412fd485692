package cn.g23c.panCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import cn.g23c.panCamera.art.MLExecutionViewModel;
import cn.g23c.panCamera.db.dao.ImageDao;
import cn.g23c.panCamera.db.entity.ImageEntity;
import cn.g23c.panCamera.utils.FileUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

public class TestUtil {
    /** Lets the main looper and the app's threads run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets a second passes, so that the next click on the same view counts. */
    public static void aSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The app's own ImageDao, as the app's ViewModel factory hands it out. */
    public static ImageDao dao(ComponentActivity activity) {
        return new ViewModelProvider(activity).get(MLExecutionViewModel.class).getImageDao();
    }

    public static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Saves a picture file and its row, filed under the signed-in account unless one is given. */
    public static ImageEntity saveRow(ComponentActivity activity, String name, String date, String accountId) throws Exception {
        // Each test has its own data folder; FileProvider keeps the folders of the first one it saw.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Context context = activity.getApplicationContext();
        String path = FileUtils.saveImage(context, bitmap(40, 30, 0xFF33F066), name);
        ImageEntity entity = new ImageEntity(name, date, path, 0);
        if (accountId != null) entity.setAccount_id_(accountId);
        ImageDao dao = dao(activity);
        CompletableFuture.runAsync(() -> dao.insert(entity)).join();
        return entity;
    }

    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        return Start.launch(shadowOf(from).getNextStartedActivity());
    }
}
