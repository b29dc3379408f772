/*
 * A custom stock-code keypad that edits one EditText in place of the system keyboard. The
 * constructor finds the KeyboardView, loads the digit and letter layouts, starts on the digit page
 * and installs the key handler, and showKeyboard makes the pad visible. Edits always act on the
 * end of the text, whatever the cursor position.
 */
package com.zentavan.soft.stock.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.ixdanix.online.stock.R;

/**
 * The stock-code keypad (R.xml.stock_keyboard, and its letter page R.xml.stock_keyboard_abc for
 * pinyin initials) shown in the activity's R.id.keyboard_view in place of the system keyboard.
 * Keys append to or delete from the end of the EditText.
 */
public class KeyboardUtil {

	/** Key code of the clear key in stock_keyboard.xml. */
	private static final int KEYCODE_CLEAR = -100;

	private KeyboardView keyboardView;
	private EditText ed;
	private Keyboard digits, letters;

	/**
	 * The activity's layout must contain R.id.keyboard_view, or the calls below fail on a null
	 * view.
	 */
	public KeyboardUtil(Activity activity, Context context, EditText edit) {
		ed = edit;
		keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		digits = new Keyboard(context, R.xml.stock_keyboard);
		letters = new Keyboard(context, R.xml.stock_keyboard_abc);
		keyboardView.setKeyboard(digits);
		// Key previews are off, so no popup appears over pressed keys.
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				Editable editable = ed.getText();
				// Delete removes the last character and does nothing on empty text.
				if (primaryCode == Keyboard.KEYCODE_DELETE) {
					if (editable.length() > 0)
						editable.delete(editable.length() - 1, editable.length());
				} else if (primaryCode == KEYCODE_CLEAR) {
					editable.clear();
				} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
					// Toggles between the two layouts by comparing which object is showing, so
					// both must stay the instances loaded above.
					keyboardView.setKeyboard(keyboardView.getKeyboard() == digits ? letters : digits);
				} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
					// Cancel only hides the pad; showKeyboard brings it back with the same page
					// and text.
					keyboardView.setVisibility(View.GONE);
				} else {
					// Any other key appends its code as a character, so a key with code 54 types
					// '6'.
					editable.append((char) primaryCode);
				}
			}

			@Override
			public void onText(CharSequence text) {
				// Keys that declare output text append the whole string at once.
				ed.getText().append(text);
			}

			@Override
			public void onPress(int primaryCode) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void swipeUp() {
			}
		});
	}

	/**
	 * Makes the pad visible without changing the page or the text.
	 */
	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}
}
