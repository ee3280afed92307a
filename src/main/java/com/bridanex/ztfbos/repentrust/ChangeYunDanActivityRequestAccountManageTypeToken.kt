/*
 * Gson type token for parsing a JSON array into List<AccountMessage>.
 */
package com.bridanex.ztfbos.repentrust

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.extended.AccountMessage

class ChangeYunDanActivityRequestAccountManageTypeToken : TypeToken<List<AccountMessage>>()
