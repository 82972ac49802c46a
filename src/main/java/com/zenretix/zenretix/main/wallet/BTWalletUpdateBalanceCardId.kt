/*
 * Realm-persisted object that wraps a single card id string in value.
 */
package com.zenretix.zenretix.main.wallet

import io.realm.RealmObject

open class BTWalletUpdateBalanceCardId: RealmObject() {

    var value = ""
        set(value) {field = value}
        get() = field

}
