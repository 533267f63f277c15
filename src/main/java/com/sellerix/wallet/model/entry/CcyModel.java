package com.sellerix.wallet.model.entry;

import java.util.List;

public class CcyModel {
    private String resultCode;
    private List<DataBean> data;

    public String getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A coin of the same getCcy reply, read by name and image only. */
    public static class DataBean extends CcyFromModel.DataBean {
    }
}
