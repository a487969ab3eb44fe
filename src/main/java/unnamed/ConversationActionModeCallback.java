/*
 * Runs the contextual action bar for messages selected in a conversation. The fragment's adapter
 * holds a SparseBooleanArray of message positions, and each action reads it to copy, delete or
 * forward those messages. onCreateActionMode inflates the menu, onPrepareActionMode shows or hides
 * items by layout and selection count, and onDestroyActionMode swaps in an empty selection,
 * redraws the list and clears the fragment's action mode reference.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.ComposeActivity;
import com.melsarix.sms.ui.fragment.ConversationFragment;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConversationActionModeCallback implements
		ActionMode.Callback {
	private ConversationFragment fragment;

	public ConversationActionModeCallback(
			ConversationFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onActionItemClicked(ActionMode mode,
			MenuItem item) {
		boolean handled = false;
		SparseBooleanArray selectedItems = ConversationFragment.getAdapter(
				this.fragment).selectedItems;
		switch (item.getItemId()) {
		case R.id.menu_item_copy: {
			StringBuilder builder = new StringBuilder();
			// Only entries whose value is true are copied, because a key can stay in the array
			// with false; for {3:true, 5:false, 7:true}, messages 3 and 7 are joined, one per
			// line.
			for (int i = 0; i < selectedItems.size(); i++) {
				if (selectedItems.valueAt(i)) {
					builder.append(ConversationFragment.getAdapter(this.fragment)
							.getMessageText(selectedItems.keyAt(i)));
					builder.append("\n");
				}
			}
			((ClipboardManager) this.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
					.setText(builder.deleteCharAt(builder.length() - 1).toString());
			mode.finish();
			handled = true;
			break;
		}
		case R.id.menu_item_delete:
			// walk backwards so deletions do not disturb the remaining keys
			for (int j = selectedItems.size() - 1; j >= 0; j--) {
				if (selectedItems.valueAt(j)) {
					ConversationFragment.getAdapter(this.fragment)
							.deleteMessage(selectedItems.keyAt(j));
				}
			}
			mode.finish();
			handled = true;
			break;
		case R.id.menu_item_forward: {
			// getForwardContent sets this flag to say whether the message is an image, so the
			// intent type can follow it.
			AtomicBoolean isImage = new AtomicBoolean(false);
			// Only keyAt(0), the lowest key in the array, is forwarded; onPrepareActionMode shows
			// this item only when the array holds exactly one entry.
			String content = ConversationFragment.getAdapter(this.fragment)
					.getForwardContent(selectedItems.keyAt(0), true, isImage);
			Intent intent = new Intent(this.fragment.getActivity(), ComposeActivity.class);
			intent.setAction(Intent.ACTION_SEND);
			if (isImage.get()) {
				if (!TextUtils.isEmpty(content)) {
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(content));
				} else {
					String text = ConversationFragment.getAdapter(this.fragment)
							.getForwardContent(selectedItems.keyAt(0), false, isImage);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, text);
				}
			} else {
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, content);
			}
			this.fragment.startActivity(intent);
			mode.finish();
			handled = true;
			break;
		}
		default:
			break;
		}
		return handled;
	}

	public final boolean onCreateActionMode(ActionMode mode,
			Menu menu) {
		mode.getMenuInflater().inflate(R.menu.context_menu, menu);
		return true;
	}

	public final void onDestroyActionMode(ActionMode mode) {
		ConversationAdapter adapter = ConversationFragment.getAdapter(this.fragment);
		// A new empty array replaces the selection, so no message stays highlighted after the mode
		// ends.
		adapter.selectedItems = new SparseBooleanArray();
		adapter.notifyDataSetChanged();
		ConversationFragment.setActionMode(this.fragment, null);
	}

	public final boolean onPrepareActionMode(ActionMode mode,
			Menu menu) {
		int selectedCount = ConversationFragment.getAdapter(this.fragment).selectedItems.size();
		// On a tablet that is not in multi-pane layout, forward and delete are both hidden
		// whatever the count; with a count of 0, neither later branch changes the forward item.
		if ((Analytics.isTablet())
				&& (!Analytics.isMultiPane(this.fragment.getActivity()))) {
			menu.findItem(R.id.menu_item_forward).setVisible(false);
			menu.findItem(R.id.menu_item_delete).setVisible(false);
		} else if (selectedCount == 1) {
			menu.findItem(R.id.menu_item_forward).setVisible(true);
		} else if (selectedCount > 1) {
			menu.findItem(R.id.menu_item_forward).setVisible(false);
		}
		return true;
	}
}
