/*
 * Home screen that lists the current account's saved images in a paged RecyclerView and links to
 * the camera and to the art screen. getData subscribes to the view model's paging stream off the
 * main thread, hands each PagingData to the injected adapter, and uses a load-state listener to
 * show the empty view once a refresh ends with no rows. The adapter's item callbacks open the
 * editor, share the image file, or confirm and delete through the view model. Camera launch passes
 * through a runtime permission check. Native ads are fed into the same adapter, and disposables
 * and ad views are released in onDestroy.
 */
package cn.g23c.panCamera.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import androidx.recyclerview.widget.RecyclerView;

import cn.g23c.panCamera.Camera.OrdinaryCameraPreviewActivity;
import cn.g23c.panCamera.R;
import cn.g23c.panCamera.art.ArtActivity;
import cn.g23c.panCamera.db.entity.ImageEntity;
import cn.g23c.panCamera.ui.adapter.HistoryAdapter;
import cn.g23c.panCamera.ui.edit.EditActivity;
import cn.g23c.panCamera.utils.DensityUtil;
import cn.rennolor.module_ad.adapter.AdLinearLayoutManager;
import cn.rennolor.module_ad.view.AdDialog;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress2;
import com.ifmvo.togetherad.core.listener.NativeExpress2Listener;
import com.ifmvo.togetherad.csj.provider.CsjProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * The generated Hilt base class fills historyAdapter through MainActivity_MembersInjector, which
 * writes the field directly. That is why the field is package-private and not private.
 */
public class MainActivity extends Hilt_MainActivity {

    private static final String TAG = "MainActivity";
    private MainViewModel mainViewModel;
    private ConstraintLayout emptyView;
    /**
     * Stays -1 until the first edit and is never reset afterward, so a later REFRESH intent
     * redraws the row of the most recent edit.
     */
    private int position = -1; // 正在编辑的条目位置
    @Inject
    HistoryAdapter historyAdapter;

    private RecyclerView list;
    /**
     * Holds the paging subscription from getData so onDestroy can dispose it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any use of historyAdapter, because Hilt injects the field during
        // super.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // MainViewModel has no no-arg or Application-only constructor, so it is built through the
        // Hilt map entry keyed by its class name, which MainViewModel_HiltModule supplies.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        initToolBar();

        findViewById(R.id.cv_style).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(MainActivity.this, ArtActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.cv_pano).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                goToCamera();
            }
        });


        emptyView = findViewById(R.id.empty_view);
        list = findViewById(R.id.list);
        list.setLayoutManager(new AdLinearLayoutManager(getApplicationContext()));
        list.setAdapter(historyAdapter);
        historyAdapter.setItemClick(new HistoryAdapter.ItemClick() {

            // The dialog and its button listener are built on the first delete only. Later deletes
            // reuse the same dialog object, and its listener deletes the entity of the latest tap.
            private AdDialog adDialog;
            private ImageEntity toDelete;

            @Override
            public void onEdit(ImageEntity imageEntity, int layoutPosition) {
                // The whole entity travels as a Serializable extra. Its adapter position is stored
                // so onNewIntent can redraw just that row when the editor reports a change.
                startActivity(new Intent(MainActivity.this, EditActivity.class).putExtra("DATA", imageEntity));
                position = layoutPosition; // 集合中的位置
            }

            @Override
            public void onShare(ImageEntity imageEntity) {
                // Sharing uses the path stored in the row. If the file is gone, only a toast is
                // shown and no chooser opens.
                File shareFile = new File(imageEntity.getPath());
                if (shareFile.exists()) {

                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= 24) {
                        //通过FileProvider 创建一个content类型的Uri
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", shareFile);
                        intentShare.putExtra(Intent.EXTRA_STREAM, uri);
                        intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intentShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                    }
                    intentShare.setType("image/*");

                    // setFlags overwrites every flag set so far, including the read grant added
                    // above for API 24+. The next line therefore adds the read grant again.
                    intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intentShare, getString(R.string.str_share_to)));
                } else {
                    Toast.makeText(getApplicationContext(), R.string.str_shared_file_does_not_exist, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDelete(ImageEntity imageEntity) {
                toDelete = imageEntity;
                if (adDialog == null) {
                    adDialog = new AdDialog(MainActivity.this);
                    adDialog.setOnClickBottomListener(new AdDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // Reads toDelete when the button is pressed, so it deletes the row
                            // from the latest tap. The view model removes it on a background
                            // thread, and the list updates through the paging source, not here.
                            mainViewModel.delete(toDelete);
                            adDialog.dismiss();

                        }

                        @Override
                        public void onNegativeClick() {
                            adDialog.dismiss();
                        }
                    });
                    adDialog.setTitle(getString(R.string.Warm_prompt));
                    adDialog.setMessage(getString(R.string.screen_capture_tips));
                    adDialog.setPositive(getString(R.string.sure));
                }
                adDialog.show();
            }
        });
        getData();

        requestAd();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra defaults to false. Only the single edited row is redrawn, and nothing happens
        // if no edit was started.
        boolean refresh = intent.getBooleanExtra("REFRESH", false);
        if (refresh && position != -1) {
            historyAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Built on the first ad request and reused after that. It stays null when ads are off, and
     * onDestroy checks for that.
     */
    private AdHelperNativeExpress2 adHelperNativeExpress2;
    private void requestAd() {
        // Returns before anything is built when the account library says ads should not be shown.
        if (!ScyhAccountLib.getInstance().isShowAd()) return;
        // Asks for ads as wide as the screen minus 16 on each side, with height 0. For example, a
        // width of 360 from DensityUtil gives 360 − 32 = 328.
        CsjProvider.NativeExpress.INSTANCE.setExpressViewAcceptedSize(DensityUtil.getScreenWidthDb(getApplicationContext()) - 16 * 2, 0);
        if (adHelperNativeExpress2 == null) {
            adHelperNativeExpress2 = new AdHelperNativeExpress2(this, "ad_native_express2_simple", 3);
        }
        adHelperNativeExpress2.getExpress2List(new NativeExpress2Listener() {
            @Override
            public void onAdLoaded(String logTag, List<?> adObjects) {
                try {
                    // Any exception while inserting ads into the adapter is only logged, so an ad
                    // failure cannot crash the list.
                    historyAdapter.setAdObjects(adObjects, MainActivity.this);
                } catch (Exception e) {
                    Log.e(TAG, "onAdLoaded: ", e);
                }
            }

            @Override
            public void onAdStartRequest(String logTag) {
            }

            @Override
            public void onAdFailedAll(String logTag) {
                Log.e(TAG, "onAdFailedAll: " + logTag);
            }

            @Override
            public void onAdFailed(String logTag, String errorMessage) {
            }
        });
    }


