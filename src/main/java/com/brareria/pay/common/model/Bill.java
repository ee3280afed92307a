/*
 * Holds one card transaction record together with query filters and paging values, all kept as
 * unparsed strings or primitives. Most members are plain accessors. getType and getConsumeType are
 * the exceptions: the first turns a missing type into an empty string, and the second maps the
 * type code and the consume status to a display label. toString reads the raw fields, so it shows
 * null where getType would give an empty string. No field is validated or parsed, so dates, times
 * and money amounts come back exactly as they were set.
 */
package com.brareria.pay.common.model;

public class Bill {
    /**
     * A primitive long, so a record whose id was never set reads as 0 rather than null.
     */
    private long transactionrecordid;//流水号
    private String cardno;//卡号
    private String processingcode;//处理码
    /**
     * Money is kept as text; this class does no arithmetic or format check on it.
     */
    private String money;//金额
    private String batchno;//批次号
    /**
     * Time and date are separate strings and are never combined or parsed here.
     */
    private String localcurtime;//时间
    private String localcurdate;//日期
    private String expirationdate;//卡到期日期
    private String settlementdate;//清算日期
    private String cardsequencenumber;//卡序列号
    private String conditionmode;//服务点条件码
    private String identificationcode;//服务点输入方式码
    private String secondtrackdata;//二磁道数据
    private String referencenumber;//检索参考号
    private String identificationresponse;//授权标识应答码
    private String responsecode;//应答码
    private String treminalnumber;//终端号
    private String businessnumber;//商户号
    private String dataprivate;//附加数据-私有节点
    private String currencycode;//货币代码
    private String icdata;//IC卡数据
    private String detailinquiring;//明细查询
    private String serviceinformation;//用户信息
    private String reservedprivate;//保留私有
    private String messageauthenticationcode;//报文鉴别码

    /**
     * The code read by getConsumeType: "0" and "1" are purchases, "2" is a revocation, "3" is a
     * return, and any other value gives an empty label.
     */
    private String type;
    private String relationnumber;
    /**
     * Only the exact text 已撤销 (revoked) changes the label, and only when type is "0" or "1".
     */
    private String consumestatu;
    private String staffid;
    private String consumetime;
    /**
     * Both bounds of the query range are raw strings; nothing here checks that the begin time
     * comes before the end time.
     */
    private String beginconsumetime;
    private String endconsumetime;
    private String membername;
    private String businessname;

    private String url;

    /**
     * Paging values default to 0 when unset; this class sets no defaults or bounds of its own.
     */
    private int pagesize;
    private int pagenum;
    /**
     * An int flag that reads as 0 until it is set.
     */
    private int reset;//签到/签退标记


    /**
     * The payment method name and id are set independently; nothing here keeps them consistent
     * with each other.
     */
    private String paymenttypename;
    private int paymenttypeid;


    public String getPaymenttypename() {
        return paymenttypename;
    }

    public void setPaymenttypename(String paymenttypename) {
        this.paymenttypename = paymenttypename;
    }

    public int getPaymenttypeid() {
        return paymenttypeid;
    }

    public void setPaymenttypeid(int paymenttypeid) {
        this.paymenttypeid = paymenttypeid;
    }

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public long getTransactionrecordid() {
        return transactionrecordid;
    }

