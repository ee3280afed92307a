package com.bridanex.ztfbos.util.constant;

/**
 * 全局常量：广播动作、请求码/结果码，以及后台上传线程共用的状态标志（0空闲，1进行中）
 */
public class Constant {

    /** 未上传数据有变化，各界面重新统计 */
    public static final String NOUPLOAD = "com.bridanex.ztfbos.NOUPLOAD";
    /** 拦截数据更新服务的广播 */
    public static final String SERVICE = "com.bridanex.ztfbos.SERVICE";
    /** 签收界面的请求签收广播 */
    public static final String QSQQCS = "com.bridanex.ztfbos.QSQQCS";

    /** 扫描界面返回结果码 */
    public static final int SCANRESULT_OK = 0x10;
    /** 草稿箱请求码 */
    public static final int ENTERING_OK = 0x11;
    /** 选择站点请求码 */
    public static final int STATION_OK = 0x12;

    /** 扫描数据上传状态 */
    public static int MyState = 0;
    /** 签收图片上传状态 */
    public static int MyPicState = 0;
    /** 出库数据上传状态 */
    public static int Mysend = 0;
    /** 拦截数据更新服务的锁 */
    public static int SERVICElock = 0;
    /** 签收回填标志 */
    public static int HTgb = 0;
}
