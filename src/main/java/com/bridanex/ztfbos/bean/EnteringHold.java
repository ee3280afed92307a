/*
 * Holds one record's values for a consigner and a consignee: contact and region data, a goods
 * description, flag fields, fee amounts, and station and routing identifiers. An instance is built
 * in one step through the full constructor, whose parameters follow the field declaration order.
 * It can also be created empty through the no-argument constructor and filled with setters. No
 * method reads one field to work out another, so every value, totals included, is exactly what a
 * caller last stored. Fields mix representations: some identifiers and flags are int or long and
 * default to 0, while others are String and default to null.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;

/**
 * Every field is a String, Long, long or int, so default Java serialization writes the whole state
 * without custom hooks. The class defines no equals or hashCode, so two instances with identical
 * values compare unequal and count as distinct entries in sets and map keys.
 */
public class EnteringHold implements Serializable {
    /**
     * Pins the stream version used by default serialization. Instances serialized earlier can be
     * read back only while this value stays the same; changing it makes reading them fail with
     * InvalidClassException. Serialization finds the field at package-private access just as it
     * would at private access.
     */
    static final long serialVersionUID = -15515456L;

    /**
     * ID is a boxed Long, so it is null on an instance made by the no-argument constructor.
     * EnyeringID beside it is a primitive and reads 0 until set. Code that unboxes getID() must
     * handle null.
     */
    private Long ID;
    private long EnyeringID;

    /**
     * IsContract is an int, while IfQuick, IfSend and several other flag-like fields below are
     * Strings. The class enforces no allowed values for either kind.
     */
    private int IsContract;
    private String Fcode;
    private String Scode;
    private String date;
    private String IfQuick;
    private String FinalStationName;
    private String EndCityID;
    private String EndCity;
    private String ConsignerName;
    private String ConsignerMPhone;
    /**
     * Province, city and county identifiers here are ints and default to 0 when unset, so a stored
     * 0 cannot be told apart from a missing value. EndCityID above and ConsigneeCounTownID below
     * are Strings and default to null instead.
     */
    private int ConsignerProvinceID;
    private int ConsignerCityID;
    private String ConsignerProvinceName;
    private String ConsignerCityName;
    private int ConsignerCountyID;
    private String ConsignerCountyName;
    private String ConsignerCounTownName;

    private String ConsigneeName;
    private String ConsigneeMPhone;
    private String ConsignerPhone;
    private String ConsigneePhone;
    private int ConsigneeProvinceID;
    private String ConsigneeProvinceName;
    private int ConsigneeCityID;
    private int ConsigneeCountyID;
    private String ConsigneeCountyName;
    /**
     * Only the consignee side carries a town identifier. The consigner side has a town name field
     * but no matching ID field.
     */
    private String ConsigneeCounTownID;
    private String ConsigneeCounTownName;
    private String GoodsName;
    private String GoodsCategory;
    /**
     * Counts, weights, volumes and the money fields further down are held as text, not numbers.
     * Nothing here parses, trims or checks them, so empty, null or non-numeric strings are stored
     * as given, and any arithmetic needs a parse first.
     */
    private String GoodsCount;
    private String GoodsWeight;
    private String GoodsBulk;
    private String IfSend;
    private int IfHuiZhi;
    private String HuiZhiYaoQiu;
    private String InsteadExpense;
    private String ReceGoodsPay;
    private String PayType;
    private String ConsignerID;
    private String ConsigneeID;
    private String ConsignerAddress;
    private String ConsigneeAddress;
    private String ConsignType;
    private String ConsignCode;
    /**
     * EndStationName and EndStationID, FinalStationName and FinalStationID, StartStation,
     * PaiSongStationName and RoutingStation are all separate fields. Setting one never fills or
     * clears another.
     */
    private String EndStationName;
    private String EndStationID;
    private String DeclaredExpense;
    private int IfSendMessage;
    private String NoteCase;
    private String TeShuWuPin;
    /**
     * SumExpense is stored independently of TransportExpense, GetGoodsMoney and the other amounts.
     * Setting a component never updates it, so a caller who changes one amount must also set the
     * total if the two are to agree.
     */
    private String SumExpense;
    private String ConsigneeCityName;
    private String TransportExpense;
    private String GetGoodsMoney;
    private String HuiDanMoney;
    private String OtherMoney;
    private String SendExpe;
    private String Storage;
    private String DuanXiMoney;
    private String StartStationID;
    private String StartStationName;
    private String Author;
    /**
     * IfVirtualNumber, IfJoin, IfReturnBillID and IfDaoFuID are String-typed, so null, empty and
     * any text are all possible values. The int-typed IsContract, IfHuiZhi and IfSendMessage
     * instead default to 0.
     */
    private String IfVirtualNumber;
    private String IfJoin;
    private String WeiTuoCode;
    private String FinalStationID;
    /**
     * ischeck and date are the only fields starting in lowercase. Their accessors are still
     * getIscheck/setIscheck and getDate/setDate.
     */
    private String ischeck;
    private String UserID;
    private String IfReturnBillID;
    private String IfDaoFuID;
    private String CustomerCode;
    private String ProductAttrName;
    private String GisCode;
    private String PaiSongStationName;
    private String RoutingStationName;
    private String RoutingStationId;

