/*
 * Mutable record of one card transaction. It holds card and message data (card number, processing
 * code, amount, track and IC data, reference and response codes), terminal and merchant identity,
 * bookkeeping for a stored consume record (type, related number, status, staff, time) and query
 * filters (time range, page size and page number). Every field is private and reached only through
 * a getter/setter pair that stores or returns the value unchanged, with no validation, parsing or
 * defaults. Until set, the string fields read null and the numeric fields read 0.
 */
package com.brareria.mpos.newland.util;

/**
 * 交易流水实体类
 */
public class Transactionrecord {
    /**
     * Card number is kept as text exactly as set; the setter does no length, digit or checksum
     * check.
     */
    private String cardno;// 必要:卡号
    private String processingcode;// 必要:处理码
    /**
     * Amount is a string, so its format (decimal point, minor units, padding) is whatever the
     * caller writes; nothing in this class parses or compares it.
     */
    private String money;// 必要:金额
    private String detailinquiring;// 必要:明细查询
    private String batchno;// 必要:同步批次号
    /**
     * Local time and date are held in two separate strings; no accessor derives either one from
     * the other or checks that they agree.
     */
    private String localcurtime;// 必要:本地时间
    private String localcurdate;// 必要:本地日期
    private String expirationdate;// 必要:卡有效期
    private String settlementdate;// 必要:清算日期
    /**
     * Marked optional, so it may never be set; the getter then returns null rather than an empty
     * string.
     */
    private String cardsequencenumber;// 非必要:卡序列号
    private String conditionmode;// 必要:条件模式
    private String identificationcode;// 非必要:辨识码
    private String secondtrackdata;// 必要:第二磁道数据
    private String referencenumber;// 必要:参考号
    private String identificationresponse;// 服务器相应的识别码F38本字段由发卡行或其代理机构在同意或确认了持卡人的交易后生成,
                                            // 是发卡行（或其代理机构）对交易的一个应答标识。在确认交易应答、自动冲正和人工冲正中,
                                            // 本字段必须与原交易报文中的字段相同。
    private String responsecode;// 必要:交易请求报文处理结果F39,应答码为消息原因控制码。与原交易请求报文应匹配。
    /**
     * The accessors keep the same spelling, getTreminalnumber and setTreminalnumber, so mapping by
     * field name or by bean property name uses treminalnumber as the key.
     */
    private String treminalnumber;// 必要:终端号,22 置终端类型
    private String businessnumber;// 必要:商户号
    private String dataprivate;// 服务点输入方式码
    private String currencycode;// 货币代码
    private String reservedprivate;// 专用域
    private String serviceinformation;// 服务信息码
    private String messageauthenticationcode;// 报文鉴别码
    /**
     * IC card field data is held as a single string in whatever encoding the caller supplies; it
     * is not split into tags or decoded here.
     */
    private String icdata;// IC卡数据域55
    private String type;// 交易类型
    private String relationnumber;// 关联交易号
    /**
     * Status is free text; the class accepts any value, including null, and enforces no fixed set
     * of states.
     */
    private String consumestatu;// 状态
    private String staffid;// 核销员工id
    private String consumetime;// 核销时间
    /**
     * Begin and end times bound a query range; nothing checks that both are set or that the begin
     * is not after the end.
     */
    private String beginconsumetime;// 起始时间
    private String endconsumetime;// 截止时间
    private String businessname;// 商户名
    /**
     * Primitive long, so a record whose id was never set reads 0, not null, and a caller cannot
     * tell that apart from a real id of 0.
     */
    private long transactionrecordid;// 该笔交易id，用于消费或撤销接口返回后通知消费记录
    /**
     * Paging values are plain ints with no bounds check; if never set, both read 0, and zero or
     * negative values are stored as given.
     */
    private int pagesize;// 每页显示条数
    private int pagenum;// 页数

    /**
     * Int flag that defaults to 0; this class neither defines nor checks which values it may take.
     */
    private int reset;// 冲正使用

    /**
     * Like every accessor below, this only writes or reads its one field, so the order of calls
     * does not matter and a later set overwrites an earlier one.
     */
    public void setTransactionrecordid(long transactionrecordid) {
        this.transactionrecordid = transactionrecordid;
    }

