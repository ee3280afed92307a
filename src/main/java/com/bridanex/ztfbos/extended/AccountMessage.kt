/*
 * Holds one account's bank details; its text form is Account and BankCard joined by a space.
 */
package com.bridanex.ztfbos.extended

data class AccountMessage(
    val Account: String,
    val BankCard: String,
    val OpeningBank: String,
    val PhoneNum: String,
    val IsDefault: Int
) {

    override fun toString(): String {
        return "$Account $BankCard"
    }

}
