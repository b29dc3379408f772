/*
 * Fixes a ListView's height so every row shows, estimating it from one row. Returns the height
 * set, or 0 when the list or its adapter is null.
 */
package com.zentavan.soft.stock.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class ListViewUtil {
    public static int setListViewHeight(ListView lv) {
        int result = 0;
        if (lv != null) {
            Adapter adapter = lv.getAdapter();
            if (adapter != null) {
                int totalHeight = 0;
                // measure only the first item with a non-zero height and assume all rows share it
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, lv);
                    // Zero specs are UNSPECIFIED, so each row reports its natural size.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                    if (totalHeight > 0) {
                        break;
                    }
                }
                totalHeight *= adapter.getCount();
                ViewGroup.LayoutParams params = lv.getLayoutParams();
                // e.g. 10 rows, a first row of 48 px and a 2 px divider give 480 + 20 = 500.
                params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount()));
                lv.setLayoutParams(params);
                result = params.height;
            }
        }
        return result;
    }
}