    /**
     * Turns true when a refresh starts loading, so the empty view is checked once per refresh, on
     * the NotLoading that follows. A refresh that ends in an error leaves it true and does not
     * change the empty view.
     */
    private boolean isLoaded = false;

    private void getData() {
        compositeDisposable.add(mainViewModel.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageEntityPagingData -> {
                    // Each emission replaces the adapter's data. A scroll to the top is then
                    // posted 100 ms later, after the new data has been handed to the adapter.
                    historyAdapter.submitData(getLifecycle(), imageEntityPagingData);
                    list.postDelayed(() -> list.scrollToPosition(0), 100);
                }, throwable -> Log.e(TAG, "onViewCreated: ", throwable)));

        // The listener is a Kotlin function returning Unit, for which the body returns null.
        historyAdapter.addLoadStateListener(combinedLoadStates -> {
            LoadStates states = combinedLoadStates.getSource();
            if (states.getRefresh() instanceof LoadState.Loading) {
                isLoaded = true;
            } else if (states.getRefresh() instanceof LoadState.NotLoading && isLoaded) {
                isLoaded = false;
                // Counts the adapter's rows only after the refresh has finished. A count of 0
                // shows the empty view, and any other count hides it.
                int count = historyAdapter.getItemCount();
                emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
            }
            return null;
        });


    }


    private void initToolBar() {

        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        bottomAppBar.replaceMenu(R.menu.menu_host);
        // Returns true for the two handled items. Any other item returns false, so default menu
        // handling still applies to it.
        bottomAppBar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {

                case R.id.action_user:
                    ScyhAccountLib.getInstance().userCenter(this);
                    break;

                case R.id.action_art:
                    startActivity(new Intent(this, ArtActivity.class));
                    break;

                default:
                    return false;
            }
            return true;
        });


        findViewById(R.id.fab).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                goToCamera();
            }
        });

    }




    private void goToCamera() {
        // From M on, a missing permission leads to a request with code 1. In that case the camera
        // opens from onRequestPermissionsResult, not here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A true result means at least one of the three permissions is missing. From M on,
            // permissions are requested at runtime, while below M they are granted at install,
            // which is why the else branch opens the camera directly.
            if (checkPermission(this)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                startActivityForResult(new Intent(this, OrdinaryCameraPreviewActivity.class), 301);
            }
        } else {
            startActivityForResult(new Intent(this, OrdinaryCameraPreviewActivity.class), 301);
        }
    }

    /**
     * Despite its name, returns true when a permission request is needed, that is, when any of
     * CAMERA, WRITE_EXTERNAL_STORAGE or READ_EXTERNAL_STORAGE is not granted.
     */
    private boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Checks only the first result, which is CAMERA because of the request order. This
            // path also adds a "CameraModel" extra of 0, which the direct launches in goToCamera
            // do not send.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, OrdinaryCameraPreviewActivity.class).putExtra("CameraModel", 0), 301);

            } else {
                //提示没有权限
                Toast.makeText(this, R.string.str_denied_this_permission, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the paging subscription so it no longer touches the views after destroy.
        // The ad helper exists only if ads were requested.
        compositeDisposable.clear();
        if (adHelperNativeExpress2 != null) {
            adHelperNativeExpress2.destroyAllExpress2Ad();
        }
    }


}
