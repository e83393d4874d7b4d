/*
 * Envelope that HttpHelper.getByMap fills by parsing each response body. data is left as a plain
 * Object, so callers convert it to their own type.
 */
package com.braravex.detector.model;

/**
 * 接口返回：status 为 1 表示成功，msg 为说明，data 为数据
 */
public class JsonResult {
    private int status;
    private String msg;
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
