/*
 * A Room database holding ImageEntity rows at schema version 1, with ImageDao as its access.
 */
package cn.g23c.panCamera.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cn.g23c.panCamera.db.dao.ImageDao;
import cn.g23c.panCamera.db.entity.ImageEntity;

@Database(entities = {ImageEntity.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    public abstract ImageDao imageDao();
}
