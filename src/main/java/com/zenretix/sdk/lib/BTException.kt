/*
 * Exception that carries an optional numeric error code and up to two optional JSON payloads, each
 * set by whichever constructor is used.
 */
package com.zenretix.sdk.lib

import org.json.JSONObject

class BTException : Exception {

    var errorCode: Int? = null
        private set
    var data : JSONObject? = null
        private set
    /**
     * Unlike errorCode and data, this has a public setter, so it can be attached after
     * construction.
     */
    var resultData : JSONObject? = null

    constructor(message: String) : super(message) {}

    constructor(message: String, errorCode: Int?) : super(message) {
        this.errorCode = errorCode
    }

    constructor(message: String, errorCode: Int?, data: JSONObject?) : super(message) {
        this.errorCode = errorCode
        this.data = data
    }

    constructor(message: String, data: JSONObject?, resultData: JSONObject?) : super(message) {
        this.data = data
        this.resultData = resultData
    }

}
