/*
 * Checks the main screen's history list: which rows it shows and in what order, where ad rows go
 * and how many, how a reused row view is rebound, that its data stream is shared, and the share
 * and delete buttons on a row. setUp opens the app and waits until the empty view shows, so every
 * test starts from a loaded, empty history and adds rows through TestUtil.saveRow, whose inserts
 * the list picks up asynchronously.
 */
package cn.g23c.panCamera.ui;

import static cn.g23c.panCamera.TestUtil.aSecondLater;
import static cn.g23c.panCamera.TestUtil.saveRow;
import static cn.g23c.panCamera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.RecyclerView;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.Start;
import cn.g23c.panCamera.TestUtil;
import cn.g23c.panCamera.db.entity.ImageEntity;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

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

    /**
     * Positions are adapter positions, ad rows included; scrolling first gives the row a view
     * holder, and the wait lets layout run.
     */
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
        // A null account files the row under the signed-in account; "someone" is another account,
        // so three saved rows yield three items: two own rows, newest first, then one ad row.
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
        // Twelve rows give fourteen items with ads at positions 5 and 10, so position 6 holds
        // seconds 06 and position 12 is row index 10 (12 minus two ads), seconds 01.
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
    public void everyAdRowIsCountedAndShowsAnAd() throws Exception {
        for (int i = 0; i < 14; i++) saveRow(main, i + ".jpg", String.format("2026-01-01 10:00:%02d", i), null);
        waitFor(() -> main.historyAdapter.snapshot().size() == 14);
        List<View> ads = new ArrayList<>();
        // Each round adds one ad view and passes a copy of the list; the number of slots of type
        // 1987 must equal the items beyond the 14 rows.
        for (int n = 1; n <= 3; n++) {
            ads.add(new TextView(main));
            main.historyAdapter.setAdObjects(new ArrayList<>(ads), main);
            int rows = main.historyAdapter.getItemCount(), slots = 0;
            for (int p = 0; p < rows; p++) if (main.historyAdapter.getItemViewType(p) == 1987) slots++;
            assertEquals(n + " ads", rows - 14, slots);
        }
        // With three ads there are 17 items and the oldest row sits last, at position 16.
        assertEquals("2026-01-01 10:00:00", date(16));
        main.historyAdapter.setAdObjects(ads.subList(0, 2), main);
        // With two ads set, binding the ad slot at position 5 into three fresh holders leaves each
        // container with exactly one child.
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder holder = main.historyAdapter.onCreateViewHolder(list, 1987);
            main.historyAdapter.onBindViewHolder(holder, 5);
            assertEquals(1, ((ViewGroup) holder.itemView).getChildCount());
        }
    }

    @Test
    public void aRowWithoutAFileKeepsNothingOfTheRowBoundBefore() throws Exception {
        saveRow(main, "f.jpg", "2026-01-01 10:00:00", null);
        // A row with an empty path has no file; its later date puts it at position 0, above f.jpg.
        ImageEntity noFile = new ImageEntity("g.jpg", "2026-01-02 10:00:00", "", 0);
        CompletableFuture.runAsync(() -> TestUtil.dao(main).insert(noFile)).join();
        waitFor(() -> main.historyAdapter.snapshot().size() == 2);
        RecyclerView.ViewHolder holder = main.historyAdapter.onCreateViewHolder(list, R.layout.item_history);
        // The holder is bound first to the row with a file, then to the one without; the date goes
        // empty and edit, delete and share report no click listener, and binding back to the row
        // with a file shows the image again.
        main.historyAdapter.onBindViewHolder(holder, 1);
        main.historyAdapter.onBindViewHolder(holder, 0);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.date)).getText().toString());
        for (int id : new int[]{R.id.edit, R.id.delete, R.id.share}) {
            assertFalse(holder.itemView.findViewById(id).performClick());
        }
        main.historyAdapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void theHistoryStreamIsSharedByItsCollectors() {
        Flowable<PagingData<ImageEntity>> data = new ViewModelProvider(main).get(MainViewModel.class).getData();
        // Two subscribers to the same Flowable must receive the identical first PagingData
        // instance.
        TestSubscriber<PagingData<ImageEntity>> first = data.test(), second = data.test();
        waitFor(() -> first.valueCount() > 0 && second.valueCount() > 0);
        assertSame(first.values().get(0), second.values().get(0));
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
        // The URI uses the fileProvider authority and the images path with the file's name.
        assertEquals("content://cn.g23c.panCamera.fileProvider/images/s.jpg", uri.toString());

        assertTrue(new File(entity.getPath()).delete());
        // Idling a second makes the repeated click on the same share button count.
        aSecondLater();
        row(0).findViewById(R.id.share).performClick();
        assertEquals(main.getString(R.string.str_shared_file_does_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesTheRowAndItsFileAfterAsking() throws Exception {
        ImageEntity older = saveRow(main, "d.jpg", "2026-01-01 10:00:00", null);
        ImageEntity entity = saveRow(main, "e.jpg", "2026-01-02 10:00:00", null);
        // Two rows plus one ad row make three items.
        waitFor(() -> main.historyAdapter.getItemCount() == 3);
        row(0).findViewById(R.id.delete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(entity.getPath()).exists());

        row(1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Deleting the older row leaves one row and the ad, two items; only the older file is
        // gone.
        waitFor(() -> main.historyAdapter.getItemCount() == 2);
        assertFalse(new File(older.getPath()).exists());
        assertTrue(new File(entity.getPath()).exists());

        aSecondLater();
        row(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Deleting the last row drops the ad row too, so the count reaches 0 and the empty view
        // returns.
        waitFor(() -> main.historyAdapter.getItemCount() == 0);
        assertFalse(new File(entity.getPath()).exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
    }
}
