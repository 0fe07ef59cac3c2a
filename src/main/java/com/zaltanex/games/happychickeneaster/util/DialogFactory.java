/*
 * Builds an untitled settings dialog in the custom dialog theme, with the caller choosing whether
 * back or outside taps can dismiss it.
 */
package com.zaltanex.games.happychickeneaster.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zaltanex.games.happychickeneaster.R;

public class DialogFactory {

    public static Dialog createSettingDialog(Context context, boolean cancelable) {
        Dialog dlg = new Dialog(context, R.style.ThemeDialogCustom);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setCancelable(cancelable);
        dlg.setContentView(R.layout.dialog_setting);
        return dlg;
    }
}
