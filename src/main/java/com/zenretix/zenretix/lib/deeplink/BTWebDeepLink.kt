/*
 * Defines BTWebDeepLink, an annotation kept at runtime that holds any number of strings.
 */
package com.zenretix.zenretix.lib.deeplink

@Retention(AnnotationRetention.RUNTIME)
annotation class BTWebDeepLink(
    vararg val value: String
)
