package com.brareno.core.internal.request;

import com.brareno.core.ErrorCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.exception.TokenExpiredException;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one API call over HTTP and turns the answer into its model. The answer is
 * {"result_code", "error_params", "data"}; the session token goes in the X-PP-Token header.
 */
public class RequestProcessor {
    public static final String TOKEN_HEADER = "X-PP-Token";

    /**
     * Maps underscore keys to camel-case fields, e.g. result_code to resultCode and
     * profile_img_url to profileImgUrl, for every model decoded here.
     */
    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static class ApiHost {
        public final String host;

        ApiHost(String host) {
            this.host = host;
        }

        /** targetServer is the API server's "host:port". */
        public static ApiHost getHostByApiServer(String targetServer) {
            // The string is used as given, with no check.
            return new ApiHost(targetServer);
        }
    }

    static class Answer {
        int resultCode;
        Map<String, String> errorParams;
        JsonElement data;
    }

    /** Connect and read timeout in ms: system property brareno.timeout, default 15000. */
    public static int timeout() {
        // Read on every request, so a changed property applies to the next call. A missing or
        // non-numeric value gives 15000.
        return Integer.getInteger("brareno.timeout", 15000);
    }

    public static Object send(RequestFactory api, Map<String, Object> params, String targetServer, String token) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null values are left out. For example, newMap("member_id", 5) becomes "member_id=5",
            // and the key order follows the HashMap.
            if (e.getValue() != null) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        boolean post = api.method == HttpMethod.POST;
        Answer answer;
        Object data = null;
        try {
            // GET carries the query in the URL, e.g. /app/leaderboards?app_id=7&menu_id=%40top;
            // POST leaves the URL bare and writes the same text as the body.
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + ApiHost.getHostByApiServer(targetServer).host
                    + api.path + (post || query.length() == 0 ? "" : "?" + query)).openConnection();
            c.setConnectTimeout(timeout());
            c.setReadTimeout(timeout());
            // Before login there is no token, so no header is sent.
            if (token != null) {
                c.setRequestProperty(TOKEN_HEADER, token);
            }
            if (post) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 becomes an IOException, which the multi-catch below turns
            // into RequestFailException.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            Reader in = new InputStreamReader(c.getInputStream(), "UTF-8");
            try {
                answer = GSON.fromJson(in, Answer.class);
            } finally {
                in.close();
            }
            // data stays null for non-zero codes; the checks after the try choose the exception
            // for them.
            if (answer.resultCode == 0) {
                data = GSON.fromJson(answer.data, api.type);
            }
        } catch (SocketTimeoutException e) {
            throw new TimeoutException();
        } catch (ConnectException e) {
            throw e;
        } catch (IOException | RuntimeException e) {
            // This also catches Gson parse failures, which are RuntimeExceptions.
            throw new RequestFailException(e);
        }
        // Code 100 is checked before the general non-zero case, so it never becomes
        // ApiFailException.
        if (answer.resultCode == ErrorCode.API_ERR_TOKEN_EXPIRED) {
            throw new TokenExpiredException();
        }
        if (answer.resultCode != 0) {
            throw new ApiFailException(answer.resultCode, answer.errorParams);
        }
        return data;
    }
}
