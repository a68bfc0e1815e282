/*
 * Gson model for a generic response with a numeric code, a message and a string data field.
 */
package com.selroria.edu.entity;

public class MlRestResultEntity {

    /**
     * code : 20071
     * msg : 已绑定的邮箱地址不允许修改
     */

    public int code;
    public String msg;
    public String data;
}
