/*
 * Holds PlanRouter and RealRouter strings, which Gson binds to those JSON keys.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

data class RouterData(@SerializedName("PlanRouter") val planRouter: String, @SerializedName("RealRouter") val realRouter: String)
