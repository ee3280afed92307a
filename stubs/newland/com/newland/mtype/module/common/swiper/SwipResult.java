// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.module.common.swiper;

public class SwipResult {
    private final Account account;
    private final byte[] secondTrackData;

    public SwipResult(Account account, byte[] secondTrackData) {
        this.account = account;
        this.secondTrackData = secondTrackData;
    }

    public Account getAccount() {
        return account;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public static class Account {
        private final String acctNo;
        private final String acctHashId;

        public Account(String acctNo, String acctHashId) {
            this.acctNo = acctNo;
            this.acctHashId = acctHashId;
        }

        public String getAcctNo() {
            return acctNo;
        }

        public String getAcctHashId() {
            return acctHashId;
        }
    }
}
