/*
 * Maps numeric API error codes to Chinese user-facing messages through a static table filled once
 * at class load, and separately carries one code/message pair as a mutable bean. The static
 * lookups and the instance fields never touch each other: an instance's message is whatever was
 * passed in or set, not read from the table.
 */
package cn.valritor.android.domain.exception;

import java.util.HashMap;

/**
 * 错误类
 */
public class ApiErrorCode {

    private int code;

    private String message;

    /**
     * Shared by all instances and filled only by the static block below.
     */
    private static HashMap<Integer, String> errors = new HashMap<>();

    static {
        errors.put(401, "认证失败");
        errors.put(1000, "email地址不合法");
        errors.put(1001, "email地址已被注册");
        errors.put(1002, "上传头像出错");
        errors.put(1003, "昵称已存在");
        errors.put(1004, "性别出错");
        errors.put(1005, "更新用户资料失败");
        errors.put(1006, "用户不存在");
        errors.put(1007, "没有该页");
        errors.put(1008, "上传图片出错");
        errors.put(1009, "无效的modelid");
        errors.put(1010, "帖子不存在");
        errors.put(1011, "车型不存在");
        errors.put(1020, " 同步车失败, 数据不合法");
    }

    public ApiErrorCode() {

    }

    public ApiErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Looks the code up in the static table, e.g. 1006 finds its entry while an unlisted code such
     * as 500 yields null, so check containCode first.
     */
    public static String getMessage(int key) {
        return errors.get(key);
    }

    public static boolean containCode(int key) {
        return errors.containsKey(key);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
