/*
 * Works as a one-line code entry made of InputCount single-character EditText boxes, where only
 * the box at index is focusable at any time. Typed text reaches the shared TextWatcher, which
 * calls moveToNext to lock the current box and unlock and focus the next one. The delete key calls
 * moveToBefore to step back and clear the box being left. A touch listener sends focus back to the
 * current box whenever another box is touched, so entry stays in order. When the last box gets a
 * character OnInputFinish is called, and OnInputStateChangeListener hears each delete and each
 * text change.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenraren.R;
import com.fenraren.common.LogEx;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.KeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多个小的输入框组成的
 * 
 * @ClassName: GridLineInput
 */
public class GridLineInput extends LinearLayout {

    private static final String TAG = "GridLineInput";

    /**
     * Number of boxes: 6 in the layout preview, styleable attribute 0 otherwise, and 0 when built
     * in code without attributes, in which case no boxes are created.
     */
    private int InputCount;
    private Context mContext;
    private List<EditText> inputs;

    /**
     * Position of the single box that may take focus; every navigation method reads and moves this
     * value.
     */
    private int index;

    public interface OnInputFinish {

        /**
         * @param finalString 整个输入框最后的值
         */
        void onLastInput(GridLineInput gridLineInput, CharSequence finalString);

    }

    private OnInputFinish inputFinish;

    /**
     * 输入框状态的监听
     * 
     * @ClassName: OnInputStateChangeListener
     */
    public interface OnInputStateChangeListener {

        /**
         * 点击了删除
         */
        void onDelete();

        /**
         * TextChange之后执行的方法
         */
        void onAfterTextChanged();

    }

    private OnInputStateChangeListener stateChangeListener;

    public GridLineInput(Context context) {

        this(context, null);

    }

    public GridLineInput(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        init(attrs);

    }

    private void init(AttributeSet attrs) {

        // 此段代码是避免view在xml代码中添加进去之后再预览界面中显示空白的问题
        boolean isInEditMode = isInEditMode();
        if (isInEditMode) {

            InputCount = 6;

        } else if (attrs != null) {

            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.GridLineInput);

            InputCount = ta.getInt(0, 0);
            ta.recycle();

        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup converView = (ViewGroup) inflater.inflate(R.layout.grid_line_input, this,
                false);
        addView(converView);

        inputs = new ArrayList<EditText>();

        index = 0;

        // Each box gets its position as its tag so the touch listener can compare it with index,
        // and every box shares the same watcher and listeners.
        for (int i = 0; i < InputCount; i++) {

            View input = inflater.inflate(R.layout.input_item, converView, false);
            converView.addView(input);

            EditText txt = (EditText) input.findViewById(R.id.et_input);
            inputs.add(txt);
            txt.setTag(i);
            txt.addTextChangedListener(onTextChange);
            txt.setOnKeyListener(inputKeyListener);
            txt.setOnTouchListener(txtTouchListener);

            // Only the first box starts out focusable, so input always begins at position 0.
            if (i != 0) {

                setNotEdtit(txt); // 设置不允许聚焦

            }

            if (i == InputCount - 1) {

                input.findViewById(R.id.v_line).setVisibility(View.GONE); // 不显示线

            }

        }

    }

    /**
     * Advances index after text lands in the current box. With one character, the next box becomes
     * focusable and takes focus, and the current one is locked. At the last box, the listener
     * receives s; two characters are first cut to the new one, which comes back here.
     */
    private void moveToNext(CharSequence s) {

        EditText txt = inputs.get(index);

        // Example with four boxes: typing "5" into empty box 0 gives s="5", so index becomes 1 and
        // box 0 is locked.
        if (index < InputCount - 1 && !TextUtils.isEmpty(s)) {

            index++;

            EditText txtNext = inputs.get(index);
            if (s.length() == 1) {

                setCanEdit(txtNext);

                txtNext.requestFocus();

                setNotEdtit(txt);

            } else if (s.length() >= 2) {

                // With two characters in a middle box, index is put back, the first character
                // stays here and the second goes to the next box. Each setText re-enters the
                // shared watcher with one character, and that call does the advancing through the
                // branch above.
                index--;

                txt.setText(s.subSequence(0, 1));
                txtNext.setText(s.subSequence(1, 2));
                setLastSelect(txtNext); // 只能在下一个输入框输入

            }

        } else if (index == InputCount - 1) {

            if (!TextUtils.isEmpty(s) && s.length() >= 2) {

                txt.setText(s.subSequence(1, 2)); // 直接覆盖
                return;

            }

            setLastSelect(txt);

            if (inputFinish != null) {

                inputFinish.onLastInput(this, s);

            }

        }

    }

