/*
 * Holds a Facebook friend's name and picture URL.
 */
package unnamed;

/** A Facebook friend's name and picture. */
public class FacebookProfile {
    public String name;
    public String pictureUrl;
}
