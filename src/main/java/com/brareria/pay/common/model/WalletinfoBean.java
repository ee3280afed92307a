/*
 * Plain serializable data holder for a wallet listing: the outer object keeps a count, two amount
 * strings and a list of rows, each row keeps one wallet's company, bank and flag values, and each
 * row may carry one nested detail object with balances, account data and more flags. There is no
 * logic: every getter returns the field as stored and every setter overwrites it, so nothing
 * checks, converts or keeps fields consistent. Unset numbers read as 0, and unset strings, the
 * list and the detail read as null, so callers reading a partly filled instance must expect both.
 */
package com.brareria.pay.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance walks rows and every nested detail, so the list's runtime
 * class and both nested classes must stay serializable. No serialVersionUID is declared, so the
 * runtime derives one from the class shape, and adding, removing or retyping a field makes earlier
 * serialized copies fail to read back.
 */
public class WalletinfoBean implements Serializable {

    /**
     * total is a separate count, not derived from rows; nothing here makes it equal rows.size(),
     * and it reads 0 when never set.
     */
    private int total;
    /**
     * Amount held as text exactly as supplied; no parsing or rounding happens here, so callers
     * convert it themselves and must handle null. The spelling usable_amoumt is part of the field
     * and accessor names, so a reflective mapper that matches by name relies on it staying as is.
     */
    private String usable_amoumt;
    /**
     * Same text handling as usable_amoumt; nothing here relates the two amounts to each other or
     * to the rows.
     */
    private String sum_amoumt;
    /**
     * setRows keeps the caller's list itself, so later changes to that list show through getRows,
     * and getRows returns null until a list is set.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUsable_amoumt() {
        return usable_amoumt;
    }

    public void setUsable_amoumt(String usable_amoumt) {
        this.usable_amoumt = usable_amoumt;
    }

    public String getSum_amoumt() {
        return sum_amoumt;
    }

    public void setSum_amoumt(String sum_amoumt) {
        this.sum_amoumt = sum_amoumt;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One entry of rows. Being a static nested class, it holds no reference to the outer object
     * and can be built and serialized on its own.
     */
    public static class RowsBean implements Serializable {

        /**
         * walletnum, companyid, hcompanyid, createdby, updateby, createdbyname, createdtime,
         * enableflag and withdrawflag also exist in WalletinfoDetailBean; the two copies are
         * separate fields and no code here keeps them in step.
         */
        private long updateby;
        private long createdby;
        /**
         * Unlike the int flags in this class, autotransferflag is a String, so it is read and
         * written as text and a numeric value must be parsed by the caller.
         */
        private String autotransferflag;
        private String bankname;
        private long companyid;
        private String walletnum;
        private String hcompanyname;
        private long bankwalletid;
        /**
         * withdrawflag, incomeflag and enableflag are plain ints with no allowed range enforced
         * here; an unset flag reads as 0.
         */
        private int withdrawflag;
        private String createdbyname;
        private long hcompanyid;
        /**
         * bankid is text, unlike companyid, hcompanyid and bankwalletid, which are long.
         */
        private String bankid;
        private int incomeflag;
        private String companyname;
        /**
         * createdtime is kept as a raw string; no date parsing or format check happens in this
         * class.
         */
        private String createdtime;
        private int enableflag;
        /**
         * A single nested detail object, not a list; it is null until setWalletinfo_detail is
         * called, so readers of getWalletinfo_detail must check for null before reading balances.
         */
        private WalletinfoDetailBean walletinfo_detail;

        public int getWithdrawflag() {
            return withdrawflag;
        }

        public void setWithdrawflag(int withdrawflag) {
            this.withdrawflag = withdrawflag;
        }

        public long getHcompanyid() {
            return hcompanyid;
        }

        public void setHcompanyid(long hcompanyid) {
            this.hcompanyid = hcompanyid;
        }

        public String getBankid() {
            return bankid;
        }

        public void setBankid(String bankid) {
            this.bankid = bankid;
        }

        public String getBankname() {
            return bankname;
        }

        public void setBankname(String bankname) {
            this.bankname = bankname;
        }

        public String getCreatedbyname() {
            return createdbyname;
        }