    /**
     * Assigns each parameter to the field of the same name, with no checks, copies or defaults.
     * Parameters are positional, and most are adjacent Strings, so swapping two of them still
     * compiles and silently stores values in the wrong fields. For example, passing
     * StartStationName before StartStationID would put the name into StartStationID. When adding a
     * field, keep this parameter list in step with the field list, and prefer the setters when
     * only some values are known.
     */
    public EnteringHold(Long ID, long EnyeringID, int IsContract, String Fcode,
            String Scode, String date, String IfQuick, String FinalStationName,
            String EndCityID, String EndCity, String ConsignerName,
            String ConsignerMPhone, int ConsignerProvinceID, int ConsignerCityID,
            String ConsignerProvinceName, String ConsignerCityName,
            int ConsignerCountyID, String ConsignerCountyName,
            String ConsignerCounTownName, String ConsigneeName,
            String ConsigneeMPhone, String ConsignerPhone,
            String ConsigneePhone, int ConsigneeProvinceID,
            String ConsigneeProvinceName, int ConsigneeCityID,
            int ConsigneeCountyID, String ConsigneeCountyName,
            String ConsigneeCounTownID, String ConsigneeCounTownName,
            String GoodsName, String GoodsCategory, String GoodsCount,
            String GoodsWeight, String GoodsBulk, String IfSend, int IfHuiZhi,
            String HuiZhiYaoQiu, String InsteadExpense, String ReceGoodsPay,
            String PayType, String ConsignerID, String ConsigneeID,
            String ConsignerAddress, String ConsigneeAddress, String ConsignType,
            String ConsignCode, String EndStationName, String EndStationID,
            String DeclaredExpense, int IfSendMessage, String NoteCase,
            String TeShuWuPin, String SumExpense, String ConsigneeCityName,
            String TransportExpense, String GetGoodsMoney, String HuiDanMoney,
            String OtherMoney, String SendExpe, String Storage,
            String DuanXiMoney, String StartStationID, String StartStationName,
            String Author, String IfVirtualNumber, String IfJoin,
            String WeiTuoCode, String FinalStationID, String ischeck,
            String UserID, String IfReturnBillID, String IfDaoFuID,
            String CustomerCode, String ProductAttrName, String GisCode,
            String PaiSongStationName, String RoutingStationName,
            String RoutingStationId) {
        this.ID = ID;
        this.EnyeringID = EnyeringID;
        this.IsContract = IsContract;
        this.Fcode = Fcode;
        this.Scode = Scode;
        this.date = date;
        this.IfQuick = IfQuick;
        this.FinalStationName = FinalStationName;
        this.EndCityID = EndCityID;
        this.EndCity = EndCity;
        this.ConsignerName = ConsignerName;
        this.ConsignerMPhone = ConsignerMPhone;
        this.ConsignerProvinceID = ConsignerProvinceID;
        this.ConsignerCityID = ConsignerCityID;
        this.ConsignerProvinceName = ConsignerProvinceName;
        this.ConsignerCityName = ConsignerCityName;
        this.ConsignerCountyID = ConsignerCountyID;
        this.ConsignerCountyName = ConsignerCountyName;
        this.ConsignerCounTownName = ConsignerCounTownName;
        this.ConsigneeName = ConsigneeName;
        this.ConsigneeMPhone = ConsigneeMPhone;
        this.ConsignerPhone = ConsignerPhone;
        this.ConsigneePhone = ConsigneePhone;
        this.ConsigneeProvinceID = ConsigneeProvinceID;
        this.ConsigneeProvinceName = ConsigneeProvinceName;
        this.ConsigneeCityID = ConsigneeCityID;
        this.ConsigneeCountyID = ConsigneeCountyID;
        this.ConsigneeCountyName = ConsigneeCountyName;
        this.ConsigneeCounTownID = ConsigneeCounTownID;
        this.ConsigneeCounTownName = ConsigneeCounTownName;
        this.GoodsName = GoodsName;
        this.GoodsCategory = GoodsCategory;
        this.GoodsCount = GoodsCount;
        this.GoodsWeight = GoodsWeight;
        this.GoodsBulk = GoodsBulk;
        this.IfSend = IfSend;
        this.IfHuiZhi = IfHuiZhi;
        this.HuiZhiYaoQiu = HuiZhiYaoQiu;
        this.InsteadExpense = InsteadExpense;
        this.ReceGoodsPay = ReceGoodsPay;
        this.PayType = PayType;
        this.ConsignerID = ConsignerID;
        this.ConsigneeID = ConsigneeID;
        this.ConsignerAddress = ConsignerAddress;
        this.ConsigneeAddress = ConsigneeAddress;
        this.ConsignType = ConsignType;
        this.ConsignCode = ConsignCode;
        this.EndStationName = EndStationName;
        this.EndStationID = EndStationID;
        this.DeclaredExpense = DeclaredExpense;
        this.IfSendMessage = IfSendMessage;
        this.NoteCase = NoteCase;
        this.TeShuWuPin = TeShuWuPin;
        this.SumExpense = SumExpense;
        this.ConsigneeCityName = ConsigneeCityName;
        this.TransportExpense = TransportExpense;
        this.GetGoodsMoney = GetGoodsMoney;
        this.HuiDanMoney = HuiDanMoney;
        this.OtherMoney = OtherMoney;
        this.SendExpe = SendExpe;
        this.Storage = Storage;
        this.DuanXiMoney = DuanXiMoney;
        this.StartStationID = StartStationID;
        this.StartStationName = StartStationName;
        this.Author = Author;
        this.IfVirtualNumber = IfVirtualNumber;
        this.IfJoin = IfJoin;
        this.WeiTuoCode = WeiTuoCode;
        this.FinalStationID = FinalStationID;
        this.ischeck = ischeck;
        this.UserID = UserID;
        this.IfReturnBillID = IfReturnBillID;
        this.IfDaoFuID = IfDaoFuID;
        this.CustomerCode = CustomerCode;
        this.ProductAttrName = ProductAttrName;
        this.GisCode = GisCode;
        this.PaiSongStationName = PaiSongStationName;
        this.RoutingStationName = RoutingStationName;
        this.RoutingStationId = RoutingStationId;
    }

