package cn.g23c.panCamera.ui;

import static cn.g23c.panCamera.TestUtil.aSecondLater;
import static cn.g23c.panCamera.TestUtil.saveRow;
import static cn.g23c.panCamera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.Start;
import cn.g23c.panCamera.db.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        main = (MainActivity) Start.startApp(true);
        list = main.findViewById(R.id.list);
        waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    private View row(int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String date(int position) {
        return ((TextView) row(position).findViewById(R.id.date)).getText().toString();
    }

    @Test
    public void listsTheAccountsRowsNewestFirstWithTheAd() throws Exception {
        View empty = main.findViewById(R.id.empty_view);
        saveRow(main, "a.jpg", "2026-01-01 10:00:00", null);
        saveRow(main, "other.jpg", "2026-01-03 10:00:00", "someone");
        saveRow(main, "b.jpg", "2026-01-02 10:00:00", null);
        waitFor(() -> main.historyAdapter.getItemCount() == 3 && empty.getVisibility() == View.GONE);
        assertEquals("2026-01-02 10:00:00", date(0));
        assertEquals("2026-01-01 10:00:00", date(1));
        assertEquals("Ad", ((TextView) ((android.view.ViewGroup) row(2)).getChildAt(0)).getText().toString());
    }

    @Test
    public void adsTakeTheSlotsAfterTheFifthAndTenthRow() throws Exception {
        for (int i = 0; i < 12; i++) saveRow(main, i + ".jpg", String.format("2026-01-01 10:00:%02d", i), null);
        waitFor(() -> main.historyAdapter.getItemCount() == 14);
        assertEquals(1987, main.historyAdapter.getItemViewType(5));
        assertEquals(1987, main.historyAdapter.getItemViewType(10));
        assertEquals(R.layout.item_history, main.historyAdapter.getItemViewType(11));
        assertEquals("2026-01-01 10:00:11", date(0));
        assertEquals("2026-01-01 10:00:06", date(6));
        assertEquals("2026-01-01 10:00:01", date(12));
    }

    @Test
    public void sharesTheFileOrSaysItIsGone() throws Exception {
        ImageEntity entity = saveRow(main, "s.jpg", "2026-01-01 10:00:00", null);
        row(0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://cn.g23c.panCamera.fileProvider/images/s.jpg", uri.toString());

        assertTrue(new File(entity.getPath()).delete());
        aSecondLater();
        row(0).findViewById(R.id.share).performClick();
        assertEquals(main.getString(R.string.str_shared_file_does_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesTheRowAndItsFileAfterAsking() throws Exception {
        ImageEntity entity = saveRow(main, "d.jpg", "2026-01-01 10:00:00", null);
        waitFor(() -> main.historyAdapter.getItemCount() == 2);
        row(0).findViewById(R.id.delete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(entity.getPath()).exists());

        row(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(() -> main.historyAdapter.getItemCount() == 0);
        assertFalse(new File(entity.getPath()).exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
    }
}
