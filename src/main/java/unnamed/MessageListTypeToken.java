/*
 * Subclasses TypeToken so Gson can see the list's element type, SmsMessage, at run time.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type of a backup's JSON array, for Gson.
 */
final class MessageListTypeToken extends TypeToken<List<SmsMessage>> {

	MessageListTypeToken(SmsRestoreTask task) {
	}
}
