package com.meltavio.sdk.v3.library.network.beans;

/**
 * Body of a v3 answer: errCode 1 on success, msg, data.
 */
public class BaseResponse<T> {
    public int errCode;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "BaseResponse{errCode=" + errCode + ", msg='" + msg + "', data=" + data + "}";
    }
}
