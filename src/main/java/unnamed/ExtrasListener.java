/*
 * Handles the extras drawer's picture request for a conversation screen by starting the matching
 * picker for a result.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;

import com.melsarix.sms.ui.fragment.ConversationFragment;

/**
 * Starts the picture chooser (request 1) or the gallery (request 2) for the conversation; the
 * picture comes back in ConversationFragment.onActivityResult.
 */
public class ExtrasListener implements ExtrasCallback {
    private final ConversationFragment fragment;

    public ExtrasListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPickImage(int requestCode) {
        Intent intent;
        // Any code other than 1 opens the gallery of external images.
        if (requestCode == 1) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // The drawer is marked as awaiting an attachment before the picker opens; the request code
        // comes back unchanged with the result.
        fragment.extrasDrawer.setIsPendingAttachment(true);
        fragment.startActivityForResult(intent, requestCode);
    }
}
