package com.bridanex.ztfbos.entering

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.extended.ConsigneeData

/** [EnteringAty] [searchShouHuo] */
class SearchShouHuoTypeToken : TypeToken<List<ConsigneeData>>()
