package com.zenretix.zenretix.lib.deeplink;

import com.airbnb.deeplinkdispatch.BaseRegistry;
import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.DeepLinkUri;
import com.airbnb.deeplinkdispatch.Root;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's deep-link registry, written by hand in place of the one DeepLinkDispatch's annotation
 * processor would generate from BTAppDeepLinkModule (which carries no @DeepLinkModule, and
 * BTWebDeepLink no @DeepLinkSpec, so nothing is generated).
 *
 * Each path named by a @BTWebDeepLink annotation on a class in ANNOTATED is registered under every
 * prefix in WEB_PREFIXES, routed to that class. Today that is BTAppDeepLinkHandler with the path "",
 * i.e. the bare web address, e.g. "https://zenretix.example/?to=account/profile"; the query is
 * handed on as extras and the handler reads the rest from the intent or the Branch session. The
 * manifest's intent filter on BTAppDeepLinkActivity must name the same schemes and host.
 *
 * The match index is built with DeepLinkDispatch's own Root trie, as the generated code would
 * carry it in serialized form.
 */
public final class BTAppDeepLinkModuleRegistry extends BaseRegistry {
    /** The prefixes that @BTWebDeepLink paths are appended to. */
    public static final String[] WEB_PREFIXES = {"https://zenretix.example/", "http://zenretix.example/"};

    private static final Class<?>[] ANNOTATED = {BTAppDeepLinkHandler.class};

    private static final List<DeepLinkEntry> ENTRIES = new ArrayList<>();
    private static final byte[] MATCH_INDEX;

    static {
        Root root = new Root();
        for (Class<?> target : ANNOTATED) {
            BTWebDeepLink link = target.getAnnotation(BTWebDeepLink.class);
            if (link == null) {
                throw new IllegalStateException(target.getName() + " has no @BTWebDeepLink");
            }
            for (String prefix : WEB_PREFIXES) {
                for (String path : link.value()) {
                    String template = prefix + (path.startsWith("/") ? path.substring(1) : path);
                    root.addToTrie(ENTRIES.size(), DeepLinkUri.parse(template), target.getName(), null);
                    ENTRIES.add(new DeepLinkEntry(template, DeepLinkEntry.Type.CLASS, target, null));
                }
            }
        }
        MATCH_INDEX = root.toUByteArray();
    }

    public BTAppDeepLinkModuleRegistry() {
        super(Collections.unmodifiableList(ENTRIES), MATCH_INDEX, Collections.<String>emptySet());
    }
}
