/*
 * Callbacks for a station search: row maps with a type on success, or a message.
 */
package com.bridanex.ztfbos.control;

import java.util.List;
import java.util.Map;

public interface StationSearchObserver {
	public void onStationSearchSuccess(List<Map<String, String>> data,String type);
	public void onStationSearchFailed(String msg);
}
