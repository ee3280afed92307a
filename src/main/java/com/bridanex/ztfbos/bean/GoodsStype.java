package com.bridanex.ztfbos.bean;

/**
 * 货物类型: ID and Text of an entry of GoodsTypeList (Waybill/GetDicList).
 */
public class GoodsStype {

    private String ID;
    private String name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
