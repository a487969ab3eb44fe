/*
 * Declares the one callback the extras drawer uses to ask for a picture.
 */
package unnamed;

/**
 * Asked by the extras drawer to fetch a picture: request 1 through the chooser,
 * request 2 from the gallery.
 */
public interface ExtrasCallback {
    void onPickImage(int requestCode);
}
