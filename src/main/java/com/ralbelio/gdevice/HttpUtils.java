/*
 * Blocking HTTP helpers built on HttpURLConnection. requestGet fetches a URL, and httpPost sends
 * parameters as a form-encoded body. Both join the response lines with the line breaks removed,
 * return null if any exception is thrown, and disconnect in finally. Network calls on Android's
 * main thread throw, so callers run these on worker threads, as EventSubmit does for httpPost.
 */
package com.ralbelio.gdevice;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * Uses HttpURLConnection's default GET method. A body of "a\nb" is returned as "ab". An HTTP
     * error status makes getInputStream throw, so the result is null.
     */
    public static String requestGet(String path) {
        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        String result = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    //Post方法请求
    public static String httpPost(String httpURL, HashMap<String, String> params) {
        // Starts as "" but becomes null if any step throws, so callers can check for null.
        String result = "";
        StringBuilder sb = null;
        BufferedReader reader = null;
        InputStreamReader isr = null;
        HttpURLConnection conn = null;
        String paramsStr = "";
        // With null params the body is empty. If encoding fails, paramsStr stays "" and the
        // request is still sent.
        if(params != null) {
            try {
                //Http请求的参数转成url编码格式
                paramsStr = urlParamsFormat(params, "UTF-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        try {
            URL url = new URL(httpURL);
            conn = (HttpURLConnection) url.openConnection();
            //设置输入和输出流
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // 请求方法
            conn.setRequestMethod("POST");
            // 配置请求Content-Type
            // application/x-www-form-urlencoded:数据被编码为名称/值对。这是标准的编码格式。
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8"); // 设置编码语言
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char. The URL-encoded string contains
            // only ASCII characters, so no data is lost.
            dos.writeBytes(paramsStr);
            dos.flush();
            dos.close();
            // Reading the input stream sends the request and waits for the reply. A status of 400
            // or above throws here and leads to a null result.
            isr = new InputStreamReader(conn.getInputStream());
            reader = new BufferedReader(isr);
            sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures return null, so callers can tell an error from a response body.
            result = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Closing the reader also closes the InputStreamReader it wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    /*** 将 Map 集合的请求参数经过urlEncode编码后 转成以&分隔的 String
     * @param params  key=参数名  value=参数值
     * @return  string格式的参数
     */
    private static String urlParamsFormat(Map<String, String> params, String params_encode) throws UnsupportedEncodingException {
        StringBuilder str = new StringBuilder();
        for (String key : params.keySet()) {
            String s_key = URLEncoder.encode(key, params_encode);
            String s_value = URLEncoder.encode(params.get(key), params_encode);
            if (str.length() > 0) {
                str.append("&");
            }
            str.append(s_key).append("=").append(s_value);
        }
        return str.toString();
    }
}
