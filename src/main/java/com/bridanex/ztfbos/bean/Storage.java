/*
 * Serializable holder of string fields describing one scanned goods record, with fields such as
 * IsScan, Number, GoodsNumber, Time, TrainNum, the Prievious/Priveious and Next ID and name pairs,
 * and State. Every field is a plain String with a getter and setter that store and return values
 * without checks, so unset fields read as null.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;

/**
 * Being Serializable lets instances go through Java object serialization, which Intent and Bundle
 * extras require for non-parcelable objects.
 */
public class Storage implements Serializable
{
    private String IsScan;
    private String Number;
    private String GoodsNumber;

    public String getIsScan()
    {
        return IsScan;
    }

    public void setIsScan(String isScan)
    {
        IsScan = isScan;
    }

    public String getNumber()
    {
        return Number;
    }

    public void setNumber(String number)
    {
        Number = number;
    }

    public String getTime()
    {
        return Time;
    }

    public void setTime(String time)
    {
        Time = time;
    }

    /**
     * These fields are declared between accessors but are ordinary instance fields like those
     * above; all start as null.
     */
    private String Time;
    private String TrainNum;
    private String PrieviousID;
    private String PriveiousName;
    private String NextID;
    private String NextName;
    private String State;

    public String getGoodsNumber()
    {
        return GoodsNumber;
    }

    public void setGoodsNumber(String goodsNumber)
    {
        GoodsNumber = goodsNumber;
    }

    public void setTrainNum(String trainNum)
    {
        TrainNum = trainNum;
    }

    public void setPrieviousID(String prieviousID)
    {
        PrieviousID = prieviousID;
    }

    public void setPriveiousName(String priveiousName)
    {
        PriveiousName = priveiousName;
    }

    public void setNextID(String nextID)
    {
        NextID = nextID;
    }

    public void setNextName(String nextName)
    {
        NextName = nextName;
    }

    public void setState(String state)
    {
        State = state;
    }

    public String getTrainNum()
    {
        return TrainNum;
    }

    public String getPrieviousID()
    {
        return PrieviousID;
    }

    public String getPriveiousName()
    {
        return PriveiousName;
    }

    public String getNextID()
    {
        return NextID;
    }

    public String getNextName()
    {
        return NextName;
    }

    public String getState()
    {
        return State;
    }
}
