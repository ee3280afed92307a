package com.bridanex.ztfbos.entering

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.extended.AccountMessage

/** [EnteringAty] [requestAccountManage] */
class AccountManageTypeToken : TypeToken<List<AccountMessage>>()
