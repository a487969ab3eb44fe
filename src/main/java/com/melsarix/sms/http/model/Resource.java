/*
 * Holds one store item's fields as parsed from a server reply, plus the purchased flag, which the
 * app sets locally.
 */
package com.melsarix.sms.http.model;

/**
 * A store item as the server sends it: a theme, font or hover head pack.
 */
public class Resource {
    public String id;
    /** A ResourceType name. */
    public String type;
    public String name;
    public String description;
    /**
     * Stays 0 when the reply carries no price.
     */
    public Float price = 0f;
    public String thumbnailUrl;
    public String downloadUrl;
    /** Set by the app from the billing service; free items count as purchased. */
    public boolean purchased;

    /**
     * Copies every field of an existing Resource into a new one; build returns that same copy each
     * time.
     */
    public static class Builder {
        private final Resource resource = new Resource();

        public Builder(Resource from) {
            resource.id = from.id;
            resource.type = from.type;
            resource.name = from.name;
            resource.description = from.description;
            resource.price = from.price;
            resource.thumbnailUrl = from.thumbnailUrl;
            resource.downloadUrl = from.downloadUrl;
            resource.purchased = from.purchased;
        }

        public Resource build() {
            return resource;
        }
    }
}
