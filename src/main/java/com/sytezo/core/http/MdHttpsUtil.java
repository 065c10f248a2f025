/*
 * Sends JSON bodies by HTTP POST and delivers the response text or an error message to a
 * CommonCallBack. Each httpPostJson method first turns the caller's header JSON into a map with
 * the matching MapJsonToMap overload. It then hands a Runnable to RunnablePresenter.run that opens
 * the connection, sets fixed headers and then the caller's headers, writes the body, and reads the
 * reply line by line. The two post methods differ only in whether headers arrive as a JSON string
 * or a JSONObject, and in how much they log. The class keeps no state besides its constants.
 */
package com.sytezo.core.http;

import android.text.TextUtils;
import android.util.Log;

import com.sytezo.core.utils.CommonCallBack;
import com.sytezo.core.utils.MyLog;
import com.sytezo.core.utils.RunnablePresenter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MdHttpsUtil {
    private final static String TAG = "MdHttpsUtil";
    /**
     * Fifteen seconds in milliseconds, used as both the connect timeout and the read timeout of
     * every request.
     */
    public static final int TIME_OUT = 15 * 1000;

    // json2map
    public static Map<String, Object> MapJsonToMap(String jsonStr) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // A null or empty string yields an empty map, so a request without extra headers needs
            // no special case.
            if (TextUtils.isEmpty(jsonStr)) {
                return map;
            }
            // Malformed JSON throws here and is caught below, so the caller gets an empty map
            // instead of an exception.
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are stored as JSONObject.get returns them, so a number or nested object
                // stays a Number or JSONObject rather than text.
                map.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("hyw", "MapJsonToMap Exception:" + e.getMessage());
        }
        return map;
    }

    /**
     * The URL and body are only used inside the Runnable, so errors such as a malformed URL or a
     * null body reach the caller only through callback.onFailure, and with a null callback the
     * outcome is dropped.
     */
    public static void httpPostJson(final String urlString, final String json, final String headerjson, final CommonCallBack callback) {

        MyLog.i("HttpsUtils", "urlString:" + urlString + "   headerjson:" + headerjson);
        try {
            Log.e("hyw5", "headerjson:" + headerjson);
            // Headers are parsed before the Runnable is created, so the Runnable only reads this
            // prepared map.
            final Map<String, Object> map = MapJsonToMap(headerjson);
            RunnablePresenter.run(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    BufferedReader reader = null;
                    StringBuffer buffer = null;
                    HttpURLConnection urlConnection = null;
                    try {
                        URL postUrl = new URL(urlString);
                        urlConnection = (HttpURLConnection) postUrl.openConnection();
                        urlConnection.setDoOutput(true);// 设置输出流
                        urlConnection.setDoInput(true);// 设置输入流
                        urlConnection.setReadTimeout(TIME_OUT);// 设置读取超过参数时长没读到数据时，抛出异常
                        urlConnection.setConnectTimeout(TIME_OUT); // 设置连接超时
                        urlConnection.setRequestMethod("POST");// 设置以POST方式传送数据
                        urlConnection.setUseCaches(false);// POST请求时，设置缓存为false,
                        urlConnection.setRequestProperty("Content-Type", "application/json");// 设置以指定的MIME类型末尾发送数据
                        urlConnection.setRequestProperty("Connection",
                                "Keep-Alive");// 设置保持长链接
                        urlConnection.setRequestProperty("Charset",
                                "UTF-8"); // 字符编码

                        // Caller headers are applied after the defaults above, and
                        // setRequestProperty replaces an existing value, so a Content-Type in
                        // headerjson overrides the default one.
                        for (String key : map.keySet()) {
                            // Header values must be JSON strings; a numeric value, for example,
                            // makes this cast throw, and the catch below reports it through
                            // onFailure.
                            String value = (String) map.get(key);
                            urlConnection.setRequestProperty(key, value); // 设置请求头
                        }

                        // Getting the output stream connects implicitly, and request properties
                        // can no longer be set after that, so every header has to be in place
                        // before this point.
                        DataOutputStream dos = new DataOutputStream(
                                urlConnection.getOutputStream());

                        // 发送数据
                        dos.write(json.getBytes());

                        // The body bytes come from getBytes with the platform default charset, and
                        // closing the stream finishes the request body before the response is
                        // read.
                        dos.flush();
                        dos.close();

                        // 获取服务端返回的响应码
                        int responsecode = urlConnection.getResponseCode();
                        // The status code is only logged; for a status of 400 or above
                        // getInputStream throws, so error replies reach onFailure as the exception
                        // message, not as their body.
                        MyLog.i("HttpsUtils", "responseCode:" + responsecode);
                        inputStream = urlConnection.getInputStream();
                        if (inputStream == null) {
                            if (callback != null) callback.onFailure("response null");
                            return;
                        }
                        // A CRLF is appended after every line, so the result always ends in a line
                        // break; a body of {"ok":1} is delivered as {"ok":1} followed by \r\n.
                        buffer = new StringBuffer();
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                            buffer.append("\r\n");
                        }
                        if (callback != null) callback.onSuccess(buffer.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) callback.onFailure(e.getMessage());
                    } finally {
                        // Closing the reader also closes the wrapped input stream, so the later
                        // inputStream.close acts on an already closed stream; disconnect runs
                        // whether the request succeeded or failed.
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
            // Only failures before the Runnable is handed off land here, and they are printed
            // without calling the callback.
            e.printStackTrace();
        }

    }


    /**
     * Same request flow as httpPostJson, but headers arrive as an already built JSONObject and the
     * body is logged as well; a null headerjson simply adds no headers.
     */
    public static void httpPostJson2(final String urlString, final String json, final JSONObject headerjson, final CommonCallBack callback) {

        MyLog.i("HttpsUtils", "urlString:" + urlString + "   headerjson:" + headerjson + "       json" + json);
        try {
            Log.e("hyw5", "headerjson:" + headerjson);
            // Resolves to the JSONObject overload of MapJsonToMap, which copies keys without
            // parsing text.
            final Map<String, Object> map = MapJsonToMap(headerjson);
            RunnablePresenter.run(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    BufferedReader reader = null;
                    StringBuffer buffer = null;
                    HttpURLConnection urlConnection = null;
                    try {
                        URL postUrl = new URL(urlString);
                        urlConnection = (HttpURLConnection) postUrl.openConnection();
                        urlConnection.setDoOutput(true);// 设置输出流
                        urlConnection.setDoInput(true);// 设置输入流
                        urlConnection.setReadTimeout(TIME_OUT);// 设置读取超过参数时长没读到数据时，抛出异常
                        urlConnection.setConnectTimeout(TIME_OUT); // 设置连接超时
                        urlConnection.setRequestMethod("POST");// 设置以POST方式传送数据
                        urlConnection.setUseCaches(false);// POST请求时，设置缓存为false,
                        urlConnection.setRequestProperty("Content-Type", "application/json");// 设置以指定的MIME类型末尾发送数据
                        urlConnection.setRequestProperty("Connection",
                                "Keep-Alive");// 设置保持长链接
                        urlConnection.setRequestProperty("Charset",
                                "UTF-8"); // 字符编码

                        for (String key : map.keySet()) {
                            // As in httpPostJson, every header value in headerjson has to be a
                            // string or the cast fails into onFailure.
                            String value = (String) map.get(key);
                            urlConnection.setRequestProperty(key, value); // 设置请求头
                        }

                        DataOutputStream dos = new DataOutputStream(
                                urlConnection.getOutputStream());

                        // 发送数据
                        dos.write(json.getBytes());
                        dos.flush();
                        dos.close();
                        // 获取服务端返回的响应码
                        int responsecode = urlConnection.getResponseCode();
                        MyLog.i("HttpsUtils", "responseCode:" + responsecode);
                        inputStream = urlConnection.getInputStream();
                        if (inputStream == null) {
                            if (callback != null) callback.onFailure("response null");
                            return;
                        }
                        buffer = new StringBuffer();
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                            buffer.append("\r\n");
                        }
                        // With a null callback the request is still sent, but the read body is
                        // discarded.
                        if (callback != null) callback.onSuccess(buffer.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) callback.onFailure(e.getMessage());
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // json2map
    public static Map<String, Object> MapJsonToMap(JSONObject json) {
        // A HashMap is used, so the order in which headers are later applied does not follow the
        // key order of the JSONObject.
        Map<String, Object> map = new HashMap<String, Object>();
        if (json == null) return map;
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("hyw", "MapJsonToMap Exception:" + e.getMessage());
        }
        // Any exception while copying leaves the map with the entries copied so far; it is logged
        // and that partial map is returned.
        return map;
    }
}
