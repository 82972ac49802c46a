package com.zenretix.sdk

/**
 * Build settings of the SDK library module: API request logging, off in release builds.
 */
object BuildConfig {
    const val PRINT_API_LOG = false
    const val INCLUDE_API_LOG_RESPONSE = false
    const val PRINT_API_LARGE_LOG = false
}