    /**
     * Leaves the Long ID and every String null, and every int and long field 0. Under the
     * JavaBeans convention, this constructor together with the setters lets tools create and
     * populate an instance reflectively.
     */
    public EnteringHold() {
    }

    /**
     * Under the JavaBeans naming rule, a property whose first two letters are both capitals keeps
     * its case. This pair is therefore exposed as property ID, while getEnyeringID maps to
     * enyeringID and getFcode to fcode. Tools that match names in data must use those forms.
     */
    public Long getID() {
        return this.ID;
    }

    /**
     * Accepts null, which returns the identifier to the unset state the no-argument constructor
     * starts in.
     */
    public void setID(Long ID) {
        this.ID = ID;
    }

    /**
     * Returns 0 rather than null when never set, because the field is a primitive long.
     */
    public long getEnyeringID() {
        return this.EnyeringID;
    }

    public void setEnyeringID(long EnyeringID) {
        this.EnyeringID = EnyeringID;
    }

    public int getIsContract() {
        return this.IsContract;
    }

    public void setIsContract(int IsContract) {
        this.IsContract = IsContract;
    }

    public String getFcode() {
        return this.Fcode;
    }

    public void setFcode(String Fcode) {
        this.Fcode = Fcode;
    }

    public String getScode() {
        return this.Scode;
    }

