/*
 * Serializable holder for a car number and a second string field, VehictoM, with plain getters and
 * setters and no checks on either value.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;

public class CarNo implements Serializable {
    private String carno;
    private String VehictoM;

    public String getCarno() {
        return carno;
    }

    public String getVehictoM() {
        return VehictoM;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public void setVehictoM(String VehictoM) {
        this.VehictoM = VehictoM;
    }

}
