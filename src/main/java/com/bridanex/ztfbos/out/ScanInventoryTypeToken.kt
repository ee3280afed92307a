package com.bridanex.ztfbos.out

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.bean.OutGoodsCompareBean

// Gson 解析 List<OutGoodsCompareBean> 所用的类型
internal class ScanInventoryTypeToken :
    TypeToken<List<OutGoodsCompareBean>>()
