/*
 * Base class for SDK dialogs, with the window title removed; this is done in the constructor
 * because a window feature must be requested before any content is set.
 */
package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * <p>描述：SDK 弹框的基类</p>
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