        public void setCreatedbyname(String createdbyname) {
            this.createdbyname = createdbyname;
        }

        public int getEnableflag() {
            return enableflag;
        }

        public void setEnableflag(int enableflag) {
            this.enableflag = enableflag;
        }

        public long getCreatedby() {
            return createdby;
        }

        public void setCreatedby(long createdby) {
            this.createdby = createdby;
        }

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public String getAutotransferflag() {
            return autotransferflag;
        }

        public void setAutotransferflag(String autotransferflag) {
            this.autotransferflag = autotransferflag;
        }

        public long getCompanyid() {
            return companyid;
        }

        public void setCompanyid(long companyid) {
            this.companyid = companyid;
        }

        public String getHcompanyname() {
            return hcompanyname;
        }

        public void setHcompanyname(String hcompanyname) {
            this.hcompanyname = hcompanyname;
        }

        public long getUpdateby() {
            return updateby;
        }

        public void setUpdateby(long updateby) {
            this.updateby = updateby;
        }

        public String getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(String createdtime) {
            this.createdtime = createdtime;
        }

        public String getWalletnum() {
            return walletnum;
        }

        public void setWalletnum(String walletnum) {
            this.walletnum = walletnum;
        }

        public long getBankwalletid() {
            return bankwalletid;
        }

        public void setBankwalletid(long bankwalletid) {
            this.bankwalletid = bankwalletid;
        }

        public int getIncomeflag() {
            return incomeflag;
        }

        public void setIncomeflag(int incomeflag) {
            this.incomeflag = incomeflag;
        }

        public WalletinfoDetailBean getWalletinfo_detail() {
            return walletinfo_detail;
        }

        public void setWalletinfo_detail(WalletinfoDetailBean walletinfo_detail) {
            this.walletinfo_detail = walletinfo_detail;
        }

        /**
         * Detail for one wallet, held by a row. Numbers are stored in mixed forms: frozenamount
         * and usablebalance are text, while balance and usablebalance3 are int, and nothing here
         * converts between them or checks that they agree.
         */
        public static class WalletinfoDetailBean implements Serializable {

            private String frozenamount;
            private int state;
            /**
             * pagenum and pagesize are ints carried in the same object as the wallet data; this
             * class does not use them for any paging itself.
             */
            private int pagenum;
            private int paymentflag;
            private String createdbyname;
            private String bankaccount;
            private String accountname;
            private String usablebalance;
            private long updateby;
            private String bankcode;
            private String walletnum;
            private String bank;
            /**
             * balance is an int, so it holds no fraction and is bounded by Integer.MAX_VALUE; a
             * larger value would have to be narrowed before it reaches setBalance.
             */
            private int balance;
            private long walletinfoid;
            private int wallettypeid;
            private int rechargeflag;
            private long hcompanyid;
            private int usablebalance3;
            private long createdby;
            /**
             * lessthanusablebalance is an int kept on its own; no comparison against usablebalance
             * is computed here.
             */
            private int lessthanusablebalance;
            private int transferflag;
            private int cardlevel;
            /**
             * paypwdkey and paypwd are ordinary non-transient String fields, so Java serialization
             * of the bean writes their values along with every other field.
             */
            private String paypwdkey;
            private String createdtime;
            private String updatetime;
            private String paypwd;
            /**
             * amountunittype is a bare int; this class never applies it to balance or to the
             * amount strings.
             */
            private int amountunittype;
            private int pagesize;
            private int enableflag;
            private long companyid;
            private int withdrawflag;
            private int pwdflag;

            public long getHcompanyid() {
                return hcompanyid;
            }

            public void setHcompanyid(long hcompanyid) {
                this.hcompanyid = hcompanyid;
            }

            public int getPagesize() {
                return pagesize;
            }

            public void setPagesize(int pagesize) {
                this.pagesize = pagesize;
            }

            public int getLessthanusablebalance() {
                return lessthanusablebalance;
            }

            public void setLessthanusablebalance(int lessthanusablebalance) {
                this.lessthanusablebalance = lessthanusablebalance;
            }

            public String getBankaccount() {
                return bankaccount;
            }

