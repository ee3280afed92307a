package com.bridanex.ztfbos.extended

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory

/**
 * Shared Gson instance with NullStringToEmptyAdapterFactory registered, so callers parsing through
 * it all use that factory.
 */
val gson: Gson = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()

/**
 * Same instance as gson, for the callers that ask for it as a function.
 */
@JvmName("sharedGson")
fun getGson(): Gson = gson