    public void setScode(String Scode) {
        this.Scode = Scode;
    }

    /**
     * Returns the date text exactly as supplied; no format is parsed or checked. Comparing two of
     * these values compares strings, not points in time.
     */
    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIfQuick() {
        return this.IfQuick;
    }

    public void setIfQuick(String IfQuick) {
        this.IfQuick = IfQuick;
    }

    public String getFinalStationName() {
        return this.FinalStationName;
    }

    public void setFinalStationName(String FinalStationName) {
        this.FinalStationName = FinalStationName;
    }

    public String getEndCityID() {
        return this.EndCityID;
    }

    public void setEndCityID(String EndCityID) {
        this.EndCityID = EndCityID;
    }

    public String getEndCity() {
        return this.EndCity;
    }

    public void setEndCity(String EndCity) {
        this.EndCity = EndCity;
    }

    public String getConsignerName() {
        return this.ConsignerName;
    }

    public void setConsignerName(String ConsignerName) {
        this.ConsignerName = ConsignerName;
    }

    public String getConsignerMPhone() {
        return this.ConsignerMPhone;
    }

    public void setConsignerMPhone(String ConsignerMPhone) {
        this.ConsignerMPhone = ConsignerMPhone;
    }

    /**
     * Returns 0 when no province was set, the same value as an explicit 0, because the field is a
     * primitive int.
     */
    public int getConsignerProvinceID() {
        return this.ConsignerProvinceID;
    }

    public void setConsignerProvinceID(int ConsignerProvinceID) {
        this.ConsignerProvinceID = ConsignerProvinceID;
    }

    public int getConsignerCityID() {
        return this.ConsignerCityID;
    }

    public void setConsignerCityID(int ConsignerCityID) {
        this.ConsignerCityID = ConsignerCityID;
    }

    public String getConsignerProvinceName() {
        return this.ConsignerProvinceName;
    }

    public void setConsignerProvinceName(String ConsignerProvinceName) {
        this.ConsignerProvinceName = ConsignerProvinceName;
    }

    public String getConsignerCityName() {
        return this.ConsignerCityName;
    }

    public void setConsignerCityName(String ConsignerCityName) {
        this.ConsignerCityName = ConsignerCityName;
    }

    public int getConsignerCountyID() {
        return this.ConsignerCountyID;
    }

    public void setConsignerCountyID(int ConsignerCountyID) {
        this.ConsignerCountyID = ConsignerCountyID;
    }

    public String getConsignerCountyName() {
        return this.ConsignerCountyName;
    }

    public void setConsignerCountyName(String ConsignerCountyName) {
        this.ConsignerCountyName = ConsignerCountyName;
    }

    public String getConsignerCounTownName() {
        return this.ConsignerCounTownName;
    }

    public void setConsignerCounTownName(String ConsignerCounTownName) {
        this.ConsignerCounTownName = ConsignerCounTownName;
    }

    public String getConsigneeName() {
        return this.ConsigneeName;
    }

    public void setConsigneeName(String ConsigneeName) {
        this.ConsigneeName = ConsigneeName;
    }

    public String getConsigneeMPhone() {
        return this.ConsigneeMPhone;
    }

    public void setConsigneeMPhone(String ConsigneeMPhone) {
        this.ConsigneeMPhone = ConsigneeMPhone;
    }

    public int getConsigneeProvinceID() {
        return this.ConsigneeProvinceID;
    }

