/*
 * Gson type token for parsing a JSON array into List<RouterData>.
 */
package com.bridanex.ztfbos.repentrust

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.extended.RouterData

class RouteFragmentSearchRouteTypeToken : TypeToken<List<RouterData>>()
