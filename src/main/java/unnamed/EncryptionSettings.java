/*
 * Offers a reset for the encryption settings; calling it changes nothing.
 */
package unnamed;

/**
 * Encryption settings state. Nothing about encryption is cached in memory, so reset has nothing
 * to clear.
 */
public final class EncryptionSettings {

	public static void reset() {
	}
}
