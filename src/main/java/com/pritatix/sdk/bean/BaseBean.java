/*
 * Generic server reply: status is "0" on success, and data usually carries an encrypted payload
 * for the caller to decode.
 */
package com.pritatix.sdk.bean;

/**
 * 服务端通用返回：status、message、data（data一般为加密串）
 */
public class BaseBean {

    private String status;//0 成功，其它为错误码
    private String message;
    private String data;
    /**
     * Has a getter but no setter, so only reflection-based mapping can fill it.
     */
    private String type;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }
}
