package com.bridanex.ztfbos.repentrust

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.extended.ConsigneeData

/**
 * Subclass keeps the List<ConsigneeData> element type so Gson can build the typed list.
 */
class ChangeYunDanActivitySearchShouHuoTypeToken : TypeToken<List<ConsigneeData>>()
