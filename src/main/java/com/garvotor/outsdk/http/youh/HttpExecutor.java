/*
 * Builds Apache HttpClient GET, POST and multipart upload requests, sends them, and wraps every
 * outcome in a JSON string of error code, message and content. The public doGet, doPost, upload
 * and download methods encode the URL and build a request, then all end in the four-argument
 * execute. That method adds default headers, sends through SingleHttpClient, hands the response to
 * a ResponseHandler and maps exceptions to HttpConst codes. An instance keeps its cookies in
 * mCookies: each response replaces them and the next request sends them, so one instance carries a
 * session across calls.
 */
package com.garvotor.outsdk.http.youh;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.http.HttpHelper;
import com.garvotor.outsdk.http.SingleHttpClient;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class HttpExecutor {
    /**
     * Receives the response, which may be null, and its status code, or -1 when there is no
     * response. The string it returns becomes the content part of execute's JSON, and anything it
     * throws is caught by execute's catch blocks.
     */
    public interface ResponseHandler {
        public String handleResponse(HttpResponse httpResponse,
                                     int httpStatusCode);
    }

    /**
     * The same literal goes into the Content-Type header set in upload and into every part
     * delimiter, so the header and the body always agree on the boundary.
     */
    private static final String BOUNDARY = "7cd4a6d158c";
    private static final String MP_BOUNDARY = "--" + BOUNDARY;
    /**
     * Closing delimiter with trailing "--"; only getUploadFileBytes appends it, so the file part
     * must be the last part of the body.
     */
    private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final String TAG = "HttpExecutor";
    private Context mContext;
    /**
     * Seeded by setCookies, replaced after each response in execute, and read by getHttpCookie
     * when the next request is built.
     */
    private String[] mCookies;
    /**
     * Set once at construction; execute applies it only when the request has no User-Agent header
     * of its own.
     */
    private String mUserAgent;

    /**
     * HttpExecutor builder
     * @param context Context
     */
    public static HttpExecutor newInstance(Context context) {
        // A null user agent makes the constructor fall back to Utils.getUserAgent.
        return newInstance(context, null);
    }

    /**
     * HttpExecutor builder, set user agent in specific
     * @param context Context
     * @param userAgent String
     */
    public static HttpExecutor newInstance(Context context, String userAgent) {
        return new HttpExecutor(context, userAgent);
    }

    private HttpExecutor(Context context, String userAgent) {
        mUserAgent = userAgent;
        mContext = context;
        // TextUtils.isEmpty treats null and "" alike, so both trigger the fallback.
        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = Utils.getUserAgent(mContext);
        }
    }

    /**
     * get "Cookies" Header attach on http request
     * @return String
     */
    private String getHttpCookie() {
        // Example: cookies {"a=1", "null", "b=2;"} give "a=1;b=2;". Entries are joined with no
        // spaces, and an empty result makes execute add no Cookie header.
        String httpCookie = "";
        if (mCookies != null && mCookies.length > 0) {
            for (String cookie : mCookies) {
                // Skips empty entries and the literal string "null" in any letter case.
                if (!TextUtils.isEmpty(cookie)
                        && !cookie.equalsIgnoreCase("null")) {
                    // Adds the ";" separator so that adjacent cookies stay apart after
                    // concatenation.
                    if (!cookie.endsWith(";")) {
                        cookie = cookie.concat(";");
                    }
                    httpCookie = httpCookie.concat(cookie);
                }
            }
        }
        LogUtil.d(TAG, "the attached httpCookie length = " + httpCookie.length());
        return httpCookie;
    }

    /**
     * get the post parameters bytes
     *
     * @param paramsList ArrayList<NameValuePair>
     * @return byte[]
     */
    private byte[] getUploadParamsBytes(ArrayList<NameValuePair> paramsList) {
        // Returns null for a null or empty list, and upload then skips this part. A list whose
        // entries are all null or unnamed yields an empty array, not null.
        byte[] result = null;
        if (paramsList != null && !paramsList.isEmpty()) {
            ByteArrayBuffer byteArray = new ByteArrayBuffer(0);
            for (NameValuePair param : paramsList) {
                if (param != null) {
                    String key = param.getName();
                    // Parameters with an empty name are dropped. A null value is written as the
                    // text "null" by StringBuilder.append.
                    if (!TextUtils.isEmpty(key)) {
                        StringBuilder temp = new StringBuilder();
                        temp.append(MP_BOUNDARY).append("\r\n");
                        temp.append("content-disposition: form-data; name=\"")
                                .append(key).append("\"\r\n\r\n");
                        temp.append(param.getValue()).append("\r\n");
                        // String.getBytes() uses the platform default charset for names and
                        // values.
                        byte[] array = temp.toString().getBytes();
                        if (array != null) {
                            byteArray.append(array, 0, array.length);
                        }
                    }
                }
            }
            result = byteArray.toByteArray();
        }
        return result;
    }

    /**
     * get the upload file bytes
     *
     * @param fileInfo FileInfo
     * @return byte[]
     * @throws IOException exception
     * @throws IllegalArgumentException if the file, key or type is missing
     * @see FileInfo
     */
    private byte[] getUploadFileBytes(FileInfo fileInfo) throws IOException {
        // Checks, in this order, that the file exists, that the key is set and that the type is
        // set. Each failure throws IllegalArgumentException, which upload rethrows wrapped in a
        // RuntimeException instead of returning JSON.
        File file = new File(fileInfo.getFilePath());
        if (!file.exists() || !file.isFile()) {
            throw new IllegalArgumentException(
                    "the 'Upload File' is not found");
        }
        String fileKey = fileInfo.getFileKey();
        if (TextUtils.isEmpty(fileKey)) {
            throw new IllegalArgumentException(
                    "the 'Upload Key' is undefined");
        }

        String fileType = fileInfo.getFileType();
        if (TextUtils.isEmpty(fileType)) {
            throw new IllegalArgumentException(
                    "the 'file type' is undefined");
        }
        StringBuilder temp = new StringBuilder();
        temp.append(MP_BOUNDARY).append("\r\n");
        temp.append(
                "Content-Disposition: form-data; ")
                .append("name=\"").append(fileKey).append("\"; ")
                .append("filename=\"").append(file.getName()).append("\"" + "\r\n");
        // The blank line after the part headers separates them from the payload, as the multipart
        // format requires.
        temp.append("Content-Type: ").append(fileType).append("\r\n\r\n");
        byte[] bytes = temp.toString().getBytes();
        ByteArrayBuffer byteArray = new ByteArrayBuffer(0);
        if (bytes != null) {
            byteArray.append(bytes, 0, bytes.length);
        }
        // The payload is not the raw file content. The file is decoded into a Bitmap through
        // Utils.getCompressedBitmap with 480 and 800, then re-encoded by HttpHelper.bitmap2bytes.
        Bitmap bitmap = Utils.getCompressedBitmap(fileInfo.getFilePath(), 480, 800);
        bytes = HttpHelper.bitmap2bytes(bitmap);
        // If the conversion yields null, neither payload nor CRLF is added, but the closing
        // delimiter below is still written, so the body stays terminated.
        if (bytes != null) {
            byteArray.append(bytes, 0, bytes.length);

            bytes = "\r\n".getBytes();
            byteArray.append(bytes, 0, bytes.length);

        }
        bytes = END_MP_BOUNDARY.getBytes();
        byteArray.append(bytes, 0, bytes.length);
        return byteArray.toByteArray();
    }

    /**
     * save the Cookies array
     *
     * @param cookies String[]
     */
    public void setCookies(String[] cookies) {
        // The array itself is stored, so the caller's array and this instance share it until the
        // next response replaces the field.
        this.mCookies = cookies;
    }

    public String[] getCookies() {
        return this.mCookies;
    }

    /**
     * upload the file to a http server, will set a custom "ContentType"(such as
     * multipart/form-data or ... etc) <br/>
     * ---------------------------------------------------------------------- <br/>
     * the standard "multipart/form-data" format (sets to the http header
     * "Content-Type") is: <br/>
     * Content-Type: multipart/form-data; boundary=AaB03x <br/>
     * <code>
     * " --AaB03x\n" +                                                                               <br/>
     * " content-disposition: form-data; name=\"field1\"\n" +<br/>
     * " \n" +<br/>
     * " Joe Blow\n" +<br/>
     * " --AaB03x\n" +<br/>
     * " content-disposition: form-data; name=\"pics\"; filename=\"file1.txt\"\n" +<br/>
     * " Content-Type: text/plain\n" +<br/>
     * " \n" +<br/>
     * ... contents of file1.txt ...<br/>
     * " --AaB03x--\n" +<br/>
     * </code><br/>
     *
     * @param url       String
     * @param paramList ArrayList<NameValuePair>
     * @param fileInfo  FileInfo
     * @return String
     * @see FileInfo
     */
    public String upload(String url, ArrayList<NameValuePair> paramList,
            FileInfo fileInfo) {
        String requestUrl = url;
        try {
            // If encoding throws, the raw URL is used unchanged.
            requestUrl = HttpHelper.encodeUrl(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpPost request = null;
        // An empty URL or a null fileInfo leaves request null, and execute then throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(requestUrl) && fileInfo != null) {
            request = new HttpPost(requestUrl);

            // contentType
            String contentType = MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
            // Because Content-Type is set here, execute does not overwrite it with the
            // form-urlencoded default.
            request.setHeader("Content-Type", contentType);
            // request params
            ByteArrayBuffer byteArray = new ByteArrayBuffer(0);
            byte[] bytes = null;
            try {
                // Plain parameters come first and the file part last, because only the file bytes
                // end with the closing delimiter.
                bytes = getUploadParamsBytes(paramList);
                if (bytes != null) {
                    byteArray.append(bytes, 0, bytes.length);
                }
                bytes = getUploadFileBytes(fileInfo);
                if (bytes != null) {
                    byteArray.append(bytes, 0, bytes.length);
                }
            } catch (Exception e) {
                // Failures while building the body, such as a missing file or key, escape as
                // unchecked exceptions instead of a JSON error result.
                throw new RuntimeException(e);
            }
            bytes = byteArray.toByteArray();
            // Once the file bytes have been appended this array is never empty, since at least the
            // part headers and the closing delimiter are present.
            if (bytes != null && bytes.length > 0) {
                ByteArrayEntity reqEntity = new ByteArrayEntity(bytes);
                request.setEntity(reqEntity);
            }
        }
        return execute(request);
    }

    /**
     * Upload file
     *
     * @param url      String
     * @param fileInfo FileInfo
     * @return String
     * @see FileInfo
     */
    public String upload(String url, FileInfo fileInfo) {
        return upload(url, null, fileInfo);
    }

    /**
     * download a file from a http server and save it to "savePath"
     *
     * The "Target path" is a complete path, contain fileName and
     * fileType. such as:<br/>
     * /mnt/sdcard/update-img/report/test.jpg<br/>
     * /mnt/sdcard/update-img/report/test.png<br/>
     * /mnt/sdcard/update-img/report/test.zip (or other kind of file
     * name...)
     *
     * @param url      String
     * @param savePath String
     * @return String
     */
    public String download(String url, final String savePath) {
        // Uses doGet without redirects. The JSON content is "success" only when a 200 body was
        // fully written to savePath, otherwise "fail".
        String ret = doGet(url,
                new ResponseHandler() {
                    @Override
                    public String handleResponse(
                            HttpResponse httpResponse, int httpStatusCode) {
                        String retBody = "fail";
                        if (httpResponse != null) {
                            FileOutputStream fileOutput = null;
                            InputStream input = null;
                            try {
                                // Any status other than 200 leaves retBody as "fail" and does not
                                // touch the file.
                                if (httpStatusCode == HttpStatus.SC_OK) {
                                    File file = new File(savePath);
                                    if (!file.exists()) {
                                        // FileOutputStream truncates an existing file. A missing
                                        // parent directory throws, is caught below, and the result
                                        // stays "fail".
                                        file.createNewFile();
                                    }
                                    fileOutput = new FileOutputStream(file);
                                    byte[] buffer = new byte[2048];
                                    input = HttpHelper.getUnzippedContent(httpResponse
                                            .getEntity());
                                    int count = 0;
                                    // read returns -1 at end of stream, which ends the loop.
                                    while ((count = input.read(buffer)) > 0) {
                                        fileOutput.write(buffer, 0, count);
                                    }
                                    // Reached only after the whole stream is copied. An exception
                                    // partway through leaves the partly written file in place and
                                    // the result "fail".
                                    retBody = "success";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (input != null) {
                                    try {
                                        input.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fileOutput != null) {
                                    try {
                                        fileOutput.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return retBody;
                    }
                });
        return ret;
    }

    /**
     * "http post" request to a http server
     *
     * @param url       String
     * @param reqEntity HttpEntity
     * @return String
     */
    public String doPost(String url, HttpEntity reqEntity) {
        // Uses the default handler, which returns the body as a string, with redirects off.
        return doPost(url, reqEntity, new DefaultResponseHandler(), false);
    }

    /**
     * "http post" request to a http server
     *
     * @param url            String
     * @param reqEntity      HttpEntity
     * @param responseHandler ResponseHandler
     * @return String
     */
    public String doPost(String url, HttpEntity reqEntity,
                         ResponseHandler responseHandler) {
        return doPost(url, reqEntity, responseHandler, false);
    }

    /**
     * @param url             String
     * @param reqEntity       HttpEntity
     * @param responseHandler ResponseHandler
     * @param isRedirect      boolean
     * @return String
     */
    public String doPost(String url, HttpEntity reqEntity,
                         ResponseHandler responseHandler, boolean isRedirect) {
        String requestUrl = url;
        try {
            // If encoding throws, the unencoded URL is used.
            requestUrl = HttpHelper.encodeUrl(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPost request = null;
        // An empty URL leaves request null, so execute throws IllegalArgumentException rather than
        // returning JSON.
        if (!TextUtils.isEmpty(requestUrl)) {
            request = new HttpPost(requestUrl);
            if (reqEntity != null) {
                request.setEntity(reqEntity);
                // Copying the entity's Content-Type onto the request stops execute from forcing
                // application/x-www-form-urlencoded. An entity with no content type gets that
                // default.
                Header contentType = reqEntity.getContentType();
                LogUtil.d(TAG, "doPost --> content type = "
                        + (contentType == null ? "null" : contentType.getValue()));
                if (contentType != null) {
                    request.setHeader(contentType);
                }
            }
        }
        return execute(request, responseHandler, isRedirect);
    }

    /**
     * "http get" request to a http server
     *
     * @param url String
     * @return String
     */
    public String doGet(String url) {
        // Default handler and no redirects; the body is read whatever the status code.
        return doGet(url, new DefaultResponseHandler(), false);
    }

    /**
     * "http get" request to a http server
     *
     * @param url             String
     * @param responseHandler ResponseHandler
     * @return String
     */
    public String doGet(String url, ResponseHandler responseHandler) {
        return doGet(url, responseHandler, false);
    }

    /**
     * @param url             String
     * @param responseHandler ResponseHandler
     * @param isRedirect      boolean
     * @return String
     */
    public String doGet(String url, ResponseHandler responseHandler,
                        boolean isRedirect) {
        String requestUrl = url;
        try {
            // If encoding throws, the unencoded URL is used.
            requestUrl = HttpHelper.encodeUrl(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpGet request = null;
        // An empty URL leaves request null, so execute throws IllegalArgumentException.
        if (!TextUtils.isEmpty(requestUrl)) {
            request = new HttpGet(requestUrl);
        }
        return this.execute(request, responseHandler, isRedirect);
    }

    /**
     * Do "execute" request with a DefaultResponseHandler, without redirect
     *
     * @param request HttpUriRequest
     * @return String
     */
    public String execute(HttpUriRequest request) {
        // Shorthand for the default handler with redirects off.
        return execute(request, false);
    }

    /**
     * @param request    HttpUriRequest
     * @param isRedirect boolean
     * @return String
     */
    public String execute(HttpUriRequest request, boolean isRedirect) {
        return execute(request, new DefaultResponseHandler(), isRedirect);
    }

    /**
     * Do "execute" request to a http server
     *
     * @param request         HttpUriRequest
     * @param responseHandler ResponseHandler
     * @return String
     * @see ResponseHandler
     */
    public String execute(HttpUriRequest request,
                          ResponseHandler responseHandler) {
        return execute(request, responseHandler, false);
    }

    /**
     * @param request         HttpUriRequest
     * @param responseHandler ResponseHandler
     * @param isRedirect      boolean
     * @return String
     */
    public String execute(HttpUriRequest request,
                          ResponseHandler responseHandler, boolean isRedirect) {
        // Thrown, not turned into JSON, so callers passing an empty URL must handle this
        // exception.
        if (request == null || request.getURI() == null) {
            throw new IllegalArgumentException("the 'request url' is not available");
        }
        String retContent = null;
        // Starts as a failure and becomes ERROR_CODE_NORMAL only once the client returns a
        // response.
        int errorCode = HttpConst.ERROR_CODE_FAIL;
        String errorMsg = OutRes.getString(OutRes.string.http_req_fail);
        SingleHttpClient httpClient = null;
        try {
            // A client is obtained for each call and closed in finally, so settings such as
            // redirects are made per request.
            httpClient = SingleHttpClient.newInstance(null);
            // set the parameters of redirect
            HttpParams httpParams = httpClient.getParams();
            HttpClientParams.setRedirecting(httpParams, isRedirect);
            // set the customer "User Agent"
            if (!request.containsHeader("User-Agent")) {
                request.setHeader("User-Agent", mUserAgent);
            }
            // set the header Content-Type
            if (!request.containsHeader("Content-Type")) {
                LogUtil.d(TAG, "execute --> setHeader(Content-Type) --> application/x-www-form-urlencoded");
                // This default is applied to GET requests as well as POST.
                request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }
            // set the compress method which accept
            if (!request.containsHeader("Accept-Encoding")) {
                LogUtil.d(TAG, "execute --> setHeader(Accept-Encoding) --> gzip, deflate");
                // Offering gzip and deflate works because both shown handlers read the body
                // through HttpHelper.getUnzippedContent.
                request.setHeader("Accept-Encoding", "gzip, deflate");
            }
            // attach the saved cookies
            String cookie = getHttpCookie();
            if (!request.containsHeader("Cookie") && !TextUtils.isEmpty(cookie)) {
                LogUtil.d(TAG, "execute --> setHeader(Cookie)");
                request.setHeader("Cookie", cookie);
            }
            // the httpStatusCode
            int httpStatusCode = -1;
            HttpResponse httpResponse = httpClient.execute(request);
            if (httpResponse != null) {
                httpStatusCode = httpResponse.getStatusLine().getStatusCode();
                // save the cookies of the response
                mCookies = HttpHelper.getHttpCookie(httpResponse);
                // Any response counts as success, including 4xx and 5xx. The status code reaches
                // only the handler, not the JSON result.
                errorCode = HttpConst.ERROR_CODE_NORMAL;
                errorMsg = OutRes.getString(OutRes.string.http_req_success);
            }
            LogUtil.d(TAG, "execute --> HttpStatusCode = " + httpStatusCode);
            if (responseHandler != null) {
                // Exceptions thrown by the handler are caught by the blocks below, just like
                // network errors.
                retContent = responseHandler.handleResponse(httpResponse, httpStatusCode);
            }
        } catch (SSLHandshakeException e) {
            errorCode = HttpConst.ERROR_CODE_SSL;
            errorMsg = OutRes.getString(OutRes.string.ssl_exception);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_TIME_OUT;
            errorMsg = OutRes.getString(OutRes.string.time_out);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_TIME_OUT;
            errorMsg = OutRes.getString(OutRes.string.time_out);
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = HttpConst.ERROR_CODE_IO;
            errorMsg = OutRes.getString(OutRes.string.io_exception);
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
        // Checked after the request and overrides any earlier code, including a success, whenever
        // Utils.isMobileWap reports a WAP connection.
        if (Utils.isMobileWap(mContext)) {
            errorCode = HttpConst.ERROR_CODE_NOT_SUPPORT_APN_WAP;
            errorMsg = OutRes.getString(OutRes.string.apn_wap_tips);
        }
        LogUtil.d(TAG, "execute()  --> errorCode = " + errorCode
                + ",  errorMsg = " + errorMsg + ", content = "
                + retContent);
        // retContent is null when the request failed before the handler ran or the handler
        // returned null.
        return JsonUtil.toJSONString(errorCode, errorMsg, retContent);
    }

    /**
     * Reads the whole body as a string for any status code and returns null when there is no
     * response or reading fails.
     */
    private static final class DefaultResponseHandler implements
            ResponseHandler {
        @Override
        public String handleResponse(HttpResponse httpResponse,
                                     int httpStatusCode) {
            String retBody = null;
            if (httpResponse != null) {
                InputStream inputStream = null;
                try {
                    // The stream is always closed in finally, even when stream2String throws.
                    inputStream = HttpHelper.getUnzippedContent(httpResponse.getEntity());
                    retBody = HttpHelper.stream2String(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return retBody;
        }
    }
}
