// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.module.common.emv;

public class CAPublicKey {
    public CAPublicKey(int rid, int index, int hash, byte[] module, byte[] exponent, byte[] checksum, String expirationDate) {
    }
}
