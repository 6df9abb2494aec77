/*
 * Checks BaseDialog and GameDialog through Robolectric's latest dialog. The listener l and the
 * update callback both append to got, so got records every callback in order across all dialogs in
 * a test. tap finds a view in the latest dialog, optionally checks its text, clicks it, and
 * returns it so the test can compare it with what the listener received.
 */
package com.welverex.majiabao;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welverex.majiabao.utils.GameDialog;
import com.welverex.majiabao.view.BaseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogsTest extends AppTestBase {

    private final List<Object> got = new ArrayList<>();
    /**
     * Each click adds the clicked view to got.
     */
    private final View.OnClickListener l = got::add;

    /**
     * A null text skips the text check.
     */
    private static TextView tap(int id, String text) {
        TextView v = ShadowDialog.getLatestDialog().findViewById(id);
        if (text != null) assertEquals(text, v.getText().toString());
        v.performClick();
        return v;
    }

    /** the three BaseDialog dialogs show their texts and call back their listeners. */
    @Test
    public void baseDialogs() {
        BaseDialog d = new BaseDialog(Robolectric.buildActivity(Activity.class).setup().get());
        d.showBottomDialog("举报", l);
        Object a = tap(R.id.tv_dialog_report, "举报");
        Dialog dlg = ShadowDialog.getLatestDialog();
        tap(R.id.tv_dialog_cancel, null);
        // Cancel closes the dialog without calling l, which is why got holds only a, b and c
        // afterwards.
        assertFalse(dlg.isShowing());
        d.showBottomTwoDialog("举报", l, "拉黑", l);
        Object b = tap(R.id.tv_dialog_report, "举报"), c = tap(R.id.tv_dialog_addblank, "拉黑");
        assertEquals(List.of(a, b, c), got);
        // The update dialog hands its text to got::add, and the text lands at index 3 after the
        // three clicked views.
        d.showUpdateDialog("昵称", 5, got::add);
        dlg = ShadowDialog.getLatestDialog();
        TextView in = dlg.findViewById(R.id.tv_message);
        assertEquals("昵称", in.getHint().toString());
        in.setText("abcdefgh");
        tap(R.id.tv_ok, null);
        // The entered "abcdefgh" reaches the callback cut to the 5-character limit, "abcde".
        assertEquals("abcde", got.get(3));
        assertFalse(dlg.isShowing());
    }

    /** the game win dialog shows the name and avatar and calls back its button. */
    @Test
    public void gameWinDialog() {
        GameDialog d = new GameDialog(Robolectric.buildActivity(Activity.class).setup().get());
        // The avatar URL points at the test server, so loading it shows up there as a GET request.
        d.showGameWinDialog(System.getProperty("base_url") + "img/w.png", "小鹿", l);
        assertEquals("小鹿", tap(R.id.nick_name_tv, null).getText().toString());
        Object b = tap(R.id.btn_play, null);
        assertEquals(List.of(b), got);
        // The image loads after a delay, so the test waits for the server to log the request.
        waitFor(() -> server.received().contains("GET /img/w.png"));
        d.dismissDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
