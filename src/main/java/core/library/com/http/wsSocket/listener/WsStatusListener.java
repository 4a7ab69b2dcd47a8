package core.library.com.http.wsSocket.listener;

import okhttp3.Response;

/**
 * Web socket events from WsManager, delivered on the main thread. Override the ones needed.
 */
public abstract class WsStatusListener {
    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
