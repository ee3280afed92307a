// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.module.common.emv;

/** Values are kept only; the stand-in reader does not read them. */
public class AIDConfig {
    private byte[] aid;

    public void setAid(byte[] v) { aid = v; }
    public void setAppSelectIndicator(int v) { }
    public void setAppVersionNumberTerminal(byte[] v) { }
    public void setTacDefault(byte[] v) { }
    public void setTacOnLine(byte[] v) { }
    public void setTacDenial(byte[] v) { }
    public void setTerminalFloorLimit(byte[] v) { }
    public void setThresholdValueForBiasedRandomSelection(byte[] v) { }
    public void setMaxTargetPercentageForBiasedRandomSelection(int v) { }
    public void setTargetPercentageForRandomSelection(int v) { }
    public void setDefaultDDOL(byte[] v) { }
    public void setOnLinePinCapability(int v) { }
    public void setEcTransLimit(byte[] v) { }
    public void setNciccOffLineFloorLimit(byte[] v) { }
    public void setNciccTransLimit(byte[] v) { }
    public void setNciccCVMLimit(byte[] v) { }
    public void setEcCapability(int v) { }
    public void setCoreConfigType(int v) { }
}