    /**
     * @category 按键监听
     */
    private View.OnKeyListener inputKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Keys other than delete return false, so the box handles them normally.
            boolean flag = false;

            switch (keyCode) {

            case KeyEvent.KEYCODE_DEL:

                // Only ACTION_UP deletes, so holding the key down deletes only once per release.
                // The key is consumed on both down and up, so the box never does its own deletion.
                if (KeyEvent.ACTION_UP == event.getAction()) {

                    LogEx.d(TAG, "---------点击了删除---------");

                    moveToBefore(true);

                    if (stateChangeListener != null) {

                        stateChangeListener.onDelete();

                    }

                }
                flag = true;
                break;

            default:
                break;

            }

            return flag;

        }

    };

    /**
     * 只响应ACTION_UP,向前移动一格，在KeyDown中如果一直按住，一直触发
     * 
     * @param isOnFocus 是否需要使上一个Edittext获取焦点
     */
    private void moveToBefore(boolean isOnFocus) {

        LogEx.d(TAG, "---------执行moveToBefore---------");

        EditText txt = inputs.get(index);

        // From any box after the first: index steps back, that box is unlocked, focused when asked
        // and given a cursor after its character, then the box being left is locked and emptied.
        // Example: at index 3 a delete makes box 2 current with its text kept and clears box 3.
        if (index < InputCount && index > 0) {

            index--;

            EditText txtNext = inputs.get(index);
            setCanEdit(txtNext);

            if (isOnFocus) {

                txtNext.requestFocus();

            }

            String nextStr = txtNext.getText().toString().trim();

            if (!TextUtils.isEmpty(nextStr) && isOnFocus) {

                txtNext.setSelection(1);

            }

            if (index == 0) {

                if (isOnFocus) {

                    txtNext.setSelection(1);

                }

            } else if (index == InputCount - 2) {

                if (isOnFocus && !TextUtils.isEmpty(txtNext.getText().toString().trim())) {

                    txtNext.setSelection(1);

                }

            }

            // The emptied box's watcher sees empty text, which matches none of the advance cases
            // in onTextChanged, so only afterTextChanged reports the change.
            setNotEdtit(txt);

            LogEx.d(TAG, "---------设置之前的txt值为空---------");
            txt.setText(""); // 上一个的值置空

        } else if (index == 0) {

            txt.setText(""); // 第一个输入框，当删除时，始终在第一个输入框中做删除

        }

    }

    /**
     * 有可能用户点击手机中的软键盘进行输入，因此除了过滤KeyEvent事件中的删除事件之外，还要在onTextChanged中处理输入
     */
    private TextWatcher onTextChange = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // 输入框中有1个字，叠加替换
            if (!TextUtils.isEmpty(s) && s.length() == 1 && start == 0 && count == 1) {

                // An empty box receiving one character gives start 0 and count 1.
                moveToNext(s);

            }

            // 输入框中有2个字，显示之前的或显示现在的
            else if (!TextUtils.isEmpty(s) && s.length() >= 2) {

                // A box already holding "5" with the cursor after it and "6" typed gives s="56"
                // and start 1, so the new character moves on to the next box.
                if (start == 1 && count == 1) {

                    moveToNext(s);

                } else if (start == 0 && count == 1) {

                    // Typing "6" in front of "5" gives s="65" with start 0; the swap builds "56",
                    // so the old character stays and the new one still goes forward. Other start
                    // and count combinations, such as a paste, are ignored here.
                    char oneStr = s.charAt(0);
                    char twoStr = s.charAt(1);
                    String finalStr = String.valueOf(new char[] { twoStr, oneStr });

                    moveToNext(finalStr);

                }

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {

            if (stateChangeListener != null) {

                stateChangeListener.onAfterTextChanged();

            }

        }

    };

    private void setNotEdtit(EditText txt) {

        txt.setFocusable(false);
        txt.setFocusableInTouchMode(false);

    }

    private void setCanEdit(EditText txt) {

        txt.setFocusable(true);
        txt.setFocusableInTouchMode(true);

    }

    /**
     * 获取焦点之后，需要将光标放到输入到最后
     * 
     * @param txt
     */
    private void setLastSelect(EditText txt) {

        if (txt == null) {
            return;
        }

        // The cursor goes after the trimmed text; a blank box is left as it is.
        String s = txt.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {

            txt.setSelection(s.length());

        }

    }

    // 关于输入框的操作

    /**
     * 显示键盘
     */
    public void showSystemKeyBoard(Context context) {

        // The current box is focused before the keyboard is opened for it.
        EditText txt = inputs.get(index);
        txt.requestFocus();

        KeyBoardUtil.showSystemKeyBoard(context, txt);

    }

    /**
     * 隐藏键盘
     */
    public void hideSystemKeyBoard(Context context) {

        EditText txt = inputs.get(index);

        // The keyboard is hidden only when the current box holds focus.
        if (txt.isFocused()) {

            KeyBoardUtil.hideSystemKeyBoard(context, inputs.get(index));

        }

    }

    public void setInputText(String s) {

        if (s == null) {

            return;

        }

        // Fills boxes by position, one character each. Characters past the last box are ignored
        // and boxes beyond the string are left untouched; each setText also runs the shared
        // watcher.
        for (int i = 0; i < s.length() && i < inputs.size(); i++) {

            inputs.get(i).setText(String.valueOf(s.charAt(i)));

        }

    }

    public String getInputText() {

        String s = "";

        if (inputs == null) {

            return s;

        }

        // Joins the boxes' texts in order; empty boxes add nothing, so a partial entry gives a
        // shorter string.
        for (EditText txt : inputs) {

            s += txt.getText().toString();

        }

        return s;

    }

    public void clearInputText() {

        if (inputs == null) {

            return;

        }

        // Calls moveToBefore without focus once per box. From the last of six boxes (index 5),
        // five calls step back and clear boxes 5 down to 1, and the sixth call clears box 0.
        for (EditText text : inputs) {

            moveToBefore(false);

        }

    }

    /**
     * 判断是否全部输入
     */
    public boolean isFullInput() {

        if (inputs == null) {

            // A field with no box list counts as fully entered.
            return true;

        }

        // Only the last box is checked; a non-blank last box counts as a full entry.
        return !(TextUtils.isEmpty(inputs.get(InputCount - 1).getText().toString().trim()));

    }

    /**
     * 判断输入框是否在焦点中
     * 
     * @return boolean
     */
    public boolean isInputOnFocus() {

        if (inputs != null) {

            for (EditText txt : inputs) {

                if (txt.isFocused()) {

                    return true;

                }

            }
        }

        return false;
    }

    public void requestInputFocus() {

        requestInputFocus(index);

    }

    public void requestInputFocus(int currentIndex) {

        EditText txt = inputs.get(currentIndex);
        String s = txt.getText().toString().trim();
        // A box holding a character gets its cursor placed after it before taking focus.
        if (!TextUtils.isEmpty(s)) {

            txt.setSelection(1);

        }

        txt.requestFocus();

    }

    public void removeTextChangedListener(TextWatcher textWatcher) {

        if (inputs == null) {

            return;

        }

        for (EditText txt : inputs) {

            txt.removeTextChangedListener(textWatcher);

        }

    }

    public void addTextChangedListener(TextWatcher textWatcher) {

        if (inputs == null) {

            return;

        }

        // The caller's watcher goes on every box beside the internal one, so it fires for each
        // change in any box.
        for (EditText txt : inputs) {

            txt.addTextChangedListener(textWatcher);

        }

    }

    public OnInputFinish getInputFinish() {

        return inputFinish;

    }

    public void setInputFinish(OnInputFinish inputFinish) {

        this.inputFinish = inputFinish;

    }

    public OnInputStateChangeListener getStateChangeListener() {

        return stateChangeListener;

    }

    public void setStateChangeListener(OnInputStateChangeListener stateChangeListener) {

        this.stateChangeListener = stateChangeListener;

    }

    private View.OnTouchListener txtTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean result = false;

            // The tag set in init gives the touched box's position, read with a fallback of -1; a
            // negative result leaves the touch to the box.
            int thisindex = CommonUtil.getIntegerFromObject(v.getTag(), -1);
            // Touching any box other than the current one moves focus back to the current box and
            // consumes the event, so tapping cannot jump ahead or back.
            if (thisindex >= 0 && thisindex != index) {

                inputs.get(GridLineInput.this.index).requestFocus();
                result = true;

            }

            return result;

        }

    };

}