    public long getTransactionrecordid() {
        return transactionrecordid;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardno() {
        return cardno;
    }

    public void setProcessingcode(String processingcode) {
        this.processingcode = processingcode;
    }

    public String getProcessingcode() {
        return processingcode;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    public String getBatchno() {
        return batchno;
    }

    public void setLocalcurtime(String localcurtime) {
        this.localcurtime = localcurtime;
    }

    public String getLocalcurtime() {
        return localcurtime;
    }

    public void setLocalcurdate(String localcurdate) {
        this.localcurdate = localcurdate;
    }

    public String getLocalcurdate() {
        return localcurdate;
    }

    public void setExpirationdate(String expirationdate) {
        this.expirationdate = expirationdate;
    }

    public String getExpirationdate() {
        return expirationdate;
    }

    public void setSettlementdate(String settlementdate) {
        this.settlementdate = settlementdate;
    }

    public String getSettlementdate() {
        return settlementdate;
    }

    public void setCardsequencenumber(String cardsequencenumber) {
        this.cardsequencenumber = cardsequencenumber;
    }

    public String getCardsequencenumber() {
        return cardsequencenumber;
    }

    public void setConditionmode(String conditionmode) {
        this.conditionmode = conditionmode;
    }

    public String getConditionmode() {
        return conditionmode;
    }

    public void setIdentificationcode(String identificationcode) {
        this.identificationcode = identificationcode;
    }

    public String getIdentificationcode() {
        return identificationcode;
    }

    public void setSecondtrackdata(String secondtrackdata) {
        this.secondtrackdata = secondtrackdata;
    }

    public String getSecondtrackdata() {
        return secondtrackdata;
    }

    public void setReferencenumber(String referencenumber) {
        this.referencenumber = referencenumber;
    }

    public String getReferencenumber() {
        return referencenumber;
    }

    public void setIdentificationresponse(String identificationresponse) {
        this.identificationresponse = identificationresponse;
    }

    public String getIdentificationresponse() {
        return identificationresponse;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getResponsecode() {
        return responsecode;
    }

    public void setTreminalnumber(String treminalnumber) {
        this.treminalnumber = treminalnumber;
    }

    public String getTreminalnumber() {
        return treminalnumber;
    }

    public void setBusinessnumber(String businessnumber) {
        this.businessnumber = businessnumber;
    }

    public String getBusinessnumber() {
        return businessnumber;
    }

    public void setDataprivate(String dataprivate) {
        this.dataprivate = dataprivate;
    }

    public String getDataprivate() {
        return dataprivate;
    }

    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public void setIcdata(String icdata) {
        this.icdata = icdata;
    }

    public String getIcdata() {
        return icdata;
    }

    public void setDetailinquiring(String detailinquiring) {
        this.detailinquiring = detailinquiring;
    }

    public String getDetailinquiring() {
        return detailinquiring;
    }

    public void setServiceinformation(String serviceinformation) {
        this.serviceinformation = serviceinformation;
    }

    public String getServiceinformation() {
        return serviceinformation;
    }

    public void setReservedprivate(String reservedprivate) {
        this.reservedprivate = reservedprivate;
    }

    public String getReservedprivate() {
        return reservedprivate;
    }

    public void setMessageauthenticationcode(String messageauthenticationcode) {
        this.messageauthenticationcode = messageauthenticationcode;
    }

    public String getMessageauthenticationcode() {
        return messageauthenticationcode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setRelationnumber(String relationnumber) {
        this.relationnumber = relationnumber;
    }

    public String getRelationnumber() {
        return relationnumber;
    }

    public void setConsumestatu(String consumestatu) {
        this.consumestatu = consumestatu;
    }

    public String getConsumestatu() {
        return consumestatu;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setConsumetime(String consumetime) {
        this.consumetime = consumetime;
    }

    public String getConsumetime() {
        return consumetime;
    }

    public void setBeginconsumetime(String beginconsumetime) {
        this.beginconsumetime = beginconsumetime;
    }

    public String getBeginconsumetime() {
        return beginconsumetime;
    }

    public void setEndconsumetime(String endconsumetime) {
        this.endconsumetime = endconsumetime;
    }

    public String getEndconsumetime() {
        return endconsumetime;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }

    public String getBusinessname() {
        return businessname;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public int getPagenum() {
        return pagenum;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }
}
