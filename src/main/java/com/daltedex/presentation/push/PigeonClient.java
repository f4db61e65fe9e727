/*
 * Sends push-token requests to the server one at a time on a dedicated background thread. init
 * creates the singleton, which starts a HandlerThread and binds a handler to its looper. send
 * posts each PushRequest as a message with code 1. The handler posts the request's JSON body and
 * passes the outcome to the request's onResult. Requests are handled in the order they are sent,
 * and getInstance returns null until init has run.
 */
package com.daltedex.presentation.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.daltedex.presentation.service.PresentationManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PigeonClient {

    private HandlerThread thread;
    private PigeonHandler handler;

    private static PigeonClient instance;

    public  static void init() {
        // Once an instance exists, later calls leave it unchanged.
        if(instance == null) {
            synchronized (PigeonClient.class){
                instance = new PigeonClient();
            }
        }
    }

    public static PigeonClient getInstance() {
        return instance;
    }

    private PigeonClient() {

        thread = new HandlerThread("pigeon");
        // getLooper returns null for a thread that has not started, so start must come first.
        thread.start();
        handler = new PigeonHandler(thread.getLooper());
    }

    private final int protocolVersion = 1;

    public void send(PushRequest request) {
        // Code 1 is the only code handleMessage acts on; the request travels in obj.
        Message msg = handler.obtainMessage(1, request);
        handler.sendMessage(msg);
    }

    class PigeonHandler extends Handler {

        PigeonHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            try {
                if(msg.what == 1) {
                    sendRequest((PushRequest)msg.obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void sendRequest(PushRequest request) {
            // Requests for which either builder returns null are dropped without calling onResult.
            if(request.buildTokenBody() == null || request.buildUploadUrl() == null) {
                return ;
            }

            URL url = null;
            HttpURLConnection urlConn = null;
            try {
                url = new URL(request.buildUploadUrl());

                urlConn = (HttpURLConnection) url.openConnection();
                // The read timeout is 10 seconds and the connect timeout is 15 seconds.
                urlConn.setReadTimeout(10 * 1000);
                urlConn.setConnectTimeout(15 * 1000);
                urlConn.setRequestMethod("POST");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.connect();

                OutputStream writer = urlConn.getOutputStream();
                writer.write(request.buildTokenBody().getBytes("utf-8"));
                writer.flush();

                int retCode = urlConn.getResponseCode();
                if(PresentationManager.DEBUG) {
                    Log.i("PresentationDebug", "retCode: " + retCode);
                }
                // Success requires both HTTP 200 and error_code 2000 in the JSON body. Any other
                // status or error code reports false.
                if (retCode == 200) {
                    InputStream result = urlConn.getInputStream();

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buff = new byte[4096];
                    int count;
                    // The loop reads until read returns zero or -1, collecting the whole body
                    // before decoding it as UTF-8.
                    while(true) {
                        count = result.read(buff);
                        if(count > 0)  {
                            bos.write(buff, 0, count);
                            continue;
                        }
                        break;
                    }
                    bos.flush();
                    String content = bos.toString("utf-8");
                    if(PresentationManager.DEBUG)
                        Log.i("PresentationDebug", "response: " + content);
                    JSONObject rs = new JSONObject(content);
                    int errCode = rs.getInt("error_code");
                    if(errCode == 2000) {
                        request.onResult(true);
                    } else {
                        request.onResult(false);
                    }
                } else {
                    request.onResult(false);
                }
            } catch (Exception e) {
                // A failed exchange, including unreadable JSON or a missing error_code, still
                // reaches onResult with false.
                e.printStackTrace();
                request.onResult(false);
            } finally {
                // Disconnecting in finally releases the connection on success and failure alike.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
    }
}
