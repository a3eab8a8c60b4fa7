/*
 * Wraps an activity's search bar views: a text field, a delete icon, a search icon and a cancel
 * label, all found by id in the activity's layout when the object is built. Every edit passes
 * through one TextWatcher. It shows or hides the delete icon, reports an emptied field as a clear,
 * and forwards each new text to the optional text listener. A search starts from the search icon
 * or from releasing Enter in the field, and both paths reach the action listener's onSearch.
 * showKeyboardDelayed and release share the pendingHide runnable, so a delayed keyboard request
 * can be cancelled before the screen goes away.
 */
package com.beltelix.app.wedevotebible.bible.search;

import app.core.LocalizedStrings;
import app.core.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterix.bible.R;

public class SearchBarView implements View.OnClickListener {
    /**
     * 用于管理触发搜索按钮的行为
     */
    public interface SearchActionListener {
        /**
         * 触发当前搜索
         */
        void onSearch();

        /**
         * 输入内容被清空
         */
        void onClear();
    }

    /**
     * 搜索文本内容监听器
     */
    public interface SearchTextListener {
        void onQueryChanged(String query);
    }

    public final Activity activity;
    public final TextView cancelView;
    public final EditText keywordInput;
    public final ImageView deleteButton;
    public final ImageView searchButton;
    /**
     * Runs after every edit, including setKeyword and the delete button's setText(""), so emptying
     * the field by any route reaches onClear and hides the delete icon.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= 0) {
                listener.onClear();
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                // Text of 300 characters or more only triggers a toast; the text stays in the
                // field and is still passed on below.
                if (s.length() >= 300) {
                    ToastUtils.showToast(LocalizedStrings.INSTANCE.getMsg_input_too_long(), false);
                }
            }
            // The text listener is optional and receives the full new text, an empty string
            // included, after the delete icon has been updated.
            if (null != textListener) {
                textListener.onQueryChanged(s.toString());
            }
        }
    };
    /**
     * Holds the one showKeyboard task posted to the field, so showKeyboardDelayed can replace it
     * and release can cancel it.
     */
    public Runnable pendingHide;
    /**
     * 搜索按钮点击监听器
     */
    public SearchActionListener listener;
    /**
     * 文本变动监听器
     */
    public SearchTextListener textListener;

    /**
     * 搜索文本框管理器
     *
     * @param activity Activity
     */
    public SearchBarView(Activity activity) {
        // The views are looked up in the activity's current layout, so the constructor must run
        // after that layout is set; if a view is missing, the first call on it fails.
        this.activity = activity;
        this.cancelView = activity.findViewById(R.id.search_cancel_View);
        this.cancelView.setText(app.core.Strings.INSTANCE.getButtonTitleCancel());
        this.keywordInput = activity.findViewById(R.id.search_keyword_EditText);
        this.deleteButton = activity.findViewById(R.id.search_delete_text_ImageView);
        this.searchButton = activity.findViewById(R.id.search_action_ImageView);
        // The field starts empty, so the delete icon starts hidden; the watcher shows it once text
        // is entered.
        this.deleteButton.setVisibility(View.GONE);
        this.bindListeners();
    }

    /**
     * 用于获取搜索框当前值
     *
     * @return String
     */
    public String getKeyword() {
        return this.keywordInput.getText().toString();
    }

    /**
     * 取消延迟任务并释放输入法
     */
    public void release() {
        // The pending task is cancelled first, so a delayed show cannot reopen the keyboard after
        // it is hidden here.
        if (null != pendingHide) {
            keywordInput.removeCallbacks(pendingHide);
        }
        ToastUtils.hideKeyboard(this.activity);
    }

    /**
     * 键盘按钮触发搜索
     *
     * @param view    View
     * @param keyCode int
     * @param event   KeyEvent
     * @return boolean
     */
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Both Enter keys are consumed on down and up, so the field does not act on Enter itself;
        // the search fires only on the up event, which gives one search per press.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (null != event && event.getAction() == KeyEvent.ACTION_UP) {
                if (null != this.listener) {
                    listener.onSearch();
                }
            }
            return true;
        }
        return false;
    }

    public final void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(keywordInput, 0);
        }
    }

    public void focusInput() {
        this.keywordInput.requestFocus();
    }

    /**
     * 用于设置输入提示文本
     *
     * @param hint String
     */
    public void setHint(String hint) {
        this.keywordInput.setHint(hint);
    }

    /**
     * 设置事件处理器
     * <pre>
     * - 取消按钮
     * - 删除按钮
     * - 搜索按钮
     * - 输入监听器
     * - 键盘监听器
     * </pre>
     */
    public final void bindListeners() {
        this.cancelView.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.keywordInput.addTextChangedListener(this.textWatcher);
        this.keywordInput.setOnKeyListener((view, keyCode, event) -> this.onKey(view, keyCode, event));
    }

    /**
     * 设置搜索动作监听器
     *
     * @param listener SearchActionListener
     */
    public void setListener(SearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置文本变动监听
     *
     * @param listener SearchTextListener
     */
    public void setTextListener(SearchTextListener listener) {
        this.textListener = listener;
    }

    /**
     * 设置输入数值
     *
     * @param keyword String
     */
    public void setKeyword(String keyword) {
        this.keywordInput.setText(keyword);
        // Puts the cursor at the end of the new text; setText above has already run the watcher
        // with it.
        this.keywordInput.setSelection(keyword.length());
    }

    /**
     * 事件监听器实现
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        if (v == this.cancelView) {
            activity.onBackPressed();
            return;
        }
        if (v == this.deleteButton) {
            // Only empties the field; the watcher then calls onClear and hides this button.
            this.keywordInput.setText("");
            return;
        }
        if (v == this.searchButton) {
            listener.onSearch();
        }
    }

    public void showKeyboardDelayed() {
        // Focus is taken at once, but the keyboard is shown 200 ms later; any earlier pending
        // request is removed first, so only the newest one runs.
        focusInput();
        if (null != pendingHide) {
            keywordInput.removeCallbacks(pendingHide);
        }
        pendingHide = this::showKeyboard;
        this.keywordInput.postDelayed(pendingHide, 200);
    }

    /**
     * Alias of getKeyword, as setSearchText is of setKeyword.
     */
    public String getText() {
        return getKeyword();
    }

    public void setSearchText(String text) {
        setKeyword(text);
    }

    /** The search runs; the bar stays as it is. */
    public void startLoading() {
    }
}