            public void setBankaccount(String bankaccount) {
                this.bankaccount = bankaccount;
            }

            public String getAccountname() {
                return accountname;
            }

            public void setAccountname(String accountname) {
                this.accountname = accountname;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public String getPaypwd() {
                return paypwd;
            }

            public void setPaypwd(String paypwd) {
                this.paypwd = paypwd;
            }

            public int getRechargeflag() {
                return rechargeflag;
            }

            public void setRechargeflag(int rechargeflag) {
                this.rechargeflag = rechargeflag;
            }

            public int getCardlevel() {
                return cardlevel;
            }

            public void setCardlevel(int cardlevel) {
                this.cardlevel = cardlevel;
            }

            public String getCreatedbyname() {
                return createdbyname;
            }

            public void setCreatedbyname(String createdbyname) {
                this.createdbyname = createdbyname;
            }

            public int getPagenum() {
                return pagenum;
            }

            public void setPagenum(int pagenum) {
                this.pagenum = pagenum;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getEnableflag() {
                return enableflag;
            }

            public void setEnableflag(int enableflag) {
                this.enableflag = enableflag;
            }

            public String getFrozenamount() {
                return frozenamount;
            }

            public void setFrozenamount(String frozenamount) {
                this.frozenamount = frozenamount;
            }

            public int getTransferflag() {
                return transferflag;
            }

            public void setTransferflag(int transferflag) {
                this.transferflag = transferflag;
            }

            public int getWallettypeid() {
                return wallettypeid;
            }

            public void setWallettypeid(int wallettypeid) {
                this.wallettypeid = wallettypeid;
            }

            public int getPaymentflag() {
                return paymentflag;
            }

            public void setPaymentflag(int paymentflag) {
                this.paymentflag = paymentflag;
            }

            public long getCompanyid() {
                return companyid;
            }

            public void setCompanyid(long companyid) {
                this.companyid = companyid;
            }

            public int getBalance() {
                return balance;
            }

            public void setBalance(int balance) {
                this.balance = balance;
            }

            public long getUpdateby() {
                return updateby;
            }

            public void setUpdateby(long updateby) {
                this.updateby = updateby;
            }

            public String getBankcode() {
                return bankcode;
            }

            public void setBankcode(String bankcode) {
                this.bankcode = bankcode;
            }

            public String getPaypwdkey() {
                return paypwdkey;
            }

            public void setPaypwdkey(String paypwdkey) {
                this.paypwdkey = paypwdkey;
            }

            public String getWalletnum() {
                return walletnum;
            }

            public void setWalletnum(String walletnum) {
                this.walletnum = walletnum;
            }

            public String getBank() {
                return bank;
            }

            public void setBank(String bank) {
                this.bank = bank;
            }

            public long getWalletinfoid() {
                return walletinfoid;
            }

            public void setWalletinfoid(long walletinfoid) {
                this.walletinfoid = walletinfoid;
            }

            public int getWithdrawflag() {
                return withdrawflag;
            }

            public void setWithdrawflag(int withdrawflag) {
                this.withdrawflag = withdrawflag;
            }

            public int getPwdflag() {
                return pwdflag;
            }

            public void setPwdflag(int pwdflag) {
                this.pwdflag = pwdflag;
            }

            public long getCreatedby() {
                return createdby;
            }

            public void setCreatedby(long createdby) {
                this.createdby = createdby;
            }

            public int getUsablebalance3() {
                return usablebalance3;
            }

            public void setUsablebalance3(int usablebalance3) {
                this.usablebalance3 = usablebalance3;
            }

            public int getAmountunittype() {
                return amountunittype;
            }

            public void setAmountunittype(int amountunittype) {
                this.amountunittype = amountunittype;
            }

            public String getCreatedtime() {
                return createdtime;
            }

            public void setCreatedtime(String createdtime) {
                this.createdtime = createdtime;
            }

            public String getUsablebalance() {
                return usablebalance;
            }

            /**
             * Stores the text unchanged; an empty or non-numeric string is accepted as is.
             */
            public void setUsablebalance(String usablebalance) {
                this.usablebalance = usablebalance;
            }
        }
    }
}
