package unnamed;

/**
 * Message encryption. Smallest form for the send path: the keys and cipher come with the contact
 * encryption settings, so until they exist nothing can be encrypted.
 */
public final class Encryptor {
    public static String encrypt(String body) {
        throw new IllegalStateException("No encryption keys are set up");
    }
}
