/*
 * Dagger module that builds one Room database file, "Data.db", per singleton scope. It hands out
 * that database's image DAO unscoped. With destructive fallback, a schema version change that has
 * no migration drops and recreates the tables, so saved rows are lost.
 */
package cn.g23c.panCamera.di;

import android.content.Context;

import androidx.room.Room;

import cn.g23c.panCamera.db.AppDataBase;
import cn.g23c.panCamera.db.dao.ImageDao;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    @Provides
    @Singleton
    AppDataBase provideDatabase(Context appContext) {
        return Room.databaseBuilder(appContext, AppDataBase.class, "Data.db")
                .fallbackToDestructiveMigration()
                .build();
    }
    @Provides
    ImageDao provideImageDao(AppDataBase appDataBase) {
        return appDataBase.imageDao();
    }
}
