/*
 * Wraps the parts of a server reply; any part the request did not ask for stays null.
 */
package com.melsarix.sms.http.model;

import java.util.List;

/**
 * A server reply; each request fills the parts it asked for.
 */
public class ResponseContext {
    public ResourceList resourcesResponse;
    public ResourceDetail resourceDetailResponse;
    public ResourceList suggestionsResponse;

    public static class ResourceList {
        public List<Resource> resources;
    }

    public static class ResourceDetail {
        public Resource resource;
    }
}
