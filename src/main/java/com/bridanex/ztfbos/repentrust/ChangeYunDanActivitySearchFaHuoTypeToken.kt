/*
 * Gson type token for parsing a JSON array into List<ConsignerData>.
 */
package com.bridanex.ztfbos.repentrust

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.extended.ConsignerData

class ChangeYunDanActivitySearchFaHuoTypeToken : TypeToken<List<ConsignerData>>()
