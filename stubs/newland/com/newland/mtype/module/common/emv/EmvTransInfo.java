// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.List;

public class EmvTransInfo {
    private String cardNo;
    private String cardSequenceNumber;
    private byte[] track2;
    private BigDecimal amount;
    private int executeRslt;

    /** The stand-in's test card (not a real account). */
    static EmvTransInfo testCard(BigDecimal amount) {
        EmvTransInfo info = new EmvTransInfo();
        info.cardNo = "6200000000000000018";
        info.cardSequenceNumber = "1";
        info.track2 = ISOUtils.hex2byte("6200000000000000018D30122010000000000F");
        info.amount = amount;
        return info;
    }

    /** Packs the asked tags; the amount tag 9F02 carries the amount, the others a zero byte. */
    public TLVPackage setExternalInfoPackage(List tags) {
        TLVPackage tlv = new TLVPackage();
        for (Object tag : tags) {
            int t = (Integer) tag;
            if (t == 0x9f02 && amount != null) {
                String fen = amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
                tlv.append(t, ISOUtils.hex2byte(String.format("%12s", fen).replace(' ', '0')));
            } else {
                tlv.append(t, new byte[]{0});
            }
        }
        return tlv;
    }

    public byte[] getTrack_2_eqv_data() {
        return track2;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public int getExecuteRslt() {
        return executeRslt;
    }
}
