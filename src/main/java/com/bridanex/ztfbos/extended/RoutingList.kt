/*
 * Gives a named list type whose elements are RoutingListItem values.
 */
package com.bridanex.ztfbos.extended

import java.util.ArrayList

class RoutingList : ArrayList<RoutingListItem>()
