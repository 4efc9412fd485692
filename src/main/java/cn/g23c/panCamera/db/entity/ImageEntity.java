/*
 * Room row for one saved image, stored in table "Img_table" and keyed by a random UUID string.
 * Both constructors also stamp the row with the logged-in account id, or with "游客" when the
 * account library returns null. That account column is what the home list filters on. The class is
 * Serializable so a whole row can travel in an Intent extra, as MainActivity does with "DATA".
 */
package cn.g23c.panCamera.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import cn.rennolor.scyh_account.ScyhAccountLib;

import java.io.Serializable;
import java.util.UUID;

@Entity(tableName = "Img_table")
public class ImageEntity implements Serializable {

    /**
     * Both constructors fill the key with a fresh random UUID, so two entities built with the same
     * data still get distinct ids; setId replaces it, and it must stay non-null for Room.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    private String account_id_;
    private String path;
    private String dateCreate;
    private int type;

    public ImageEntity() {
        initAccount_id_();
        this.id = UUID.randomUUID().toString();
    }

    public ImageEntity(String name, String dateCreate, String path, int type) {
        initAccount_id_();
        this.id = UUID.randomUUID().toString();
        this.name = name;
        this.dateCreate = dateCreate;
        this.type = type;
        this.path = path;
    }

    /**
     * Reads the account once, at construction time. A row built before login keeps "游客" even if
     * the user logs in later, unless setAccount_id_ changes it.
     */
    private void initAccount_id_() {
        String accountId = ScyhAccountLib.getInstance().getLoginAccountId();
        this.account_id_ = accountId == null ? "游客" : accountId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getAccount_id_() {
        return account_id_;
    }

    public void setAccount_id_(String account_id_) {
        this.account_id_ = account_id_;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