    public void setConsigneeProvinceID(int ConsigneeProvinceID) {
        this.ConsigneeProvinceID = ConsigneeProvinceID;
    }

    public String getConsigneeProvinceName() {
        return this.ConsigneeProvinceName;
    }

    public void setConsigneeProvinceName(String ConsigneeProvinceName) {
        this.ConsigneeProvinceName = ConsigneeProvinceName;
    }

    public int getConsigneeCityID() {
        return this.ConsigneeCityID;
    }

    public void setConsigneeCityID(int ConsigneeCityID) {
        this.ConsigneeCityID = ConsigneeCityID;
    }

    public int getConsigneeCountyID() {
        return this.ConsigneeCountyID;
    }

    public void setConsigneeCountyID(int ConsigneeCountyID) {
        this.ConsigneeCountyID = ConsigneeCountyID;
    }

    public String getConsigneeCountyName() {
        return this.ConsigneeCountyName;
    }

    public void setConsigneeCountyName(String ConsigneeCountyName) {
        this.ConsigneeCountyName = ConsigneeCountyName;
    }

    /**
     * Returns the consignee town identifier as a String, unlike the int county and city
     * identifiers beside it. It is null until set.
     */
    public String getConsigneeCounTownID() {
        return this.ConsigneeCounTownID;
    }

    public void setConsigneeCounTownID(String ConsigneeCounTownID) {
        this.ConsigneeCounTownID = ConsigneeCounTownID;
    }

    public String getConsigneeCounTownName() {
        return this.ConsigneeCounTownName;
    }

    public void setConsigneeCounTownName(String ConsigneeCounTownName) {
        this.ConsigneeCounTownName = ConsigneeCounTownName;
    }

