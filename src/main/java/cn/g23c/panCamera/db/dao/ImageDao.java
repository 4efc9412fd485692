package cn.g23c.panCamera.db.dao;

import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import cn.g23c.panCamera.db.entity.ImageEntity;

@Dao
public interface ImageDao {
    /**
     * Newest first; rows saved within the same second keep the order they were inserted in.
     */
    @Query("SELECT * FROM Img_table WHERE account_id_ = :accountId ORDER BY dateCreate DESC, rowid DESC")
    PagingSource<Integer, ImageEntity> getDataByAccountId(String accountId);

    @Insert
    void insert(ImageEntity imageEntity);

    @Delete
    void deleteOne(ImageEntity imageEntity);
}
