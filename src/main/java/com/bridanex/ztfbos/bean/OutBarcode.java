package com.bridanex.ztfbos.bean;

/**
 * 封车号的条码实体类
 */

public class OutBarcode {
}
