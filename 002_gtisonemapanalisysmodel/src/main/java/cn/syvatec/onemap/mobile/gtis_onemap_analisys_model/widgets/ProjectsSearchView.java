/*
 * A search box that reports its text to a SearchViewListener on every edit, and again when the
 * keyboard's search action is pressed, which also hides the keyboard. A delete icon is shown only
 * while the text is non-empty and clears the field when tapped. The view is built only from XML,
 * through the attribute-set constructor.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;

public class ProjectsSearchView extends LinearLayout {
    private SearchViewListener mListener;

    public void setSearchViewListener(SearchViewListener listener) {
        this.mListener = listener;
    }

    private EditText etInput;

    private ImageView ivDelete;

    private Context mContext;

    public ProjectsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.projects_search_layout, this);
        initViews();
    }

    private void initViews() {
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        // Clearing the text also runs the TextWatcher, so the listener receives an empty search
        // after this tap.
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
                ivDelete.setVisibility(GONE);
            }

        });

        etInput = (EditText) findViewById(R.id.search_et_input);
        etInput.addTextChangedListener(new EditChangedListener());
        // Returning true for every action consumes it, so actions other than search do nothing.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching(etInput.getText().toString());
                }
                return true;
            }
        });
    }

    public interface SearchViewListener {
        /**
         * 搜索回调接口
         *
         * @param keywords 搜索关键字
         */
        public void onSearch(String keywords);
    }

    /**
     * Reports the field's current text, which equals the text argument here; the listener is
     * optional, but the keyboard call runs either way.
     */
    private void notifyStartSearching(String text) {
        if (mListener != null) {
            mListener.onSearch(etInput.getText().toString());
        }
        //隐藏软键盘
        InputMethodManager imm =
            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * onTextChanged keeps the delete icon in step with whether the text is empty. afterTextChanged
     * passes the whole new text to the listener, so a search runs on every keystroke and on every
     * setText.
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!"".equals(s.toString())) {
                ivDelete.setVisibility(VISIBLE);
            } else {
                ivDelete.setVisibility(GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mListener != null) {
                mListener.onSearch(s.toString());
            }
        }
    }

    public String getSearchText() {
        return etInput.getText().toString();
    }
}
