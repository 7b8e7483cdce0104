/*
 * A dialog laid out in code: a message TextView above one button, both given framework ids.
 * setCancelable(false) means back or an outside touch cannot close it, so the button is the only
 * way out. A click dismisses the dialog and then calls the listener, if one is set.
 */
package com.lorsaro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 权限被禁止时的说明框，按钮跳转设置页
 */
public class PermissionDialog extends Dialog {
    private TextView descView;
    /**
     * Read when the button is clicked, so it may be set or replaced after construction; null means
     * the click only dismisses.
     */
    private OnBtnClickListener btnClickListener;

    public interface OnBtnClickListener {
        void onClick();
    }

    public PermissionDialog(Context context) {
        super(context);
        setCancelable(false);
        descView = new TextView(context);
        descView.setId(android.R.id.message);
        Button button = new Button(context);
        button.setId(android.R.id.button1);
        button.setText("去设置");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (btnClickListener != null) {
                    btnClickListener.onClick();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(descView);
        layout.addView(button);
        setContentView(layout);
    }

    public void setDescText(String text) {
        descView.setText(text);
    }

    public void setBtnClickListener(OnBtnClickListener listener) {
        btnClickListener = listener;
    }
}
