package com.bridanex.ztfbos.entering

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.extended.ConsignerData

/** [EnteringAty] [searchFaHuo] */
class SearchFaHuoTypeToken : TypeToken<List<ConsignerData>>()
