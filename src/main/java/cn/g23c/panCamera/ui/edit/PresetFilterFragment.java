/*
 * Shows the preset filter page of the photo editor: each file in the app's "filter" asset folder
 * becomes an item in a list, and tapping one runs the matching FilterHelper effect on the source
 * bitmap. Filtering runs on a new thread while a wait dialog is shown. showImage then hands the
 * result to EditActivity on the main thread and dismisses the dialog. The source bitmap comes from
 * a constructor, setBitmapO or reset. reset needs onCreateView to have run first, because it uses
 * the adapter built there.
 */
package cn.g23c.panCamera.ui.edit;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.g23c.panCamera.R;
import cn.rennolor.module_ad.view.WaitAdDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PresetFilterFragment extends Fragment {
    /**
     * Unfiltered source image: every filter call is given this bitmap rather than the last result
     * shown.
     */
    private Bitmap bitmapO;
    private FilterAdapter filterAdapter;
    private WaitAdDialog waitAdDialog;

    /**
     * The fragment manager recreates the page through this one (after a rotation, say); the host
     * then hands the source in with setBitmapO.
     */
    public PresetFilterFragment() {
    }

    public PresetFilterFragment(Bitmap bitmapO) {
        this.bitmapO = bitmapO;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.preset_filter_fragment, container, false);
        RecyclerView list = inflate.findViewById(R.id.list);
        List<String> fileNames = new ArrayList<>();
        try {
            // Created here and shared by the click handler, showImage and the catch below, so it
            // exists only once onCreateView has run.
            waitAdDialog=new WaitAdDialog(requireActivity(),false);
            AssetManager assets = requireActivity().getAssets();
            String[] lists = assets.list("filter");
            // Item order follows the order AssetManager.list returns, and a name with no case
            // below is listed but does nothing when tapped.
            fileNames.addAll(Arrays.asList(lists));
            list.setAdapter(filterAdapter = new FilterAdapter(fileNames, requireContext(), fileName -> {
                // Taps made before a source bitmap is set are ignored.
                if (bitmapO == null) return;
                try {
                    EditActivity editActivity = (EditActivity) requireActivity();

                    switch (fileName) {
                        // The original is restored directly, with no dialog or thread.
                        case "0.png":
                            editActivity.setImage(bitmapO);
                            break;
                        case "1.jpg":
                            waitAdDialog.show();
                            // The filter runs on a fresh thread so the main thread stays free, and
                            // showImage brings the result back to it.
                            new Thread(() -> showImage(editActivity,FilterHelper.RGB2Gray(bitmapO))).start();
                            break;
                        case "2.jpg":
                            waitAdDialog.show();
                            new Thread(() -> showImage(editActivity,FilterHelper.SuMiao(bitmapO))).start();
                            break;
                        case "3.jpg":
                            waitAdDialog.show();
                            new Thread(() -> showImage(editActivity,FilterHelper.theshold(bitmapO))).start();
                            break;
                        case "4.jpg":
                            waitAdDialog.show();
                            new Thread(() -> showImage(editActivity,FilterHelper.Lunkuo(bitmapO))).start();
                            break;
                        case "5.jpg":
                            waitAdDialog.show();
                            new Thread(() -> showImage(editActivity,FilterHelper.HuaiJiu(bitmapO))).start();
                            break;
                        case "6.jpg":
                            waitAdDialog.show();
                            new Thread(() -> showImage(editActivity,FilterHelper.LianHuanHua(bitmapO))).start();
                            break;
                        case "7.jpg":
                            waitAdDialog.show();
                            new Thread(() -> showImage(editActivity,FilterHelper.RongZhu(bitmapO))).start();
                            break;
                        case "8.jpg":
                            waitAdDialog.show();
                            new Thread(() -> showImage(editActivity,FilterHelper.BingDong(bitmapO))).start();
                            break;
                        case "9.jpg":
                            waitAdDialog.show();
                            new Thread(() -> showImage(editActivity,FilterHelper.FuDiao(bitmapO))).start();
                            break;
                    }
                } catch (Exception e) {
                    // Only exceptions thrown here on the main thread, such as a failed cast, reach
                    // this catch, and the dialog is dismissed so it is not left on screen.
                    Log.e("PresetFilterFragment", "onCreateView: ", e);
                    waitAdDialog.dismiss();
                }
            }));
        } catch (Exception e) {
            Log.e("PresetFilterFragment", "onCreateView: ", e);
        }
        return inflate;
    }

    private void showImage(EditActivity editActivity, Bitmap bitmap) {
        // Views may only be touched on the main thread, so the result is posted there and the
        // dialog is closed in the same step.
        editActivity.runOnUiThread(() -> {
            editActivity.setImage(bitmap);
            waitAdDialog.dismiss();
        });
    }

    public void setBitmapO(Bitmap bitmap) {
        this.bitmapO = bitmap;
    }

    /**
     * Replaces the source and resets the adapter; calling it before onCreateView leaves
     * filterAdapter null.
     */
    public void reset(Bitmap bitmap) {
        bitmapO = bitmap;
        filterAdapter.reset();
    }
}
