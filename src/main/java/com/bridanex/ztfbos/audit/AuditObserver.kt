/*
 * Callbacks for two audit operations: list success passes a result entity, and each failure passes
 * a message.
 */
package com.bridanex.ztfbos.audit

import com.bridanex.ztfbos.audit.bean.AuditListResultEntity

interface AuditObserver {
    fun onGetAuditSuccess(resultEntity: AuditListResultEntity)
    fun onGetAuditFailed(s: String)
    fun onGetAuditDoSuccess()
    fun onGetAuditDoFailed(s: String)

}
