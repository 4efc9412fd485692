/*
 * View model that gives MainActivity a paged stream of the current account's image rows and
 * deletes a row together with its file. getData builds a new Pager with pages of 20 rows on every
 * call and caches the stream in the view model's coroutine scope.
 */
package cn.g23c.panCamera.ui;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.rxjava2.PagingRx;

import cn.g23c.panCamera.db.dao.ImageDao;
import cn.g23c.panCamera.db.entity.ImageEntity;
import cn.rennolor.scyh_account.ScyhAccountLib;

import io.reactivex.Flowable;

import java.io.File;

import kotlinx.coroutines.CoroutineScope;

public class MainViewModel extends AndroidViewModel {

    private final ImageDao imageDao;

    public MainViewModel(@NonNull Application application, ImageDao imageDao)  {
        super(application);
        this.imageDao = imageDao;
    }

    public Flowable<PagingData<ImageEntity>> getData() {
        // The account is read once per getData call, so logging in later is not reflected until
        // getData runs again. A null or empty id queries the "游客" rows.
        String accountId = ScyhAccountLib.getInstance().getLoginAccountId();
        CoroutineScope scope = ViewModelKt.getViewModelScope(MainViewModel.this);
        Flowable<PagingData<ImageEntity>> flowable = PagingRx.getFlowable(new Pager<>(new PagingConfig(20), () ->
                imageDao.getDataByAccountId(TextUtils.isEmpty(accountId) ? "游客" : accountId))
        );
        return PagingRx.cachedIn(flowable, scope);
    }

    public void delete(ImageEntity entity) {
        // Runs on a new raw thread so neither the database nor the file system is touched on the
        // caller's thread. The row is removed first, then the file, and the result of the file
        // delete is ignored.
        new Thread(() -> {
            imageDao.deleteOne(entity);
            deleteFile(entity.getPath());
        }).start();
    }

    private boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete();
    }

}
