/*
 * Wraps the platform AlertDialog.Builder with a title and two buttons that take View click
 * listeners. Each button click first dismisses the dialog and then calls its listener, if one was
 * given, with the pressed Button. The setters return the builder so they can be chained before
 * show().
 */
package com.lorsaro.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 通用提示框：标题加两个按钮，点击后关闭并回调该按钮的监听
 */
public class CommonAlertDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, wrap(listener));
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, wrap(listener));
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }

        /**
         * Adapts a View listener to the dialog listener type; a null listener still gives a button
         * that just dismisses.
         */
        private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        // The cast holds because the builder above only attaches this listener to
                        // AlertDialogs; `which` picks the pressed button's view.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }
    }
}
