/*
 * A title-less dialog that shows only a spinner while a request runs; because it is not
 * cancelable, back presses do not close it, so the code that shows it must dismiss it.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * <p>描述：请求中的加载框</p>
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
    }

    public void showDialog() {
        show();
    }
}
