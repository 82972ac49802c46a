/*
 * Adapts one module registry to the deep link library's base delegate, which takes a list of
 * registries, optionally passing a map of URI parts through as well.
 */
package com.zenretix.zenretix.lib.deeplink;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import java.util.Arrays;
import java.util.Map;

public final class DeepLinkDelegate extends BaseDeepLinkDelegate{
    public DeepLinkDelegate(BTAppDeepLinkModuleRegistry registry) {
        // A one-element list, so this delegate dispatches through exactly this registry.
        super(Arrays.asList(new BTAppDeepLinkModuleRegistry[]{registry}));
    }

    public DeepLinkDelegate(BTAppDeepLinkModuleRegistry registry, Map<String, String> uriParts) {
        super(Arrays.asList(new BTAppDeepLinkModuleRegistry[]{registry}), uriParts);
    }
}
