/*
 * Kinds of contact method, made Serializable. Each constant's toString returns a snake_case string
 * rather than the constant name.
 */
package com.zenretix.sdk.api.users

import java.io.Serializable

enum class BTContactMethodType : Serializable {
    EmailAddress(){
        override fun toString(): String {
            return "email_address"
        }
    },
    PhoneNumber(){
        override fun toString(): String {
            return "phone_number"
        }
    }
}
