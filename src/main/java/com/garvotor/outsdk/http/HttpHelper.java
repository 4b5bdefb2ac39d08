/*
 * Static HTTP helpers with no state besides the log tag. They read a stream fully into bytes or a
 * string, unwrap gzip-encoded response entities, collect Set-Cookie values, percent-encode
 * multibyte URL characters and compress bitmaps to JPEG bytes. A typical read path is
 * getUnzippedContent, then stream2String, which reads through stream2Bytes.
 */
package com.garvotor.outsdk.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garvotor.outsdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;

public class HttpHelper {
    private static String TAG = "HttpHelper";

    public static byte[] stream2Bytes(InputStream is) throws IOException {
        LogUtil.d(TAG, "stream2String is = " + (is == null ? "null" : "yes"));
        byte[] bytes = null;

        // 根据输入流得到数组
        if (is != null) {
            byte[] buf = new byte[1024];
            // The buffer starts at capacity 0 and grows with each appended chunk. An empty stream
            // yields an empty array, while a null stream yields null.
            ByteArrayBuffer dst = new ByteArrayBuffer(0);
            int size;

            while ((size = is.read(buf)) > 0) {
                dst.append(buf, 0, size);
            }
            bytes = dst.toByteArray();
        }

        return bytes;
    }

    public static String stream2String(InputStream is) throws IOException {
        return stream2String(is, "UTF-8");
    }

    public static String stream2String(InputStream is, String charsetName) throws IOException {
        byte[] bytes = stream2Bytes(is);

        LogUtil.d(TAG, "stream2String bytes's length = " + (bytes == null ? 0 : bytes.length));
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }
        // A null stream gives null rather than an empty string.
        return bytes != null ? new String(bytes, charsetName) : null;
    }

    public static String encodeUrl(String strUrl) throws UnsupportedEncodingException {
        LogUtil.d(TAG, "encodeUrl = " + strUrl);
        if (!TextUtils.isEmpty(strUrl)) {
            // Spaces are replaced first because the loop below copies single-byte characters
            // unchanged.
            strUrl = strUrl.replaceAll(" ", "%20");

            StringBuffer result = new StringBuffer();
            for (int i = 0; i < strUrl.length(); i++) {
                char temp = strUrl.charAt(i);
                // The loop works per code point: count is 2 for a surrogate pair, and i is
                // advanced past the second char so it is not processed again.
                int count = Character.charCount(strUrl.codePointAt(i));
                byte[] utf8Bytes = strUrl.substring(i, i + count).getBytes();
                i += count - 1;
                if (utf8Bytes != null && utf8Bytes.length > 0) {
                    // Bytes come from the default charset, UTF-8 on Android. For example "a é"
                    // becomes "a%20%C3%A9": "a" stays, the space is already %20, and é's two bytes
                    // are percent-encoded.
                    if (utf8Bytes.length == 1) {
                        result.append(temp);
                    } else {
                        // 多字节字符需要URL编码
                        String out = URLEncoder.encode(new String(utf8Bytes), "UTF-8");
                        result.append(out);
                    }
                } else {
                    throw new UnsupportedEncodingException();
                }
            }
            return result.toString();
        }
        return null;
    }

    public static String[] getHttpCookie(HttpResponse httpResponse){
		String cookies[]=null;
		Header[] tmpArray = httpResponse.getHeaders("set-cookie");
		// The result has one slot per header, and slots whose value is empty stay null.
		if(tmpArray!=null){
			int iLen = tmpArray.length;
			cookies = new String[iLen];
			for(int i=0;i<iLen;i++){
				String value = tmpArray[i].getValue();
				if (!TextUtils.isEmpty(value)) {
				    cookies[i] = value;
			        LogUtil.d(TAG, "getHttpCookie, cookie = " + value);
			    }
			}
		}

        return cookies;
    }

    public static InputStream getUnzippedContent(HttpEntity resEntity) throws IllegalStateException,
            IOException {
        InputStream is = null;
        if (null != resEntity) {
            is = resEntity.getContent();
            Header contentEncoding = resEntity.getContentEncoding();
            if (null != contentEncoding) {
                String encode = contentEncoding.getValue();
                LogUtil.d(TAG, "Content Encoding = " + encode);
                // Any encoding value containing "gzip" wraps the body in a decompressing stream.
                // Otherwise the raw content stream is returned, and a null entity gives null.
                if (!TextUtils.isEmpty(encode) && encode.contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
            }
        }
        return is;
    }
    
    public static byte[] bitmap2bytes(Bitmap bitmap){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// The output is always JPEG at quality 60, whatever the source bitmap's format.
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
    
        return baos.toByteArray();
    }
}
