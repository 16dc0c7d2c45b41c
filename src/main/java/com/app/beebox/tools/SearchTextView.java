/*
 * An EditText that shows its right-hand drawable as a clear button only while it holds text. The
 * constructor saves the four drawables from the layout, a TextWatcher hides or restores the right
 * one after each edit, and a touch listener empties the field when a finger lifts inside the
 * button's area.
 */
package com.app.beebox.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class SearchTextView extends EditText {
    private Drawable[] compoundDrawables;
    private Drawable clearDrawable;
    private int clearDrawableWidth;

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        compoundDrawables = getCompoundDrawables();
        // Requires a right drawable in the layout; without one, getBounds on the next line throws.
        clearDrawable = compoundDrawables[2];
        // Hit width from the right edge, e.g. a 40 px drawable, 10 px right padding and 5 px
        // drawable padding give 55.
        clearDrawableWidth = clearDrawable.getBounds().width() + getPaddingRight() + getCompoundDrawablePadding();
        // Hidden at first because the field starts empty.
        displayClearDrawable(false);
        addTextChangedListener(new DisplayClearDrawableListener(this));
        setOnTouchListener(new ClickClearDrawableListener(this));
    }

    private void displayClearDrawable(boolean show) {
        // Keeps the other three drawables and puts only the right one back or removes it.
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], (show ? compoundDrawables[2] : null), compoundDrawables[3]);
    }

    public static class ClickClearDrawableListener implements View.OnTouchListener {
        private final SearchTextView txt;
        ClickClearDrawableListener(SearchTextView txt) {
            this.txt = txt;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    int curX = (int)event.getX();
                    // A lift counts only to the right of width minus the hit width; with a 300 px
                    // view and 55 px width, x must exceed 245.
                    if (curX > v.getWidth() - txt.clearDrawableWidth) {
                        if (!TextUtils.isEmpty(txt.getText())) {
                            txt.setText("");
                            //模拟editText的点击事件 取消输入法
                            int cacheInputType = txt.getInputType();
                            txt.setInputType(InputType.TYPE_NULL);
                            txt.onTouchEvent(event);
                            // Puts the saved input type back so typing still works after the
                            // simulated tap.
                            txt.setInputType(cacheInputType);
                        }
                    }
                    break;
                }
            }
            // Returning false leaves the event to the EditText's own touch handling.
            return false;
        }
    }

    public static class DisplayClearDrawableListener implements TextWatcher {
        private final SearchTextView txt;
        DisplayClearDrawableListener(SearchTextView txt) {
            this.txt = txt;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { //Arg need not to be used
        }

        @Override
        public void afterTextChanged(Editable s) { //Arg need not to be used
            // Runs after every edit, including the clear on touch, so the button disappears once
            // the field is emptied.
            if (txt.getText().length() > 0) txt.displayClearDrawable(true);
            else txt.displayClearDrawable(false);
        }
    }
}
