/*
 * Holds one address-parsing result: the delivery station, quote city, final and end stations,
 * extra-fee station, administrative divisions, phone numbers, service flags and a list of nearby
 * stations. The object is carried between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order and with the same types, or every field
 * after a mismatch reads the wrong bytes. Only the three delivery-station strings, the station
 * phone and the five service flags have setters; the other fields can only be set by whatever
 * builds the object or by unparcelling.
 */
package com.bridanex.ztfbos.extended;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 地址解析结果（GetGisInfoNew）：字段名即接口返回的键名。
 * ArrivalProperty 类字段为 6 位 0/1：第 1 位开单、2 送货、3 自提、5 到付、6 回单。
 */
public class GisParseData implements Parcelable {
    private String GISID;
    /**
     * The delivery station is described by an ID, a name and its own six-flag arrival property,
     * all three replaceable through setters.
     */
    private String PaiSongStationID;
    private String PaiSongStationName;
    /**
     * Six characters of 0 or 1; for example "110011" allows billing, delivery, collect-on-delivery
     * and return receipt but not self-pickup.
     */
    private String PaiSongArrivalProperty;
    /**
     * Uses the same six-flag layout but has no setter, so it keeps the parsed value even when the
     * delivery station's property is replaced.
     */
    private String GisArrivalProperty;
    private String QuoteCity;
    private String QuoteCityID;
    private String FinalStationID;
    private String FinalStationName;
    private String EndStation;
    private String EndStationID;
    private String AddFeeStationID;
    private String AddFeeStationName;
    private String AddFeeTip;
    /**
     * Administrative divisions come as name and ID pairs, from province down to street.
     */
    private String AdminProvince;
    private String AdminProvinceID;
    private String AdminCity;
    private String AdminCityID;
    private String AdminCounty;
    private String AdminCountyID;
    private String Street;
    private String StreetId;
    private String OrigPoi;
    private String StationPhone;
    private String HZReturnPhoneZX;
    private String HZReturnStruckZX;
    /**
     * The int fields hold Java's default 0 when nothing sets them, and they are parcelled with
     * writeInt after all the strings.
     */
    private int UseGis;
    private int IfServeID;
    /**
     * This flag and the four after it have setters, so callers can override the parsed values.
     */
    private int IfBill;
    private int IfSend;
    private int IfGet;
    private int IfDaoFuID;
    private int IfReturnBillID;
    /**
     * Parcelled as a typed list, so each NearStation must be Parcelable with its own CREATOR; a
     * null list survives the round trip as null.
     */
    private ArrayList<NearStation> NearStations;

    public String getGISID() {
        return GISID;
    }

    public String getPaiSongStationID() {
        return PaiSongStationID;
    }

    public String getPaiSongStationName() {
        return PaiSongStationName;
    }

    public String getPaiSongArrivalProperty() {
        return PaiSongArrivalProperty;
    }

    /**
     * Replacing the delivery station leaves the GIS property, final station and end station fields
     * as parsed.
     */
    public void setPaiSongStationID(String PaiSongStationID) {
        this.PaiSongStationID = PaiSongStationID;
    }

    public void setPaiSongStationName(String PaiSongStationName) {
        this.PaiSongStationName = PaiSongStationName;
    }

    public void setPaiSongArrivalProperty(String PaiSongArrivalProperty) {
        this.PaiSongArrivalProperty = PaiSongArrivalProperty;
    }

    public String getGisArrivalProperty() {
        return GisArrivalProperty;
    }

    public String getQuoteCity() {
        return QuoteCity;
    }

    public String getQuoteCityID() {
        return QuoteCityID;
    }

    public String getFinalStationID() {
        return FinalStationID;
    }

    public String getFinalStationName() {
        return FinalStationName;
    }

    public String getEndStation() {
        return EndStation;
    }

    public String getEndStationID() {
        return EndStationID;
    }

    public String getAddFeeStationID() {
        return AddFeeStationID;
    }

    public String getAddFeeStationName() {
        return AddFeeStationName;
    }

    public String getAddFeeTip() {
        return AddFeeTip;
    }

    public String getAdminProvince() {
        return AdminProvince;
    }

    public String getAdminProvinceID() {
        return AdminProvinceID;
    }

    public String getAdminCity() {
        return AdminCity;
    }

    public String getAdminCityID() {
        return AdminCityID;
    }

    public String getAdminCounty() {
        return AdminCounty;
    }

    public String getAdminCountyID() {
        return AdminCountyID;
    }

    public String getStreet() {
        return Street;
    }

    public String getStreetId() {
        return StreetId;
    }

    public String getOrigPoi() {
        return OrigPoi;
    }

    public String getStationPhone() {
        return StationPhone;
    }

    public void setStationPhone(String StationPhone) {
        this.StationPhone = StationPhone;
    }

    public String getHZReturnPhoneZX() {
        return HZReturnPhoneZX;
    }