    public void setTransactionrecordid(long transactionrecordid) {
        this.transactionrecordid = transactionrecordid;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getProcessingcode() {
        return processingcode;
    }

    public void setProcessingcode(String processingcode) {
        this.processingcode = processingcode;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBatchno() {
        return batchno;
    }

    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    public String getLocalcurtime() {
        return localcurtime;
    }

    public void setLocalcurtime(String localcurtime) {
        this.localcurtime = localcurtime;
    }

    public String getLocalcurdate() {
        return localcurdate;
    }

    public void setLocalcurdate(String localcurdate) {
        this.localcurdate = localcurdate;
    }

    public String getExpirationdate() {
        return expirationdate;
    }

    public void setExpirationdate(String expirationdate) {
        this.expirationdate = expirationdate;
    }

    public String getSettlementdate() {
        return settlementdate;
    }

    public void setSettlementdate(String settlementdate) {
        this.settlementdate = settlementdate;
    }

    public String getCardsequencenumber() {
        return cardsequencenumber;
    }

    public void setCardsequencenumber(String cardsequencenumber) {
        this.cardsequencenumber = cardsequencenumber;
    }

    public String getConditionmode() {
        return conditionmode;
    }

    public void setConditionmode(String conditionmode) {
        this.conditionmode = conditionmode;
    }

    public String getIdentificationcode() {
        return identificationcode;
    }

    public void setIdentificationcode(String identificationcode) {
        this.identificationcode = identificationcode;
    }

    public String getSecondtrackdata() {
        return secondtrackdata;
    }

    public void setSecondtrackdata(String secondtrackdata) {
        this.secondtrackdata = secondtrackdata;
    }

    public String getReferencenumber() {
        return referencenumber;
    }

    public void setReferencenumber(String referencenumber) {
        this.referencenumber = referencenumber;
    }

    public String getIdentificationresponse() {
        return identificationresponse;
    }

    public void setIdentificationresponse(String identificationresponse) {
        this.identificationresponse = identificationresponse;
    }

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getTreminalnumber() {
        return treminalnumber;
    }

    public void setTreminalnumber(String treminalnumber) {
        this.treminalnumber = treminalnumber;
    }

    public String getBusinessnumber() {
        return businessnumber;
    }

    public void setBusinessnumber(String businessnumber) {
        this.businessnumber = businessnumber;
    }

    public String getDataprivate() {
        return dataprivate;
    }

    public void setDataprivate(String dataprivate) {
        this.dataprivate = dataprivate;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    public String getIcdata() {
        return icdata;
    }

    public void setIcdata(String icdata) {
        this.icdata = icdata;
    }

    public String getDetailinquiring() {
        return detailinquiring;
    }

    public void setDetailinquiring(String detailinquiring) {
        this.detailinquiring = detailinquiring;
    }

    public String getServiceinformation() {
        return serviceinformation;
    }

    public void setServiceinformation(String serviceinformation) {
        this.serviceinformation = serviceinformation;
    }

    public String getReservedprivate() {
        return reservedprivate;
    }

    public void setReservedprivate(String reservedprivate) {
        this.reservedprivate = reservedprivate;
    }

    public String getMessageauthenticationcode() {
        return messageauthenticationcode;
    }

    public void setMessageauthenticationcode(String messageauthenticationcode) {
        this.messageauthenticationcode = messageauthenticationcode;
    }

    /**
     * Returns an empty string instead of null, so callers can compare or concatenate without a
     * null check. setType(null) still stores null, and toString, which reads the field directly,
     * prints it as null.
     */
    public String getType() {
        if (type == null) {
            return "";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRelationnumber() {
        return relationnumber;
    }

    public void setRelationnumber(String relationnumber) {
        this.relationnumber = relationnumber;
    }

    public String getConsumestatu() {
        return consumestatu;
    }

    public void setConsumestatu(String consumestatu) {
        this.consumestatu = consumestatu;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getConsumetime() {
        return consumetime;
    }

    public void setConsumetime(String consumetime) {
        this.consumetime = consumetime;
    }

    public String getBeginconsumetime() {
        return beginconsumetime;
    }

    public void setBeginconsumetime(String beginconsumetime) {
        this.beginconsumetime = beginconsumetime;
    }

    public String getEndconsumetime() {
        return endconsumetime;
    }

    public void setEndconsumetime(String endconsumetime) {
        this.endconsumetime = endconsumetime;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    /**
     * Builds a display label from type and consumestatu. The label starts as an empty string, and
     * that is what comes back for null or any type outside "0" to "3". Example: type "1" with
     * consumestatu 已撤销 gives 撤销; the same type with any other status gives 消费; type "2" gives 撤销
     * whatever the status; type "3" gives 退货.
     */
    public String getConsumeType() {
        String name = "";
        // Reads the field directly with constant-first equals, so a null type falls
        // through to "" just as getType would.
        if ("0".equals(type)) {//消费
            // This is an exact match, so a status with extra spaces or different wording keeps the
            // purchase label.
            if ("已撤销".equals(consumestatu)) {
                name = "撤销";
            }else {
                name = "消费";

            }

        } else if ("1".equals(type)) {//消费
            // This repeats the type "0" branch, so type "0" and type "1" always give the same
            // label.
            if ("已撤销".equals(consumestatu)) {
                name = "撤销";
            }else {
                name = "消费";

            }

        } else if ("2".equals(type)) {//撤单
            // Type 2 is labelled as revoked without consulting consumestatu.
            name = "撤销";
        } else if ("3".equals(type)) {//退货
            // A return gets its own label no matter what the status is.
            name = "退货";
        }
        return name;
    }

    @Override
    public String toString() {
        // Concatenates the raw field values, so unset strings print as null and unset numbers as
        // 0. The type is read from the field, not through getType. businessname does not appear in
        // the output, so a change to it leaves this text unchanged.
        return "Bill{" +
                "transactionrecordid=" + transactionrecordid +
                ", cardno='" + cardno + '\'' +
                ", processingcode='" + processingcode + '\'' +
                ", money='" + money + '\'' +
                ", batchno='" + batchno + '\'' +
                ", localcurtime='" + localcurtime + '\'' +
                ", localcurdate='" + localcurdate + '\'' +
                ", expirationdate='" + expirationdate + '\'' +
                ", settlementdate='" + settlementdate + '\'' +
                ", cardsequencenumber='" + cardsequencenumber + '\'' +
                ", conditionmode='" + conditionmode + '\'' +
                ", identificationcode='" + identificationcode + '\'' +
                ", secondtrackdata='" + secondtrackdata + '\'' +
                ", referencenumber='" + referencenumber + '\'' +
                ", identificationresponse='" + identificationresponse + '\'' +
                ", responsecode='" + responsecode + '\'' +
                ", treminalnumber='" + treminalnumber + '\'' +
                ", businessnumber='" + businessnumber + '\'' +
                ", dataprivate='" + dataprivate + '\'' +
                ", currencycode='" + currencycode + '\'' +
                ", icdata='" + icdata + '\'' +
                ", detailinquiring='" + detailinquiring + '\'' +
                ", serviceinformation='" + serviceinformation + '\'' +
                ", reservedprivate='" + reservedprivate + '\'' +
                ", messageauthenticationcode='" + messageauthenticationcode + '\'' +
                ", type='" + type + '\'' +
                ", relationnumber='" + relationnumber + '\'' +
                ", consumestatu='" + consumestatu + '\'' +
                ", staffid='" + staffid + '\'' +
                ", consumetime='" + consumetime + '\'' +
                ", beginconsumetime='" + beginconsumetime + '\'' +
                ", endconsumetime='" + endconsumetime + '\'' +
                ", membername='" + membername + '\'' +
                ", url='" + url + '\'' +
                ", pagesize=" + pagesize +
                ", pagenum=" + pagenum +
                ", reset=" + reset +
                ", paymenttypename='" + paymenttypename + '\'' +
                ", paymenttypeid=" + paymenttypeid +
                '}';
    }

    /**
     * These accessors are declared after toString; their field is set and read the same way as
     * every other plain field.
     */
    public String getBusinessname() {
        return businessname;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }
}
