/*
 * Named list of label print items, usable as a Gson target type.
 */
package com.bridanex.ztfbos.extended

class UpdateLabelPrintData : ArrayList<UpdateLabelPrintDataItem>()
