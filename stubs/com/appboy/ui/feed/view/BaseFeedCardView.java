// Stand-in for Braze's news feed card view.
package com.appboy.ui.feed.view;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class BaseFeedCardView {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void a(BaseFeedCardView view) {
        calls.add(new Object[] {view});
        Log.d("BaseFeedCardView", "card updated");
    }
}
