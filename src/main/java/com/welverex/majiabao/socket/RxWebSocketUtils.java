/*
 * Keeps one app-wide WebSocket and turns numeric text frames into Integer events on EventBus.
 * register must run before messages can reach the activity. Calling it again closes the previous
 * socket before opening a new one and replaces the stored activity. webSocket is written by
 * register and unregister but read from OkHttp's listener threads, hence volatile.
 */
package com.welverex.majiabao.socket;

import android.app.Activity;
import android.util.Log;

import com.welverex.majiabao.R;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The server's push channel. register(activity) puts the activity on the default EventBus and
 * opens a WebSocket to the socket_url setting; every text message that is a whole number is
 * posted on the EventBus as an Integer. unregister() closes the socket and takes the activity off
 * the EventBus.
 */
public class RxWebSocketUtils {

    private static RxWebSocketUtils instance;

    private OkHttpClient client;
    private volatile WebSocket webSocket;
    private Activity activity;

    private RxWebSocketUtils() {
    }

    public static synchronized RxWebSocketUtils getInstance() {
        if (instance == null) {
            instance = new RxWebSocketUtils();
        }
        return instance;
    }

    public void register(Activity activity) {
        this.activity = activity;
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
        // A socket_url system property, when set, takes precedence over the string resource.
        open(System.getProperty("socket_url", activity.getString(R.string.socket_url)));
    }

    public void unregister() {
        closeSocket();
        if (activity != null) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
            activity = null;
        }
    }

    private void open(String url) {
        closeSocket();
        if (client == null) {
            client = new OkHttpClient();
        }
        Request request = new Request.Builder().url(url).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                // Frames from a socket that has since been closed or replaced are dropped, because
                // closeSocket clears or swaps the field first.
                if (socket != webSocket) {
                    return;
                }
                Integer code;
                try {
                    // Surrounding whitespace is ignored, so " 42\n" posts 42. Text like "abc", or
                    // a number beyond int range, is skipped silently.
                    code = Integer.valueOf(text.trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // Posted from OkHttp's thread, so subscribers choose their own thread mode.
                EventBus.getDefault().post(code);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Replies to the server's close with the normal closure code so the close
                // handshake completes.
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                Log.w("RxWebSocketUtils", "socket failed: " + t);
            }
        });
    }

    private void closeSocket() {
        WebSocket socket = webSocket;
        // Cleared before closing so onMessage sees the mismatch and ignores late frames.
        webSocket = null;
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
