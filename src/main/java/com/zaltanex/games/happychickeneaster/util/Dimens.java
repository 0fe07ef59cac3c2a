/*
 * Pixel sizes from dp: 58 dp at density 2 gives 116, and Math.round takes a half pixel upward.
 */
package com.zaltanex.games.happychickeneaster.util;

import android.content.Context;

public class Dimens {

    /**
     * Converts dp to pixels at the display's density.
     */
    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
