/*
 * Declares BTAppDeepLinkModule as an empty class with no members.
 */
package com.zenretix.zenretix.lib.deeplink

class BTAppDeepLinkModule
