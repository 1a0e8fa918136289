package com.meltavio.mutisdk.library.api.comm;

/**
 * data of api/pay/order: the server's order id.
 */
public class ResultMiOrderBody {
    private String changeId;

    public String getChangeId() {
        return changeId;
    }

    @Override
    public String toString() {
        return "{changeId=" + changeId + "}";
    }
}
