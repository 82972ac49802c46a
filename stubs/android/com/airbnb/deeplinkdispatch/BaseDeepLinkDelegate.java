// Stand-in for DeepLinkDispatch 5.x's BaseDeepLinkDelegate (its deeplinkdispatch aar is not served by Maven
// Central; the served deeplinkdispatch-base jar has BaseRegistry but not this class): only the members this app calls.
package com.airbnb.deeplinkdispatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Dispatches the activity's incoming link: the first registry whose match index knows the URI
 * names the activity class to start. The started intent carries the link as data, the source
 * intent's extras, the template's path parameters and the query parameters as String extras, and
 * DeepLink.IS_DEEP_LINK / DeepLink.URI.
 */
public class BaseDeepLinkDelegate {
    private static final String TAG = "DeepLinkDelegate";

    private final List<? extends BaseRegistry> registries;
    private final Map<String, String> configurablePathSegmentReplacements;

    public BaseDeepLinkDelegate(List<? extends BaseRegistry> registries) {
        this(registries, Collections.<String, String>emptyMap());
    }

    public BaseDeepLinkDelegate(List<? extends BaseRegistry> registries, Map<String, String> configurablePathSegmentReplacements) {
        this.registries = registries;
        this.configurablePathSegmentReplacements = configurablePathSegmentReplacements;
        for (BaseRegistry registry : registries) {
            for (String key : registry.getPathSegmentReplacementKeysInRegistry()) {
                if (!configurablePathSegmentReplacements.containsKey(key)) {
                    throw new IllegalArgumentException("Keys not found in BaseDeepLinkDelegate's mapping of PathVariableReplacementValues: " + key);
                }
            }
        }
    }

    /**
     * Starts the activity registered for the intent's data URI. Returns false, starting nothing,
     * when the intent has no URI or no registry knows it.
     */
    public boolean dispatchFrom(Activity activity) {
        Intent source = activity.getIntent();
        Uri data = source == null ? null : source.getData();
        if (data == null) {
            Log.w(TAG, "No Uri in given activity's intent.");
            return false;
        }
        String uriString = data.toString();
        DeepLinkUri deepLinkUri = DeepLinkUri.parse(uriString);
        DeepLinkEntry entry = null;
        if (deepLinkUri != null) {
            for (BaseRegistry registry : registries) {
                entry = registry.idxMatch(deepLinkUri, configurablePathSegmentReplacements);
                if (entry != null) {
                    break;
                }
            }
        }
        if (entry == null) {
            Log.w(TAG, "No registered entity to handle deep link: " + uriString);
            return false;
        }
        if (entry.getType() != DeepLinkEntry.Type.CLASS) {
            throw new IllegalStateException("Method deep links are not supported by this stand-in: " + entry.getUriTemplate());
        }
        Bundle extras = new Bundle();
        if (source.getExtras() != null) {
            extras.putAll(source.getExtras());
        }
        for (Map.Entry<String, String> parameter : entry.getParameters(deepLinkUri).entrySet()) {
            extras.putString(parameter.getKey(), parameter.getValue());
        }
        if (data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                extras.putString(name, data.getQueryParameter(name));
            }
        }
        extras.putBoolean(DeepLink.IS_DEEP_LINK, true);
        extras.putString(DeepLink.URI, uriString);

        Intent next = new Intent(activity, entry.getActivityClass());
        next.setAction(source.getAction());
        next.setData(data);
        next.putExtras(extras);
        if (activity.getCallingActivity() != null) {
            next.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        activity.startActivity(next);
        return true;
    }
}