    public String getGoodsName() {
        return this.GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getGoodsCategory() {
        return this.GoodsCategory;
    }

    public void setGoodsCategory(String GoodsCategory) {
        this.GoodsCategory = GoodsCategory;
    }

    /**
     * Returns the stored text, for example "3" or an empty string, never a parsed count.
     */
    public String getGoodsCount() {
        return this.GoodsCount;
    }

    public void setGoodsCount(String GoodsCount) {
        this.GoodsCount = GoodsCount;
    }

    public String getGoodsWeight() {
        return this.GoodsWeight;
    }

    public void setGoodsWeight(String GoodsWeight) {
        this.GoodsWeight = GoodsWeight;
    }

    public String getGoodsBulk() {
        return this.GoodsBulk;
    }

    public void setGoodsBulk(String GoodsBulk) {
        this.GoodsBulk = GoodsBulk;
    }

    public String getIfSend() {
        return this.IfSend;
    }

    public void setIfSend(String IfSend) {
        this.IfSend = IfSend;
    }

    /**
     * IfHuiZhi is an int. HuiZhiYaoQiu is a separate String and is not cleared or checked when
     * this value changes.
     */
    public int getIfHuiZhi() {
        return this.IfHuiZhi;
    }

    public void setIfHuiZhi(int IfHuiZhi) {
        this.IfHuiZhi = IfHuiZhi;
    }

    public String getHuiZhiYaoQiu() {
        return this.HuiZhiYaoQiu;
    }

    public void setHuiZhiYaoQiu(String HuiZhiYaoQiu) {
        this.HuiZhiYaoQiu = HuiZhiYaoQiu;
    }

    public String getInsteadExpense() {
        return this.InsteadExpense;
    }

    public void setInsteadExpense(String InsteadExpense) {
        this.InsteadExpense = InsteadExpense;
    }

    public String getReceGoodsPay() {
        return this.ReceGoodsPay;
    }

    public void setReceGoodsPay(String ReceGoodsPay) {
        this.ReceGoodsPay = ReceGoodsPay;
    }

    public String getPayType() {
        return this.PayType;
    }

    public void setPayType(String PayType) {
        this.PayType = PayType;
    }

    public String getConsignerID() {
        return this.ConsignerID;
    }

    public void setConsignerID(String ConsignerID) {
        this.ConsignerID = ConsignerID;
    }

    public String getConsigneeID() {
        return this.ConsigneeID;
    }

    public void setConsigneeID(String ConsigneeID) {
        this.ConsigneeID = ConsigneeID;
    }

    public String getConsignerAddress() {
        return this.ConsignerAddress;
    }

    public void setConsignerAddress(String ConsignerAddress) {
        this.ConsignerAddress = ConsignerAddress;
    }

    public String getConsigneeAddress() {
        return this.ConsigneeAddress;
    }

    public void setConsigneeAddress(String ConsigneeAddress) {
        this.ConsigneeAddress = ConsigneeAddress;
    }

    public String getConsignType() {
        return this.ConsignType;
    }

    public void setConsignType(String ConsignType) {
        this.ConsignType = ConsignType;
    }

    public String getConsignCode() {
        return this.ConsignCode;
    }

    public void setConsignCode(String ConsignCode) {
        this.ConsignCode = ConsignCode;
    }

    public String getEndStationName() {
        return this.EndStationName;
    }

    public void setEndStationName(String EndStationName) {
        this.EndStationName = EndStationName;
    }

    public String getEndStationID() {
        return this.EndStationID;
    }

    public void setEndStationID(String EndStationID) {
        this.EndStationID = EndStationID;
    }

    public String getDeclaredExpense() {
        return this.DeclaredExpense;
    }

    public void setDeclaredExpense(String DeclaredExpense) {
        this.DeclaredExpense = DeclaredExpense;
    }

    /**
     * IfSendMessage is read and written as an int. DuanXiMoney is a separate String amount, and
     * the class enforces no link between the two.
     */
    public int getIfSendMessage() {
        return this.IfSendMessage;
    }

    public void setIfSendMessage(int IfSendMessage) {
        this.IfSendMessage = IfSendMessage;
    }

    public String getNoteCase() {
        return this.NoteCase;
    }

    public void setNoteCase(String NoteCase) {
        this.NoteCase = NoteCase;
    }

    public String getTeShuWuPin() {
        return this.TeShuWuPin;
    }

    public void setTeShuWuPin(String TeShuWuPin) {
        this.TeShuWuPin = TeShuWuPin;
    }

    /**
     * Returns the stored total, not a sum of the component amounts, so it can differ from them.
     */
    public String getSumExpense() {
        return this.SumExpense;
    }

    /**
     * Accepts any text, including null, without comparing it to TransportExpense or the other
     * amounts.
     */
    public void setSumExpense(String SumExpense) {
        this.SumExpense = SumExpense;
    }

    public String getConsigneeCityName() {
        return this.ConsigneeCityName;
    }

    public void setConsigneeCityName(String ConsigneeCityName) {
        this.ConsigneeCityName = ConsigneeCityName;
    }

    public String getTransportExpense() {
        return this.TransportExpense;
    }

    public void setTransportExpense(String TransportExpense) {
        this.TransportExpense = TransportExpense;
    }

    public String getGetGoodsMoney() {
        return this.GetGoodsMoney;
    }

    public void setGetGoodsMoney(String GetGoodsMoney) {
        this.GetGoodsMoney = GetGoodsMoney;
    }

    public String getHuiDanMoney() {
        return this.HuiDanMoney;
    }

    public void setHuiDanMoney(String HuiDanMoney) {
        this.HuiDanMoney = HuiDanMoney;
    }

    public String getOtherMoney() {
        return this.OtherMoney;
    }

    public void setOtherMoney(String OtherMoney) {
        this.OtherMoney = OtherMoney;
    }

    public String getSendExpe() {
        return this.SendExpe;
    }

    public void setSendExpe(String SendExpe) {
        this.SendExpe = SendExpe;
    }

    public String getStorage() {
        return this.Storage;
    }

    public void setStorage(String Storage) {
        this.Storage = Storage;
    }

    public String getDuanXiMoney() {
        return this.DuanXiMoney;
    }

    public void setDuanXiMoney(String DuanXiMoney) {
        this.DuanXiMoney = DuanXiMoney;
    }

    public String getStartStationID() {
        return this.StartStationID;
    }

    public void setStartStationID(String StartStationID) {
        this.StartStationID = StartStationID;
    }

    public String getStartStationName() {
        return this.StartStationName;
    }

    public void setStartStationName(String StartStationName) {
        this.StartStationName = StartStationName;
    }

    public String getAuthor() {
        return this.Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getIfVirtualNumber() {
        return this.IfVirtualNumber;
    }

    public void setIfVirtualNumber(String IfVirtualNumber) {
        this.IfVirtualNumber = IfVirtualNumber;
    }

    public String getIfJoin() {
        return this.IfJoin;
    }

    public void setIfJoin(String IfJoin) {
        this.IfJoin = IfJoin;
    }

    public String getWeiTuoCode() {
        return this.WeiTuoCode;
    }

    public void setWeiTuoCode(String WeiTuoCode) {
        this.WeiTuoCode = WeiTuoCode;
    }

    public String getFinalStationID() {
        return this.FinalStationID;
    }

    public void setFinalStationID(String FinalStationID) {
        this.FinalStationID = FinalStationID;
    }

    /**
     * The property seen by bean tools is ischeck, taken from this accessor's name after the get
     * prefix.
     */
    public String getIscheck() {
        return this.ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getIfReturnBillID() {
        return this.IfReturnBillID;
    }

    public void setIfReturnBillID(String IfReturnBillID) {
        this.IfReturnBillID = IfReturnBillID;
    }

    public String getIfDaoFuID() {
        return this.IfDaoFuID;
    }

    public void setIfDaoFuID(String IfDaoFuID) {
        this.IfDaoFuID = IfDaoFuID;
    }

    /**
     * From here on, the accessors refer to fields without this. Each setter's parameter starts in
     * lowercase and so differs from the capitalised field name.
     */
    public String getConsignerPhone() {
        return ConsignerPhone;
    }

    /**
     * The bare name on the left resolves to the field only because the parameter is spelled
     * consignerPhone. Renaming the parameter to ConsignerPhone would make it shadow the field,
     * turning this into a self-assignment that leaves the field unchanged.
     */
    public void setConsignerPhone(String consignerPhone) {
        ConsignerPhone = consignerPhone;
    }

    public String getConsigneePhone() {
        return ConsigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        ConsigneePhone = consigneePhone;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    /**
     * Same rule as setConsignerPhone: the field is reached without this only while the parameter
     * name starts in lowercase.
     */
    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public String getProductAttrName() {
        return ProductAttrName;
    }

    /**
     * The assignment relies on productAttrName and ProductAttrName differing in case.
     */
    public void setProductAttrName(String productAttrName) {
        ProductAttrName = productAttrName;
    }

    public String getGisCode() {
        return GisCode;
    }

    /**
     * The assignment relies on gisCode and GisCode differing in case; a matching parameter name
     * would leave the field unchanged.
     */
    public void setGisCode(String gisCode) {
        GisCode = gisCode;
    }

    public String getPaiSongStationName() {
        return PaiSongStationName;
    }

    /**
     * The assignment relies on paiSongStationName and PaiSongStationName differing in case.
     */
    public void setPaiSongStationName(String paiSongStationName) {
        PaiSongStationName = paiSongStationName;
    }

    public String getRoutingStationName() {
        return RoutingStationName;
    }

    /**
     * The assignment relies on routingStationName and RoutingStationName differing in case.
     */
    public void setRoutingStationName(String routingStationName) {
        RoutingStationName = routingStationName;
    }

    /**
     * The field ends in a lowercase "d", unlike the ID suffix on most fields. Bean tools see this
     * property as routingStationId, while getEndStationID maps to endStationID.
     */
    public String getRoutingStationId() {
        return RoutingStationId;
    }

    /**
     * Stores the value as given, including null. Like the other setters, it does not touch
     * RoutingStationName, so the identifier and the name can be set to values that do not match.
     */
    public void setRoutingStationId(String routingStationId) {
        RoutingStationId = routingStationId;
    }
}
