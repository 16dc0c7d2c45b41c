package com.app.beebox;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PullToRefreshTest extends BeeBoxTestCase {

    private final List<String> calls = new ArrayList<>();

    private PullToRefreshListView list(PullToRefreshBase.Mode mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity, null);
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        view.setMode(mode);
        view.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在载入...");
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void drag(View view, float fromY, float toY) {
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void pullsCallTheListenerAsTheModeAllows() {
        PullToRefreshListView both = list(PullToRefreshBase.Mode.BOTH);
        drag(both, 100, 300);
        assertEquals(Arrays.asList("down"), calls);
        TextView header = (TextView) both.getLoadingLayoutProxy(true, false);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("正在载入...", header.getText().toString());
        drag(both, 300, 100); // ignored while still refreshing
        both.onRefreshComplete();
        assertEquals(View.GONE, header.getVisibility());
        drag(both, 300, 100);
        drag(both, 100, 130); // too short to refresh
        assertEquals(Arrays.asList("down", "up"), calls);

        both.onRefreshComplete();
        drag(list(PullToRefreshBase.Mode.PULL_FROM_START), 300, 100);
        drag(list(PullToRefreshBase.Mode.PULL_FROM_END), 100, 300);
        assertEquals(Arrays.asList("down", "up"), calls);
    }
}
