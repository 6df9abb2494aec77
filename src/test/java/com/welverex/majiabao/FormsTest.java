/*
 * Runs complain and feedback through the same checks; FeedbackActivity is assignable to
 * ComplainActivity, so one loop serves both. First, empty submits must be refused with no request
 * sent. Then padded text is submitted, and each form must finish and send the trimmed content.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welverex.majiabao.mine.activity.ComplainActivity;
import com.welverex.sns.activity.FeedbackActivity;

import org.junit.Test;

import java.util.Map;

public class FormsTest extends AppTestBase {

    /** complain and feedback refuse an empty text with a toast, else send it, toast and finish. */
    @Test
    public void complainAndFeedbackSendText() {
        ComplainActivity[] forms = {launch(ComplainActivity.class, new Intent().putExtra("toUid", "1002")),
                launch(FeedbackActivity.class, new Intent())};
        for (ComplainActivity a : forms) {
            click(a.getWindow().getDecorView(), R.id.btn_submit);
            assertEquals("内容不能为空", toast());
            ((EditText) a.findViewById(R.id.et_content)).setText(" 广告 ");
        }
        // The refused submits must not reach the server at all.
        assertTrue(server.received().isEmpty());
        for (ComplainActivity a : forms) {
            click(a.getWindow().getDecorView(), R.id.btn_submit);
            waitFor(a::isFinishing);
            assertEquals("提交成功", toast());
        }
        // " 广告 " is sent trimmed. Map equality means the complaint carries exactly to_uid (from
        // the intent) and content, and the feedback only content.
        assertEquals(Map.of("to_uid", "1002", "content", "广告"), server.lastParams("api/User.Complain/add"));
        assertEquals(Map.of("content", "广告"), server.lastParams("api/User.Feedback/add"));
    }
}
