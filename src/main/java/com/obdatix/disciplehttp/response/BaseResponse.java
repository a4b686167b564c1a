package com.obdatix.disciplehttp.response;

/**
 * The server's envelope: {"success":true|false,"code":int,"msg":"...","data":...}.
 */
public class BaseResponse<T> {
    private Boolean success;
    private int code;
    private String msg;
    private T data;

    /**
     * A missing "success" counts as false, so callers may test it directly.
     */
    public Boolean getSuccess() {
        return success != null && success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