    public String getHZReturnStruckZX() {
        return HZReturnStruckZX;
    }

    public int getUseGis() {
        return UseGis;
    }

    public int getIfServeID() {
        return IfServeID;
    }

    public int getIfBill() {
        return IfBill;
    }

    public void setIfBill(int IfBill) {
        this.IfBill = IfBill;
    }

    public int getIfSend() {
        return IfSend;
    }

    public void setIfSend(int IfSend) {
        this.IfSend = IfSend;
    }

    public int getIfGet() {
        return IfGet;
    }

    public void setIfGet(int IfGet) {
        this.IfGet = IfGet;
    }

    public int getIfDaoFuID() {
        return IfDaoFuID;
    }

    public void setIfDaoFuID(int IfDaoFuID) {
        this.IfDaoFuID = IfDaoFuID;
    }

    public int getIfReturnBillID() {
        return IfReturnBillID;
    }

    public void setIfReturnBillID(int IfReturnBillID) {
        this.IfReturnBillID = IfReturnBillID;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this object and in any
     * later parcel.
     */
    public ArrayList<NearStation> getNearStations() {
        return NearStations;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /** 写入顺序与 GisParseData(Parcel) 的读出顺序一致 */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The 26 strings come first, then the 7 ints, then the list; a new field has to be added
        // at the same spot here and in the constructor.
        dest.writeString(GISID);
        dest.writeString(PaiSongStationID);
        dest.writeString(PaiSongStationName);
        dest.writeString(PaiSongArrivalProperty);
        dest.writeString(GisArrivalProperty);
        dest.writeString(QuoteCity);
        dest.writeString(QuoteCityID);
        dest.writeString(FinalStationID);
        dest.writeString(FinalStationName);
        dest.writeString(EndStation);
        dest.writeString(EndStationID);
        dest.writeString(AddFeeStationID);
        dest.writeString(AddFeeStationName);
        dest.writeString(AddFeeTip);
        dest.writeString(AdminProvince);
        dest.writeString(AdminProvinceID);
        dest.writeString(AdminCity);
        dest.writeString(AdminCityID);
        dest.writeString(AdminCounty);
        dest.writeString(AdminCountyID);
        dest.writeString(Street);
        dest.writeString(StreetId);
        dest.writeString(OrigPoi);
        dest.writeString(StationPhone);
        dest.writeString(HZReturnPhoneZX);
        dest.writeString(HZReturnStruckZX);
        // The ints start here, directly after the last string.
        dest.writeInt(UseGis);
        dest.writeInt(IfServeID);
        dest.writeInt(IfBill);
        dest.writeInt(IfSend);
        dest.writeInt(IfGet);
        dest.writeInt(IfDaoFuID);
        dest.writeInt(IfReturnBillID);
        // writeTypedList stores the element count and then each element through its own
        // writeToParcel, or -1 for a null list.
        dest.writeTypedList(NearStations);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Being protected, it is
     * reachable from outside the package only by subclasses, so other code gets instances through
     * CREATOR.
     */
    protected GisParseData(Parcel in) {
        GISID = in.readString();
        PaiSongStationID = in.readString();
        PaiSongStationName = in.readString();
        PaiSongArrivalProperty = in.readString();
        GisArrivalProperty = in.readString();
        QuoteCity = in.readString();
        QuoteCityID = in.readString();
        FinalStationID = in.readString();
        FinalStationName = in.readString();
        EndStation = in.readString();
        EndStationID = in.readString();
        AddFeeStationID = in.readString();
        AddFeeStationName = in.readString();
        AddFeeTip = in.readString();
        AdminProvince = in.readString();
        AdminProvinceID = in.readString();
        AdminCity = in.readString();
        AdminCityID = in.readString();
        AdminCounty = in.readString();
        AdminCountyID = in.readString();
        Street = in.readString();
        StreetId = in.readString();
        OrigPoi = in.readString();
        StationPhone = in.readString();
        HZReturnPhoneZX = in.readString();
        HZReturnStruckZX = in.readString();
        UseGis = in.readInt();
        IfServeID = in.readInt();
        IfBill = in.readInt();
        IfSend = in.readInt();
        IfGet = in.readInt();
        IfDaoFuID = in.readInt();
        IfReturnBillID = in.readInt();
        // createTypedArrayList returns null when -1 was written, so a null NearStations stays
        // null.
        NearStations = in.createTypedArrayList(NearStation.CREATOR);
    }

    /**
     * Parcel and Intent look up a public static field with this name to rebuild instances.
     */
    public static final Creator<GisParseData> CREATOR = new Creator<GisParseData>() {
        @Override
        public GisParseData createFromParcel(Parcel in) {
            return new GisParseData(in);
        }

        @Override
        public GisParseData[] newArray(int size) {
            // Gives an array for typed-array reads; its entries start as null.
            return new GisParseData[size];
        }
    };
}
