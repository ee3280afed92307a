/*
 * Callbacks for a dictionary lookup: success gets the item maps and the request id, failure gets a
 * message.
 */
package com.bridanex.ztfbos.control;

import java.util.List;
import java.util.Map;

public interface DicByCodeDicObserver {
    /**
     * 获取成功回调
     * [{"ItemID":"0","ItemValue":"浙江省"},{"ItemID":"0","ItemValue":"上海"},{"ItemID":"0","ItemValue":"北京"},{"ItemID":"0","ItemValue":"anhui"}]
     */
    void onDicByCodeDicSuccess(List<Map<String, String>> objs, String requestId);

    /**
     * 获取失败回调
     *
     * @param erro
     */
    void onDicByCodeDicFailed(String erro);
}
