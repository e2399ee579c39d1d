/*
 * Shows a permission request dialog with a message and cancel and confirm buttons, filled from a
 * DialogParams object that the Builder assembles. The constructor inflates the layout, wires both
 * buttons to this class, then copies any non-empty texts onto them. A click on either button
 * dismisses the dialog and then calls onCancel or onConfirm on the callback, if one was set.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TextUtil;
import com.lanrato.riversdk.core.callback.ConfirmCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * 申请权限提示弹框
 */

public class PermissionDialog extends BaseDialog implements View.OnClickListener {
    private DialogParams params;
    private Context context;
    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;

    public PermissionDialog(Context context, DialogParams params) {
        super(context);
        this.params = params;
        this.context = context;
        initViews();
        // Must follow initViews, since bindParams writes into the TextViews that initViews looks
        // up.
        bindParams();
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing against the stored button views; any other view is
        // ignored.
        if (view.equals(cancelButton)) {
            dismiss();
            if (params.callback != null) {
                params.callback.onCancel();
            }
        } else if (view.equals(confirmButton)) {
            dismiss();
            if (params.callback != null) {
                params.callback.onConfirm();
            }
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_floatview_apply_permission_dialog"), null);
        setContentView(view);
        contentText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        cancelButton = (TextView) view.findViewById(ResourceUtils.getResourceId(context,"tv_cancel"));
        confirmButton = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_confirm"));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    private void bindParams() {
        // Null or empty values leave the text that the layout itself declares.
        if (TextUtil.isNotEmpty(params.content)) {
            contentText.setText(params.content);
        }

        if (TextUtil.isNotEmpty(params.cancelText)) {
            cancelButton.setText(params.cancelText);
        }

        if (TextUtil.isNotEmpty(params.confirmText)) {
            confirmButton.setText(params.confirmText);
        }
    }

    /**
     * 参数结构体
     *
     */
    public static class DialogParams {
        public String content;
        public String confirmText;
        public String cancelText;

        public ConfirmCallback callback;
    }

    /**
     * 自定义提示文字、确认/取消按钮文字及按钮的监听器
     */
    public static final class Builder {
        /**
         * The Builder keeps one params object and passes that same instance to every dialog it
         * builds, so a setter call after build changes the callback a built dialog uses on its
         * next click.
         */
        private DialogParams params = new DialogParams();

        public Builder() {

        }

        public Builder setContent(String content) {
            params.content = content;
            return this;
        }

        public Builder setComfirmText(String comfirmText) {
            params.confirmText = comfirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            params.cancelText = cancelText;
            return this;
        }

        public Builder setOnBtnClickListener(ConfirmCallback callback) {
            params.callback = callback;
            return this;
        }

        public PermissionDialog build(Context context){
            return new PermissionDialog(context,params);
        }
    }
}
