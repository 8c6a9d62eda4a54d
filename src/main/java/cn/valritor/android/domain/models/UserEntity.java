/*
 * Maps one row of the user table for ORMLite, holding the user's id, token, nickname, openID,
 * platform and a sync flag, each behind a plain getter and setter. Column names here are camelCase
 * and equal the field names, unlike the snake_case columns of the car_infos and fees tables. All
 * columns allow null; syncFlag is a primitive int and so reads 0 until set.
 */
package cn.valritor.android.domain.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户
 */

@DatabaseTable(tableName = "user")
public class UserEntity extends Entity {

    @DatabaseField(canBeNull = true, columnName = "userID", dataType = DataType.STRING)
    private String userID;

    /**
     * Stored as text like the user_token columns of car_infos and fees, but named userToken here,
     * so queries across tables must use each table's own column name.
     */
    @DatabaseField(canBeNull = true, columnName = "userToken", dataType = DataType.STRING)
    private String userToken;

    @DatabaseField(canBeNull = true, columnName = "nickname", dataType = DataType.STRING)
    private String nickname;

    @DatabaseField(canBeNull = true, columnName = "openID", dataType = DataType.STRING)
    private String openID;

    @DatabaseField(canBeNull = true, columnName = "platform", dataType = DataType.STRING)
    private String platform;

    @DatabaseField(canBeNull = true, columnName = "syncFlag", dataType = DataType.INTEGER)
    private int syncFlag;

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
