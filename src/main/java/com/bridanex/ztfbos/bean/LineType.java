package com.bridanex.ztfbos.bean;

/**
 * One row of the local LineType table (CommonDao.updateLineType, keyed by ItemCode). The list that
 * App_Base_server/DownLoadLineType returns is the other class, extended.LineType.
 */
public class LineType {

    private String ItemCode;
    private String ItemValue;
    private int ifDel;

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String ItemCode) {
        this.ItemCode = ItemCode;
    }

    public String getItemValue() {
        return ItemValue;
    }

    public void setItemValue(String ItemValue) {
        this.ItemValue = ItemValue;
    }

    public int getIfDel() {
        return ifDel;
    }

    public void setIfDel(int ifDel) {
        this.ifDel = ifDel;
    }
}
