/*
 * Keeps one shared WebSocket connection, built by WsManager, behind the singleton instance. It
 * passes connection events and incoming text to one string handler supplied by the caller. init
 * must run before send or stopConnect do anything: it tears down any earlier manager and timer,
 * builds a new manager, attaches a listener and starts connecting. When keepSend is positive,
 * opening the socket starts a Timer that sends createMessage() every keepSend milliseconds, and
 * stops the connection if a send fails while closeOnSendFailed is set. Closing, closure and
 * failure all cancel that timer, and closures reach the handler as Action_Closed.
 */
package com.elvodex

import android.text.TextUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import core.library.com.http.wsSocket.WsManager
import core.library.com.http.wsSocket.listener.WsStatusListener
import java.util.Timer
import java.util.TimerTask
import okhttp3.OkHttpClient
import okhttp3.Response

class SocketUtil private constructor() {

    var wsManager: WsManager? = null
    var timer: Timer? = null

    /**
     * Synchronized so two concurrent calls can't interleave. Each call stops the previous manager,
     * which then reports nothing more, and builds a new one with its own OkHttpClient.
     */
    @Synchronized
    fun init(
            callbackFail: Boolean = false,
            wsManagerBuilder: WsManager.Builder,
            wsStatusHandler: (String) -> Unit,
    ) {
        wsManager?.run { setWsStatusListener(null); stopConnect() }
        stopAutoTask()
        wsManager = wsManagerBuilder
                .client(OkHttpClient.Builder()
                        .build())
                .build().apply {

                    setWsStatusListener(object : WsStatusListener() {
                        override fun onOpen(response: Response?) {
                            Logger.e("WsStatusListener: onOpen")
                            super.onOpen(response)
                            // keepSend is read when the socket opens, not when init runs, so it
                            // must be set before the connection opens; zero or a negative value
                            // turns the heartbeat off.
                            if (keepSend > 0) {
                                setKeepSend()
                            }
                            wsStatusHandler("onOpen")
                        }

                        override fun onMessage(text: String?) {
                            super.onMessage(text)

                            text?.let {
                                wsStatusHandler(it)
                            }
                        }

                        override fun onClosing(code: Int, reason: String?) {
                            super.onClosing(code, reason)
                            try {
                                stopConnect()
                                // onClosed also reports Action_Closed, so a handler may get it
                                // twice for one close and should tolerate duplicates.
                                wsStatusHandler(Action_Closed)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            Logger.e("WsStatusListener: onClosing:$code, $reason")

                        }

                        override fun onClosed(code: Int, reason: String?) {
                            super.onClosed(code, reason)
                            stopAutoTask()
                            // The close reason goes to the same handler as message text, so the
                            // handler cannot tell it apart from a server message by type.
                            reason?.let {
                                wsStatusHandler(it)
                            }
                            wsStatusHandler(Action_Closed)
                            Logger.e("WsStatusListener: onClosed:$code, $reason")
                        }

                        override fun onFailure(t: Throwable?, response: Response?) {
                            super.onFailure(t, response)
                            stopAutoTask()
                            // Failures reach the handler only when init got callbackFail = true;
                            // otherwise they are only logged.
                            if (t != null && callbackFail) {
                                wsStatusHandler(t.toString())
                            }
                            Logger.e("WsStatusListener: onFailure:$t")
                        }
                    })
                }

        wsManager!!.startConnect()

    }


    private fun setKeepSend() {
        stopAutoTask()

        // The first tick comes after one full keepSend delay and then repeats at that period; with
        // keepSend = 30000 and the default command, {"action":"ping"} goes out every 30 s on the
        // Timer's own thread.
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // stopConnect here also cancels this timer, so a failed heartbeat ends both the
                // socket and further ticks.
                if (!send(createMessage()) && closeOnSendFailed) {
                    stopConnect()
                }

            }
        }, keepSend, keepSend)

    }

    private fun stopAutoTask() {
        timer?.let {
            try {
                it.cancel()
            } catch (e: Exception) {
            }
            // Clearing the field lets stopAutoTask and setKeepSend run any number of times without
            // cancelling a stale timer.
            timer = null
        }
    }

    /**
     * 发送消息
     */
    fun send(msg: String?): Boolean {
        // Null or empty messages, and calls before init, return false without touching the
        // connection.
        if (!TextUtils.isEmpty(msg) && wsManager != null) {
            // The send is tried right after startConnect, without waiting for the socket to open.
            if (!wsManager!!.isWsConnected()) {
                wsManager!!.startConnect()
            }


            val result = wsManager!!.sendMessage(msg)
            Logger.e("Socket send:"+msg+"\n "+result)

            return result
        }
        return false
    }

    /**
     * 关闭
     */
    fun stopConnect() {
        // The manager is stopped only when it reports a live connection, but the heartbeat timer
        // is cancelled in every case.
        if (wsManager?.isWsConnected() == true) {
            wsManager!!.stopConnect()
        }
        stopAutoTask()
    }


    /**
     * With the defaults this returns {"action":"ping"}; if serialisation throws it returns "",
     * which send rejects as empty.
     */
    fun createMessage(command: String = default_command): String {
        try {
            return gson.toJson(HashMap<String, String>().apply {

                put("action", command)
            })
        } catch (e: Exception) {

        }
        return ""
    }


    companion object {
        private val gson = Gson()

        /**
         * Created eagerly; the private constructor makes this the only instance.
         */
        val instance: SocketUtil = SocketUtil()
        var Action_Closed = "Socket_Action_Closed"

        var keepSend: Long = 0
        var closeOnSendFailed=true

        var default_command = "ping"
    }
}
