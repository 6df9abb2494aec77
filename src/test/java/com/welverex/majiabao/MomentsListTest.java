/*
 * Tests the pond feed and the user's own moments grid. Both are paged through listMoments using a
 * _request_id cursor: load more sends the last moment's id, and a pull-down refresh sends "0".
 * drag sends a raw touch gesture to the refresh layout; pullUpThenDown scrolls to the end and
 * drags up to load more, then scrolls to the top and drags down to refresh. The rules test checks
 * ListUtils.splitList and GridSpacingItemDecoration directly.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.common.sns.utils.PreferenceUtil;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.adapter.InvitationAdapter;
import com.welverex.majiabao.moments.activity.MineMomentActivity;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.ListUtils;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class MomentsListTest extends AppTestBase {

    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // Each pair is an action code and a y offset: 0 is ACTION_DOWN, 2 is ACTION_MOVE (half
        // way, then all the way) and 1 is ACTION_UP, all at x 100 and starting from y 500.
        for (int[] e : new int[][] {{0, 0}, {2, dy / 2}, {2, dy}, {1, dy}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, 500 + e[1], 0));
        }
    }

    private String cursor() {
        // Returns the cursor of the latest listMoments request; "0" marks a refresh.
        return server.lastParams("api/Third.Moments/listMoments").get("_request_id");
    }

    private void pullUpThenDown(RecyclerView rv, View refresh, String cursor) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> !rv.canScrollVertically(1));
        drag(refresh, -400);
        waitFor(() -> cursor.equals(cursor()));
        rv.scrollToPosition(0);
        // The downward drag is repeated on each check until a request with cursor "0" is seen.
        waitFor(() -> {
            drag(refresh, 400);
            return "0".equals(cursor());
        });
    }

    private void loaded(RecyclerView rv, int rows) {
        // Requires exactly two listMoments requests and the expected adapter row count.
        waitFor(() -> server.received().stream().filter(s -> s.endsWith("listMoments")).count() == 2
                && rv.getAdapter().getItemCount() == rows);
    }

    /** Pond feed in rows of three; load more with the cursor, refresh, open a moment, add one. */
    @Test
    public void pond() {
        MainActivity a = launch(MainActivity.class, new Intent());
        click(a.getWindow().getDecorView(), R.id.recommend_rb);
        RecyclerView rv = a.findViewById(R.id.yaoyue_rv);
        InvitationAdapter ad = (InvitationAdapter) rv.getAdapter();
        // The pond shows 6 rows, each holding up to three moments.
        loaded(rv, 6);
        List<MomentsListBean> rows = ad.getData();
        assertEquals(2, rows.get(0).getItemType());
        // The load-more cursor must be the _request_id of the third moment in row 5, the last
        // moment loaded.
        pullUpThenDown(rv, a.findViewById(R.id.refreshLayout), rows.get(5).getList().get(2).get_request_id());
        // rows still shows the 9 rows from load more; the refreshed data then drops back to 6.
        assertEquals(9, rows.size());
        waitFor(() -> ad.getData().size() == 6);
        click(rv.findViewHolderForAdapterPosition(0).itemView, R.id.img_one);
        // img_one in row 0 opens moment 3025.
        assertEquals("3025", shadowOf(a).getNextStartedActivity().getStringExtra("moments_id"));
        click(a.getWindow().getDecorView(), R.id.img_addmonment);
        assertTrue(nextStarted(a).endsWith("moments.activity.EditActivity"));
    }

    /** my moments grid (a moment without images too); load more, refresh, a tile opens the moment. */
    @Test
    public void mineMoments() {
        PreferenceUtil.getInstance().putString("user_uid", "1001");
        // Moment 3023 is served without images, so the grid must handle a tile with no picture.
        server.dropImages("3023");
        MineMomentActivity a = launch(MineMomentActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.moments_rv);
        loaded(rv, 6);
        assertEquals("1001", server.lastParams("api/Third.Moments/listMoments").get("to_uid"));
        // In the user's own grid, load more must send cursor "3003".
        pullUpThenDown(rv, a.findViewById(R.id.refreshLayout), "3003");
        rv.getChildAt(0).performClick();
        assertEquals("3023", shadowOf(a).getNextStartedActivity().getStringExtra("moments_id"));
    }

    /** Rules: ListUtils.splitList rows and types; GridSpacingItemDecoration offsets. */
    @Test
    public void rules() {
        String got = "";
        for (MomentsListBean r : ListUtils.splitList(Collections.nCopies(7, new MomentsListBean.ListBean()), 3)) {
            got += r.getList().size() + "/" + r.getItemType() + " ";
        }
        // Seven items split by three give rows of 3, 3 and 1, with item types 2, 1, 2.
        assertEquals("3/2 3/1 1/2 ", got);
        // Both null and empty input must give an empty list.
        assertTrue(ListUtils.splitList(null, 3).isEmpty() && ListUtils.splitList(Collections.emptyList(), 3).isEmpty());
        // Reads the position from the view's tag, so the decoration can be tested without an
        // adapter or layout.
        RecyclerView rv = new RecyclerView(a()) {
            @Override
            public int getChildLayoutPosition(View child) {
                return (Integer) child.getTag();
            }
        };
        View v = new View(a());
        got = "";
        // Each pair gives the edge flag and the position. With span 3 and spacing 30, position 5
        // is in column 2: with edges it gets [10,0][30,30], without edges [20,30][0,0], printed as
        // [left,top][right,bottom].
        for (int[] c : new int[][] {{1, 0}, {1, 5}, {0, 1}, {0, 5}}) {
            v.setTag(c[1]);
            Rect r = new Rect();
            new GridSpacingItemDecoration(3, 30, c[0] == 1).getItemOffsets(r, v, rv, null);
            got += r.toShortString();
        }
        assertEquals("[30,30][10,30][10,0][30,30][10,0][10,0][20,30][0,0]", got);
    }

    /**
     * Supplies the application context for views built outside any activity.
     */
    private static android.content.Context a() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
