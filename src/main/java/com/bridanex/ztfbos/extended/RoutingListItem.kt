/*
 * Holds a Code, a Name and a list of Node values.
 */
package com.bridanex.ztfbos.extended

data class RoutingListItem(val Code: String, val Name: String, val Nodes: List<Node>)
