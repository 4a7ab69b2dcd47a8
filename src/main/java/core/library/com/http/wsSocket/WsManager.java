/*
 * Keeps one OkHttp web socket and its state (DISCONNECTED, CONNECTING or CONNECTED), changed under
 * this object's lock. startConnect opens a socket only from DISCONNECTED. OkHttp calls the inner
 * Callback on its own threads; it updates state only for the current socket and posts each event
 * to the main-thread handler. Closes and failures go through ended(), which clears the state and
 * may schedule a reconnect. stopConnect clears the state itself and blocks any reconnect.
 */
package core.library.com.http.wsSocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import core.library.com.http.wsSocket.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One web socket to wsUrl on OkHttp. Events reach the WsStatusListener on the main thread; with
 * needReconnect a failure or a close not asked for by stopConnect connects again after 5 s. A message
 * sent while connecting is queued by OkHttp and goes out once the socket opens. Texts still arriving on a
 * socket that has been closed or replaced are dropped.
 */
public class WsManager {
    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;
    private final String wsUrl;
    private final OkHttpClient client;
    private final boolean needReconnect;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WsStatusListener listener;
    private WebSocket webSocket;
    private volatile int status = DISCONNECTED;
    /**
     * Set by stopConnect and cleared by startConnect; while it is true, ended() schedules no
     * reconnect.
     */
    private boolean manualClose;

    private WsManager(Builder builder) {
        wsUrl = builder.wsUrl;
        // With no client given, each manager builds its own OkHttpClient.
        client = builder.client != null ? builder.client : new OkHttpClient();
        needReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isWsConnected() {
        return status == CONNECTED;
    }

    public synchronized void startConnect() {
        // Clearing this first means that a later explicit call turns automatic reconnect back on.
        manualClose = false;
        // Calling again while connecting or connected does nothing, so a duplicate call or the
        // delayed reconnect never opens a second socket.
        if (status != DISCONNECTED) return;
        status = CONNECTING;
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new Callback());
    }

    public synchronized void stopConnect() {
        manualClose = true;
        // Removes a pending reconnect so it cannot reopen the socket after this stop.
        handler.removeCallbacks(reconnect);
        if (webSocket != null) webSocket.close(1000, "normal close");
        // Nulling the field before OkHttp reports the close makes ended() ignore that socket, so
        // its onClosed neither resets state nor reconnects.
        webSocket = null;
        status = DISCONNECTED;
    }

    public synchronized boolean sendMessage(String msg) {
        // False when there is no socket, or when OkHttp refuses the text because the socket is
        // closing or its outgoing queue is full.
        return webSocket != null && webSocket.send(msg);
    }

    private final Runnable reconnect = this::startConnect;

    private void ended(WebSocket ws) {
        synchronized (this) {
            // Late events from a socket already stopped or replaced are ignored. For example, with
            // needReconnect set, a dropped link goes onFailure, then DISCONNECTED, and 5000 ms
            // later startConnect opens a new socket.
            if (ws != webSocket) return;
            status = DISCONNECTED;
            webSocket = null;
            if (!needReconnect || manualClose) return;
        }
        // The reconnect is posted outside the lock and runs startConnect on the main thread.
        handler.postDelayed(reconnect, 5000);
    }

    private class Callback extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, final Response response) {
            synchronized (WsManager.this) {
                // Only the current socket moves to CONNECTED, but the listener is told onOpen
                // either way.
                if (ws == webSocket) status = CONNECTED;
            }
            handler.post(() -> {
                if (listener != null) listener.onOpen(response);
            });
        }

        @Override
        public void onMessage(final WebSocket ws, final String text) {
            handler.post(() -> {
                // The check runs on the main thread at delivery, so texts already posted when
                // stopConnect ran are dropped too.
                synchronized (WsManager.this) {
                    if (ws != webSocket) return;
                }
                if (listener != null) listener.onMessage(text);
            });
        }

        @Override
        public void onClosing(WebSocket ws, final int code, final String reason) {
            handler.post(() -> {
                if (listener != null) listener.onClosing(code, reason);
            });
        }

        @Override
        public void onClosed(WebSocket ws, final int code, final String reason) {
            // State is reset on OkHttp's thread before the event is posted, so isWsConnected is
            // already false when the listener's onClosed runs.
            ended(ws);
            handler.post(() -> {
                if (listener != null) listener.onClosed(code, reason);
            });
        }

        @Override
        public void onFailure(WebSocket ws, final Throwable t, final Response response) {
            ended(ws);
            handler.post(() -> {
                if (listener != null) listener.onFailure(t, response);
            });
        }
    }

    public static class Builder {
        private String wsUrl;
        private OkHttpClient client;
        private boolean needReconnect;

        public Builder(Context context) {
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
