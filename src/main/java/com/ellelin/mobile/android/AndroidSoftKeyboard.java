/*
 * Shows the platform soft keyboard on demand and passes what the user types to an InputListener.
 * setVisible moves to the UI thread, closes any current session and, when asked, starts a new
 * SoftKeyboard session. A session adds a transparent, focusable InvisibleTextView to the
 * activity's content and forwards each text change to the listener. It also watches layout passes
 * of the content view to tell when the keyboard opens and later goes away. Closing happens on
 * Done, Enter, Back, disabling the view or the keyboard vanishing; it reports the final text
 * through onFinished and detaches the view and both listeners.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelin.mobile.utils.input.InputListener;

public final class AndroidSoftKeyboard {
    private final Activity mContext;
    /**
     * The current session, or null. It is read and written only inside the runnable posted to the
     * UI thread.
     */
    private SoftKeyboard mKeyboard;
    
    /**
     * Reported to onFinished when the view has no Editable.
     */
    private static final String EMPTY = "";

    public AndroidSoftKeyboard(Activity context) {
		mContext = context;
	}
    
    /**
     * Can be called from any thread because the work is posted with runOnUiThread. If a session is
     * open, it is closed first, which fires onFinished with its text. With visible true, a fresh
     * session seeded with defaultText is then opened.
     */
    public void setVisible(final boolean visible, final String defaultText, final InputListener textInputListener) {
    	mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The old session is closed before a new one is made, so its view and layout
				// listener are removed and its listener receives onFinished.
				if (mKeyboard != null) {
		            mKeyboard.close();
		            mKeyboard = null;
		        }
		        if (visible) {
		            mKeyboard = new SoftKeyboard(defaultText, mContext, textInputListener);
		            mKeyboard.show();
		        }
			}
		});
    }
    
    /**
     * One keyboard session. It watches its own text view for changes and the content view's layout
     * passes for the keyboard. isKeyboardOpen starts false and is set only once a layout shows the
     * keyboard, which lets the session close itself when the keyboard later disappears.
     */
    private static final class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener, TextWatcher {
        private final Activity context;
        private InvisibleTextView textView;
        private boolean isKeyboardOpen;
        private final String text;
        private final InputListener listener;
        /**
         * Screen area estimated for the keyboard when it opens; it is zeroed again on close.
         */
        private final Rect keyboardRect = new Rect();

        SoftKeyboard(String text, Activity context, InputListener listener) {
            this.text = text;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * After the first close textView is null, so when several paths call close (Back, Done,
         * layout, disabling), the body runs only once per session.
         */
        public final void close() {
            if (textView != null) {
                textView.clearFocus();

                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly;
                // show() requests it with SHOW_IMPLICIT.
                inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                // The final text is read and reported before the view is detached below.
                if (listener != null) {
                    Editable editable = textView.getText();
                    String text;
                    if (editable != null) {
                        text = editable.toString();
                    } else {
                        text = EMPTY;
                    }
                    listener.onFinished(text);
                }

                keyboardRect.left = 0;
                keyboardRect.top = 0;
                keyboardRect.right = 0;
                keyboardRect.bottom = 0;

                // Both listeners are removed before the view leaves its parent, so the closed
                // session gets no further callbacks.
                textView.removeTextChangedListener(this);
                context.getWindow().findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                ((ViewGroup)textView.getParent()).removeView(textView);
                textView = null;
                isKeyboardOpen = false;
            }
        }

        /**
         * Runs on each layout pass of the content view. The keyboard height is the root view
         * height minus the height of the visible frame, and the keyboard counts as open when that
         * height exceeds a quarter of the root height. Example: a 2000 px root and a 1200 px frame
         * give a height of 800, above the 500 threshold, so the keyboard is marked open. If the
         * frame grows back to 1950, the height of 50 falls below 500 and the session closes.
         */
        public void onGlobalLayout() {
            if (textView != null) {
                Rect oldRect = new Rect();
                textView.getWindowVisibleDisplayFrame(oldRect);

                int keyboardMinHeight = textView.getRootView().getHeight() / 4;
                int keyboardHeight = textView.getRootView().getHeight() - (oldRect.bottom - oldRect.top);

                Rect globalOldRect = new Rect();
                textView.getGlobalVisibleRect(globalOldRect);
                textView.getWindowVisibleDisplayFrame(oldRect);

                // Closing requires isKeyboardOpen, so layouts that run before the keyboard first
                // appears do not end the session.
                if (!isKeyboardOpen && keyboardHeight > keyboardMinHeight) {
                    isKeyboardOpen = true;

                    // The keyboard is taken to sit just below the visible frame and to be
                    // keyboardHeight tall.
                    keyboardRect.left = oldRect.left;
                    keyboardRect.top = oldRect.bottom;
                    keyboardRect.right = oldRect.right;
                    keyboardRect.bottom = oldRect.bottom + keyboardHeight;
                } else if (isKeyboardOpen && keyboardHeight < keyboardMinHeight) {
                    isKeyboardOpen = false;
                    close();
                }
            }
        }

        /**
         * This watcher is only registered when a listener exists (see show), so listener is
         * non-null here.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            listener.onTextChanged(s.toString());
        }

        /**
         * Does nothing if this session already has a view. It builds window-style params (zero
         * width, full height, not touchable, adjust-resize, tied to the content view's window
         * token) and passes them to addContentView together with the new view.
         */
        public final void show() {
            if (textView == null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);

                params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                params.packageName = context.getApplication().getPackageName();
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.token = context.findViewById(android.R.id.content).getWindowToken();

                textView = new InvisibleTextView(context, this);

                // For null or empty text the view starts empty.
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
                // The watcher is added after the seed text is set, so the default text is not
                // reported as a change.
                if (listener != null) {
                    textView.addTextChangedListener(this);
                }

                context.getWindow().addContentView(textView, params);
                // The layout listener goes on the content view, the same view close() removes it
                // from.
                context.getWindow().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(this);

                // The keyboard is requested only if the view actually took focus.
                if (textView.requestFocus()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    /**
     * Editable text view with transparent text and background, so it captures input without being
     * seen. Done, Enter, Back and disabling the view all close the owning session.
     */
    private static final class InvisibleTextView extends TextView implements TextView.OnEditorActionListener {
        /**
         * The session to close, shared with the SoftKeyboard that created this view.
         */
        private final SoftKeyboard keyboard;

        public InvisibleTextView(Context context, SoftKeyboard keyboard) {
            super(context);

            this.keyboard = keyboard;

            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // Along with the Done action, these flags keep the input method from showing a
            // full-screen edit box of its own, which would display the text this view hides.
            setImeOptions(getImeOptions() | EditorInfo.IME_ACTION_DONE 
            		| EditorInfo.IME_FLAG_NO_FULLSCREEN 
            		| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            setInputType(InputType.TYPE_CLASS_TEXT);
            setBackgroundColor(Color.TRANSPARENT);
            setTextColor(Color.TRANSPARENT);
            setSingleLine();
            setFocusable(true);
            setFocusableInTouchMode(true);

            setOnEditorActionListener(this);
        }

        /**
         * Returning true makes the TextView keep an Editable buffer, which the cast in getText
         * relies on.
         */
        protected boolean getDefaultEditable() {
            return true;
        }

        protected MovementMethod getDefaultMovementMethod() {
            return ArrowKeyMovementMethod.getInstance();
        }

        public Editable getText() {
            return (Editable)super.getText();
        }

        @Override
        public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                keyboard.close();
            }
            // Returning false lets the default Done handling continue after the session closes.
            return false;
        }

        @Override
        public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(event);
            // Accessibility events and node info report this class name instead of the TextView
            // name.
            event.setClassName(InvisibleTextView.class.getName());
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(info);
            info.setClassName(InvisibleTextView.class.getName());
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // On key-up of Enter or Back, this closes the session before the input method
            // sees the key and consumes it. All other keys get the default handling.
            boolean result = true;

            if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                keyboard.close();
            } else {
                result = super.onKeyPreIme(keyCode, event);
            }
            return result;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            boolean result = true;

            // Same Enter/Back rule as onKeyPreIme, applied to key-ups that reach the view after
            // the input method.
            if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                keyboard.close();
            } else {
                result = super.onKeyUp(keyCode, event);
            }
            return result;
        }

        @Override
        public void setEllipsize(TextUtils.TruncateAt ellipsis) {
            if (ellipsis == TextUtils.TruncateAt.MARQUEE) {
                throw new IllegalArgumentException("[SoftKeyboard] InvisibleTextView can't use the ellipsize mode TextUtils.TruncateAt.MARQUEE");
            }
            super.setEllipsize(ellipsis);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            // Disabling the view closes the session; enabling it does nothing more.
            if (!enabled) {
                keyboard.close();
            }
        }

        @Override
        public final void setFocusable(boolean focusable) {
            // The argument is ignored and the view always stays focusable, so requestFocus in show
            // can succeed.
            super.setFocusable(true);
        }

        @Override
        public final void setFocusableInTouchMode(boolean focusableInTouchMode) {
            super.setFocusableInTouchMode(true);
        }

        @Override
        public void setText(CharSequence text, BufferType type) {
            // Forces an editable buffer whatever type is asked for, then puts the caret after the
            // text. For example, the seed "abc" leaves the caret at 3.
            super.setText(text, BufferType.EDITABLE);
            Selection.setSelection(getText(), text.length());
        }
    }
}
