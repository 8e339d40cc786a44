/*
 * Formats typed text by stripping blanks and putting spaces back after the third and seventh
 * characters, while keeping the cursor near the spot the user edited. The view registers itself as
 * its own TextWatcher. beforeTextChanged records a cursor target, and afterTextChanged rewrites
 * the text through getSpacingStr and then restores the cursor. getNoBlankString returns the text
 * without the inserted spaces.
 */
package com.fenraren.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

/**
 * 文字输入框中自动加空格
 */
public class SpacingEditText extends EditText implements TextWatcher {

    private final static String TAG = "spacing";
    /**
     * Cursor target saved before an edit. The value -1 means the cursor goes to the end after
     * reformatting.
     */
    private int beforeChangeSelect = -1;
    private String mResult;

    public SpacingEditText(Context context) {
        this(context, null);
    }

    public SpacingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpacingEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(this);
    }

    public String getNoBlankString() {
        String result = "";
        try {
            String pre = getText().toString().trim();
            result = CommonUtil.replaceBlank(pre);
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("getNoBlankString", e);
        }
        return result;
    }

    /**
     * Returns null when the text is empty after blank removal. For "13812345678" the first
     * addBlank gives "138 12345678". Inserting at index 8 of that string gives "138 1234 5678", so
     * the second space lands after the seventh original character.
     */
    public static String getSpacingStr(CharSequence s) {
        final String ORIGIN = CommonUtil.replaceBlank(s.toString().trim());
        final int SIZE = ORIGIN.length();
        String result = null;
        if (SIZE >= 1 && SIZE <= 3) {
            result = ORIGIN;
        } else if (SIZE >= 4 && SIZE <= 7) {
            result = addBlank(ORIGIN, 3);
        } else if (SIZE >= 8) {
            result = addBlank(addBlank(ORIGIN, 3), 8);
        }
        return result;
    }

    public void setSelectionNoErro(int select) {
        try {
            Editable editable = getText();
            if (editable != null && select <= editable.length()) {
                Selection.setSelection(editable, select);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("setSelectionNoErro", e);
        }
    }

    private static String addBlank(String origin, int index) {
        return origin.substring(0, index) + " " + origin.substring(index, origin.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // For an edit at the end of the text, afterTextChanged puts the cursor at the new end.
        // Otherwise a deletion keeps the cursor at the edit start, and an insertion moves it past
        // the inserted characters.
        if (getSelectionEnd() == getText().toString().trim().length()) {
            beforeChangeSelect = -1;
        } else if (count > 0) {
            beforeChangeSelect = start;
        } else if (after > 0) {
            beforeChangeSelect = start + after;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        mResult = getSpacingStr(s);
        if (mResult == null) {
            return;
        }
        // The listener is detached around setText so that rewriting the text does not re-enter
        // afterTextChanged.
        removeTextChangedListener(this);
        setText(mResult);
        addTextChangedListener(this);
        // A saved target of 0 is treated like -1 and sends the cursor to the end.
        if (beforeChangeSelect > 0) {
            setSelectionNoErro(beforeChangeSelect);
            beforeChangeSelect = -1;
        } else {
            setSelectionNoErro(mResult.length());
        }
    }
}
