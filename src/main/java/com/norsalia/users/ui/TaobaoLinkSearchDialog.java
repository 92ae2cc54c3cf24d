/*
 * Confirm dialog for searching a recognised value. setSearchValue puts the text on screen. The
 * sure button dismisses the dialog and passes back whatever the TextView shows at that moment, so
 * the callback gets the last value set; the value is not stored anywhere else.
 */
package com.norsalia.users.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norsalia.users.R;

/**
 * 识别到链接/口令时的搜索确认框：显示内容，点“搜索”回调该内容。
 */
public class TaobaoLinkSearchDialog extends Dialog {

    public interface SearchBtnClickListener {
        void sureBtn(String value);
    }

    private final TextView valueTv;
    private SearchBtnClickListener listener;

    public TaobaoLinkSearchDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_link_search);
        valueTv = findViewById(R.id.search_value_tv);
        findViewById(R.id.search_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.search_sure_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // If setSearchValue was never called, this returns the text the layout itself
                // gives the view.
                listener.sureBtn(valueTv.getText().toString());
            }
        });
    }

    public void setSearchValue(String value) {
        valueTv.setText(value);
    }

    public void setSearchBtnClickListener(SearchBtnClickListener listener) {
        this.listener = listener;
    }
}
