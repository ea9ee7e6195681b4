/*
 * Sends form-encoded POST and query-string GET requests, downloads files and bitmaps, and uploads
 * multipart bodies through Apache HttpClient, and returns text responses as one string joined from
 * the body's lines. The POST and GET helpers first check whether the URL targets the service's
 * fcgi-bin path while no user id is set. In that case they return a locally built JSON message
 * asking the user to log in again, unless the endpoint is one of the listed login, register,
 * version-check or password exceptions. Most calls share one lazily created client in
 * customerHttpClient, which is built by getHttpClient or getNewHttpClient, whichever runs first.
 * The file download instead builds a fresh client on each call with the static httpParams
 * timeouts.
 */
package com.huawei.colorband.af500.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHelp
{
    /**
     * 日志标识
     * 
     */
    private static final String TAG = "HttpClientHelp";

    /**
     * Encodes POST bodies and decodes response text in the POST and GET helpers; the multipart
     * upload uses its own literal with the same value.
     */
    public static final String CHARSET = "utf-8";

    /**
     * The POST body is sent exactly as the caller passes it, so content must already be
     * URL-encoded key=value pairs joined by '&'.
     */
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * Null until the first getHttpClient or getNewHttpClient call, and never replaced once set, so
     * the first builder to run fixes the timeouts and socket factories for every later
     * shared-client request.
     */
    private static HttpClient customerHttpClient;

    /**
     * Read only by getFileFromServerByHttpClient, which gets a 3000 ms connect timeout and a 12000
     * ms read timeout from the static block below.
     */
    private static HttpParams httpParams = new BasicHttpParams();
    static
    {
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 12000);
    }

    // 连接超时
    private static final int SET_CONNECTION_TIMEOUT = 5 * 1000;
    // 读取超时
    private static final int SET_SOCKET_TIMEOUT = 12 * 1000;

    /**
     * 以POST方式向服务器请求数据
     * 
     * @param context
     * @param url 服务器地址
     * @param content 请求参数
     * 
     * @return 服务器返回数据,JSON
     * 
     */
    public static String postFromServerByHttpClient(final Context context, final String url,
        final String content)
    {
        InputStream is = null;
        InputStreamReader isReader = null;
        BufferedReader br = null;
        String jsonData = null;

        // Logged-out guard: a fcgi-bin request with a null or empty user id is answered locally.
        // The exceptions are login with options=1, register, versioncheck, and fpassword with
        // options 2 to 4. For example, fpassword with "options=2" still goes to the server, while
        // fpassword with "options=5" gets the login-again message.
        if (url.contains("https://api.band-service.example:8168/fcgi-bin/")
            && !(url.contains("https://api.band-service.example:8168/fcgi-bin/login.fcgi")
                && content.contains("options=1"))
            && !url.contains("https://api.band-service.example:8168/fcgi-bin/register.fcgi")
            && !url.contains("https://api.band-service.example:8168/fcgi-bin/versioncheck.fcgi")
            && !(url.contains("https://api.band-service.example:8168/fcgi-bin/fpassword.fcgi") && content
                .contains("options=2"))
            && !(url.contains("https://api.band-service.example:8168/fcgi-bin/fpassword.fcgi") && content
                .contains("options=3"))
            && !(url.contains("https://api.band-service.example:8168/fcgi-bin/fpassword.fcgi") && content
                .contains("options=4"))
            && (XUserManage.getUserId() == null || "".equals(XUserManage
                .getUserId())))
        {
            // The reply mimics a server reply with retcode 0 and the localized login_again text,
            // so callers parse it like any response even though no network call was made.
            jsonData = "{"
                + "    \"info\": \""
                + context.getString(R.string.login_again)
                + "\","
                + "    \"retcode\": 0"
                + "}";
            return jsonData;
        }

        try
        {
            HttpPost req = new HttpPost(url);

            LogUtils.i(TAG, "请求参数表：" + content);

            // 设置请求参数
            StringEntity se = new StringEntity(content, CHARSET);
            // Sets the form content type on the entity so the server parses the body as form
            // fields rather than raw text.
            se.setContentType(CONTENT_TYPE);
            req.setEntity(se);
            // Uses the shared client, so this call gets the timeouts of whichever builder created
            // it first.
            HttpClient client = getHttpClient(context);
            // 进行请求
            HttpResponse response = client.execute(req);

            // Any status other than 200 gives null. abort releases the connection back to the pool
            // rather than leaving an unread body holding it.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                LogUtils.e(TAG,
                    "postFromServerByHttpClient:连接失败: " + response.getStatusLine().getStatusCode());
                req.abort();
                return null;
            }
            else
            {
                HttpEntity entity = response.getEntity();

                if (entity != null)
                {
                    is = entity.getContent();

                    // readLine drops line terminators, so lines are joined with no separator: a
                    // body of "{", "\"a\":1", "}" on three lines becomes "{\"a\":1}".
                    StringBuilder sb = new StringBuilder();

                    isReader = new InputStreamReader(is, CHARSET);
                    br = new BufferedReader(isReader);

                    String temp = null;

                    while ((temp = br.readLine()) != null)
                    {
                        sb.append(temp);
                    }

                    jsonData = sb.toString();
                }

                LogUtils.i(TAG, "服务器返回：" + jsonData);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // This and the ClientProtocolException branch only log and fall through to the final
            // return, which yields null because jsonData is assigned only after a full read.
            LogUtils.e(TAG, e.getMessage());
        }
        catch (ClientProtocolException e)
        {
            LogUtils.e(TAG, e.getMessage());
        }
        catch (IOException e)
        {
            // Other I/O failures, including connect and read timeouts from the client's
            // parameters, return null. The finally block still runs first.
            LogUtils.e(TAG, "连接失败" + e.toString());
            return null;
        }
        finally
        {
            // Each close has its own try, so one failed close cannot skip the others. A 200
            // response with no entity leaves all three null and nothing to close.
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
            }

            try
            {
                if (isReader != null)
                {
                    isReader.close();
                }
            }
            catch (IOException e)
            {
            }

            try
            {
                if (br != null)
                {
                    br.close();
                }
            }
            catch (IOException e)
            {
            }
        }

        return jsonData;
    }

    /**
     * The GET counterpart of the POST helper, with the same logged-out guard except that every
     * fpassword request is exempt whatever its options. A non-200 status does not return early,
     * but jsonData stays null, so the result is still null.
     */
    public static String getFromServerByHttpClient(final Context context, final String url,
        final String content)
    {
        InputStream is = null;
        InputStreamReader isReader = null;
        BufferedReader br = null;
        String jsonData = null;

        if (url.contains("https://api.band-service.example:8168/fcgi-bin/")
            && !(url.contains("https://api.band-service.example:8168/fcgi-bin/login.fcgi")
                && content.contains("options=1"))
            && !url.contains("https://api.band-service.example:8168/fcgi-bin/register.fcgi")
            && !url.contains("https://api.band-service.example:8168/fcgi-bin/versioncheck.fcgi")
            && !url.contains("https://api.band-service.example:8168/fcgi-bin/fpassword.fcgi")
            && (XUserManage.getUserId() == null || "".equals(XUserManage
                .getUserId())))
        {
            jsonData = "{"
                + "    \"info\": \""
                + context.getString(R.string.login_again)
                + "\","
                + "    \"retcode\": 0"
                + "}";
            return jsonData;
        }
        try
        {
            LogUtils.i(TAG, "请求参数表：" + content);

            // The query is appended verbatim, e.g. "…/x.fcgi" with "a=1&b=2" becomes
            // "…/x.fcgi?a=1&b=2". Content must already be encoded, and empty content leaves a
            // trailing "?".
            String data = url + "?" + content;

            HttpGet req = new HttpGet(data);

            HttpClient client = getHttpClient(context);

            // 进行请求
            HttpResponse response = client.execute(req);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                LogUtils.e(TAG,
                    "getFromServerByHttpClient:连接失败: " + response.getStatusLine().getStatusCode());
                // There is no return here. Control reaches the final return with jsonData still
                // null.
                req.abort();
            }
            else
            {
                HttpEntity entity = response.getEntity();

                if (entity != null)
                {
                    is = entity.getContent();

                    StringBuilder sb = new StringBuilder();

                    isReader = new InputStreamReader(is, CHARSET);
                    br = new BufferedReader(isReader);

                    String temp = null;

                    while ((temp = br.readLine()) != null)
                    {
                        sb.append(temp);
                    }

                    jsonData = sb.toString();
                }

                LogUtils.i(TAG, "服务器返回：" + jsonData);
            }
        }
        catch (ParseException e)
        {
            // ParseException is unchecked and comes from the HTTP library. Logging it and falling
            // through gives null.
            LogUtils.e(TAG, "连接失败" + e.toString());
        }
        catch (IOException e)
        {
            LogUtils.e(TAG, "连接失败" + e.toString());
            return null;
        }
        finally
        {

            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
            }

            try
            {
                if (isReader != null)
                {
                    isReader.close();
                }
            }
            catch (IOException e)
            {
            }

            try
            {
                if (br != null)
                {
                    br.close();
                }
            }
            catch (IOException e)
            {
            }
        }

        return jsonData;
    }

    /**
     * Returns the live response stream, or null on a non-200 status, a missing entity or an I/O
     * error. The caller owns the stream and must close it to release the connection. A new client
     * and connection manager are built on every call instead of using the shared client.
     */
    public static InputStream getFileFromServerByHttpClient(final Context context, final String url)
    {
        InputStream is = null;
        try
        {
            HttpGet req = new HttpGet(url);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Default ports for URLs that name no port: 8168 for http and 443 for https. A URL
            // with an explicit port uses that port instead.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8168));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams,
                schemeRegistry);
            HttpClient httpclient = new DefaultHttpClient(manager, httpParams);

            HttpResponse response = httpclient.execute(req);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                LogUtils.e(TAG,
                    "getBitmapFromServerByHttpClient:连接失败: "
                        + response.getStatusLine().getStatusCode());
                req.abort();
            }
            else
            {
                HttpEntity entity = response.getEntity();

                if (entity != null)
                {
                    is = entity.getContent();
                }
            }
        }
        catch (ParseException e)
        {
            LogUtils.e(TAG, "连接失败" + e.toString());
        }
        catch (IOException e)
        {
            LogUtils.e(TAG, "连接失败" + e.toString());
        }

        return is;
    }

    public static Bitmap getBitmapFromServerByHttpClient(final Context context, final String url)
    {
        InputStream is = getFileFromServerByHttpClient(context, url);
        // Decodes whatever the download produced. Callers must handle a null Bitmap when the
        // download failed or the bytes are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try
        {
            // Closes the stream after decoding, whatever the result, so the one-off connection is
            // released.
            if (is != null)
            {
                is.close();
            }
        }
        catch (IOException e)
        {

        }

        return bitmap;
    }

    /**
     * Uploads a caller-built multipart entity through the shared client and reads the reply like
     * the POST helper. The final catch of Exception means any failure, including runtime errors,
     * gives null instead of throwing.
     */
    public static String postBitmapToServerByHttpClient(final Context context, final String url,
        MultipartEntity entity)
    {
        InputStream is = null;
        InputStreamReader isReader = null;
        BufferedReader br = null;
        String jsonData = null;

        try
        {
            HttpPost req = new HttpPost(url);
            req.setEntity(entity);

            HttpClient client = getHttpClient(context);

            // 进行请求
            HttpResponse response = client.execute(req);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                LogUtils.e(TAG,
                    "postBitmapToServerByHttpClient:连接失败: "
                        + response.getStatusLine().getStatusCode());
                req.abort();
                return null;
            }
            else
            {
                HttpEntity bitentity = response.getEntity();

                if (bitentity != null)
                {
                    is = bitentity.getContent();

                    StringBuilder sb = new StringBuilder();

                    // Decodes the reply as UTF-8, the same charset as CHARSET.
                    isReader = new InputStreamReader(is, "utf-8");
                    br = new BufferedReader(isReader);

                    String temp = null;

                    while ((temp = br.readLine()) != null)
                    {
                        sb.append(temp);
                    }

                    jsonData = sb.toString();
                }

                LogUtils.i(TAG, "服务器返回：" + jsonData);
            }
        }
        catch (ParseException e)
        {
            LogUtils.e(TAG, "连接失败" + e.toString());
        }
        catch (IOException e)
        {
            LogUtils.e(TAG, "连接失败" + e.toString());
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "连接失败" + e.toString());
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
            }

            try
            {
                if (isReader != null)
                {
                    isReader.close();
                }
            }
            catch (IOException e)
            {
            }

            try
            {
                if (br != null)
                {
                    br.close();
                }
            }
            catch (IOException e)
            {
            }
        }

        return jsonData;
    }

    /**
     * Lazily builds the shared client. synchronized keeps concurrent first callers from creating
     * two clients. The context is consulted only on the first call, so the Wi-Fi check made then
     * fixes the connect timeout for the rest of the process.
     */
    private synchronized static HttpClient getHttpClient(final Context context)
    {
        if (null == customerHttpClient)
        {
            HttpParams params = new BasicHttpParams();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // With expect-continue enabled, the client sends the headers and waits for a 100
            // Continue reply before streaming a request body.
            HttpProtocolParams.setUseExpectContinue(params, true);

            HttpProtocolParams.setUserAgent(params, "android");

            // This value limits how long a request waits for a free pooled connection, not the
            // network connect.
            ConnManagerParams.setTimeout(params, SET_CONNECTION_TIMEOUT);
            int ConnectionTimeOut;
            // 设置连接超时和 Socket 超时
            if (HttpUtils.isWifiDataEnable(context))
            {
                ConnectionTimeOut = SET_CONNECTION_TIMEOUT;
            }
            else
            {
                ConnectionTimeOut = SET_CONNECTION_TIMEOUT - 1000;
            }
            // Worked values: on Wi-Fi the connect timeout is 5000 ms, otherwise 4000 ms. The read
            // timeout is 12000 − 2000 = 10000 ms in both cases.
            HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeOut);
            HttpConnectionParams.setSoTimeout(params, SET_SOCKET_TIMEOUT - 2000);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // The same default ports as the file download: 8168 for plain http and 443 for https
            // with the library's default SSL factory.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8168));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // A thread-safe pool lets one client serve requests from several threads at once.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                schemeRegistry);

            customerHttpClient = new DefaultHttpClient(manager, params);
        }

        return customerHttpClient;
    }

    /**
     * Only static members are used, so no instances are created.
     */
    private HttpClientHelp()
    {

    }

    /**
     * 获取支持 https 的 HttpClient，创建失败时返回默认的 DefaultHttpClient
     */
    public static HttpClient getNewHttpClient()
    {
        // Returns the existing shared client unchanged if either builder already made one, even
        // with different ports and timeouts. If building fails, a plain DefaultHttpClient is
        // returned without being stored, so the next call tries again.
        if (HttpClientHelp.customerHttpClient == null)
        {
            try
            {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) initializes an empty in-memory keystore. A keystore that was
                // never loaded makes the SSLSocketFactory constructor throw.
                trustStore.load(null, null);

                SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpParams params = new BasicHttpParams();
                // These 10000 ms values are overwritten below before the client is created.
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 10000);

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");
                HttpProtocolParams.setUseExpectContinue(params, true);

                HttpProtocolParams.setUserAgent(params, "android");

                // A request waits at most 4000 ms for a free pooled connection.
                ConnManagerParams.setTimeout(params, 4000L);

                SchemeRegistry registry = new SchemeRegistry();
                registry
                    .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8168));
                // Both schemes default to port 8168 here, unlike getHttpClient, where https
                // defaults to 443.
                registry.register(new Scheme("https", sf, 8168));

                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
                // 设置连接超时和 Socket 超时
                int ConnectionTimeOut = SET_CONNECTION_TIMEOUT;
                // These are the effective values: a 5000 ms connect timeout and a 12000 ms read
                // timeout, because params is read when the client is constructed after this point.
                HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeOut);
                HttpConnectionParams.setSoTimeout(params, SET_SOCKET_TIMEOUT);

                HttpClientHelp.customerHttpClient = new DefaultHttpClient(ccm, params);
                return HttpClientHelp.customerHttpClient;
            }
            catch (Exception e)
            {
                return new DefaultHttpClient();
            }
        }
        else
        {
            return HttpClientHelp.customerHttpClient;
        }
    }

    /**
     * Produces sockets from a TLS SSLContext initialized with the platform's default key and trust
     * managers. The keystore passed to the constructor only satisfies the superclass constructor,
     * and this factory's own sockets do not use it.
     */
    static class MySSLSocketFactory extends SSLSocketFactory
    {
        /**
         * The field initializer can throw NoSuchAlgorithmException, which is why the constructor
         * declares it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException
        {
            // After super, sslContext.init(null, null, null) selects the default managers, and the
            // context must be initialized before any createSocket call uses it.
            super(truststore);

            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException
        {
            // Layers TLS over an already connected plain socket, such as one opened through a
            // proxy. autoClose decides whether closing the TLS socket also closes the underlying
            // one.
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
            // The hostname set by getNewHttpClient is checked against the peer certificate. A
            // mismatch throws an IOException and the socket is never returned.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException
        {
            // Returns an unconnected socket from the same TLS context. The library connects it
            // itself when it opens a direct connection.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
