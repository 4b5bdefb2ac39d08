/*
 * Sends the SDK's login-related HTTP requests, each through a new HttpExecutor, and turns each
 * response into a string for the caller. All requests except the try-account one carry the cookies
 * held by CurrentUser. The login request stores the response cookies back into CurrentUser after a
 * 200, so later requests reuse that session. The three response handlers read the unzipped body,
 * build JSON where needed, close the stream in a finally block and return null for a null
 * response. One instance is shared through getInstance.
 */
package com.garvotor.outsdk.http.youh;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.account.TryAccountUtil;
import com.garvotor.outsdk.http.HttpHelper;
import android.util.Base64;
import com.garvotor.outsdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpServerAgentImpl implements HttpServerAgent {
	/**
	 * TAG
	 */
	private static String TAG = "HttpImageAgentImpl";
	/**
	 * 本类的单例
	 */
	private static HttpServerAgent sInstance = null;
	/**
	 * 普通模式
	 */
	public static final int MODEL_NORMAL = 0;
	/**
	 * 登录模式
	 */
	public static final int MODEL_LOGIN = 1;
	/**
	 * 增加获取授权code模式
	 */
	public static final int MODEL_AUTHORIZATIONCODE = 2;

	/**
	 * @return 返回本类的单例
	 */
	public static synchronized HttpServerAgent getInstance(Context context) {
		// The first Context passed is kept for the instance's lifetime; contexts passed on later
		// calls are ignored.
		if (sInstance == null)
			sInstance = new HttpServerAgentImpl(context);
		return sInstance;
	}

	private Context mContext;

	private HttpServerAgentImpl(Context context) {
		mContext = context;
	}

	@Override
	public String doGetLoginInfo(final ArrayList<NameValuePair> params,
			String targetUrl, final int mode) {
		LogUtil.d(TAG, "doGetLoginInfo " + targetUrl);
		// Stays null when params is null or encoding throws, and doPost then receives a null
		// entity.
		UrlEncodedFormEntity entity = null;
		if (params != null) {
			try {
				entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		HttpExecutor httpClient = HttpExecutor.newInstance(mContext);
		httpClient.setCookies(CurrentUser.getCookieArray());
		String result = httpClient.doPost(targetUrl, entity,
				new HttpExecutor.ResponseHandler() {
					@Override
					public String handleResponse(HttpResponse response,
							int stCode) {
						String ret = null;
						InputStream stream = null;
						if (response != null) {
							try {
								// Only authorization-code mode reads the 302 redirect instead of a
								// body; a 302 in any other mode goes to the body branch.
								if (stCode == HttpStatus.SC_MOVED_TEMPORARILY
										&& mode == MODEL_AUTHORIZATIONCODE) {
									// Without a Location header getFirstHeader returns null, so
									// the call throws, the outer catch logs it and the result
									// stays null.
									String url = response.getFirstHeader(
											"Location").getValue();
									Pattern pattern = Pattern
											.compile("[?&]code=([0-9a-zA-Z]*)");
									Matcher matcher = pattern.matcher(url);
									String code = "";
									String stateCode = "";
									// The loop keeps the last match, so a Location ending
									// ?code=ab12&state=s_1 yields {"code":"ab12","state":"s_1"};
									// an absent parameter gives an empty string.
									while (matcher.find()) {
										code = matcher.group(1);
									}

									pattern = Pattern
											.compile("[?&]state=([0-9a-zA-Z_]*)");
									matcher = pattern.matcher(url);
									while (matcher.find()) {
										stateCode = matcher.group(1);
									}
									try {
										JSONObject json = new JSONObject();
										json.put("code", code);
										json.put("state", stateCode);
										ret = json.toString();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} else {
									stream = HttpHelper
											.getUnzippedContent(response
													.getEntity());
									ret = HttpHelper.stream2String(stream);
									// Cookies are saved only on a 200, so other responses leave
									// the stored session untouched.
									if (stCode == HttpStatus.SC_OK) {
										String[] cookie = HttpHelper
												.getHttpCookie(response);
										CurrentUser.saveCookies(cookie);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (stream != null) {
									try {
										stream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						return ret;
					}
				});
		return result;
	}

	@Override
	public String doGetCaptcha(String targetUrl) {
		HttpExecutor httpClient = HttpExecutor.newInstance(mContext);
		httpClient.setCookies(CurrentUser.getCookieArray());
		return httpClient.doGet(targetUrl, new HttpExecutor.ResponseHandler() {
			@Override
			public String handleResponse(HttpResponse response, int stCode) {
				String ret = null;
				InputStream stream = null;
				if (response != null) {
					try {
						// A non-200 status or a missing sc header leaves the result null.
						if (stCode == HttpStatus.SC_OK) {
							// 取第一个非空的 sc 响应头
							Header headers[] = response.getHeaders("sc");
							Header header = null;
							for (Header iterHeader : headers) {
								if (iterHeader != null) {
									header = iterHeader;
									break;
								}
							}
							if (header != null) {
								String headerValue = header.getValue();
								// The value is decoded twice, so a%2520b becomes a%20b and then a
								// b.
								headerValue = URLDecoder
										.decode(URLDecoder.decode(headerValue,
												HTTP.UTF_8), HTTP.UTF_8);
								LogUtil.d(TAG, "decodedSc=" + headerValue);

								stream = HttpHelper
										.getUnzippedContent(response
												.getEntity());
								byte[] byteData = HttpHelper
										.stream2Bytes(stream);
								// The image bytes go into the JSON as Base64 next to the decoded
								// sc value.
								String encodeBitmap = Base64.encodeToString(
										byteData, 23);
								JSONObject captchaObj = new JSONObject();
								captchaObj.put("sc", headerValue);
								captchaObj.put("bitmap", encodeBitmap);
								ret = captchaObj.toString();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				return ret;
			}
		});
	}

	@Override
	public String doGetHttpResp(String targetUrl) {
		HttpExecutor httpClient = HttpExecutor.newInstance(mContext);
		httpClient.setCookies(CurrentUser.getCookieArray());
		// No handler is passed, so HttpExecutor alone decides how the response becomes a string.
		return httpClient.doGet(targetUrl);
	}

	@Override
	public String doGetTryAccount(String targetUrl, String tryId) {
		HttpExecutor httpClient = HttpExecutor.newInstance(mContext);
		// Only the supplied try id is sent as a cookie, not the current user's cookies.
		httpClient.setCookies(new String[] { tryId });
		return httpClient.doGet(targetUrl, new HttpExecutor.ResponseHandler() {
			@Override
			public String handleResponse(HttpResponse response, int stCode) {
				String ret = null;
				InputStream stream = null;
				if (response != null) {
					try {
						stream = HttpHelper.getUnzippedContent(response
								.getEntity());
						// ret already holds the raw body, so if the body is not a JSON object the
						// caught exception leaves that body returned without tryid.
						ret = HttpHelper.stream2String(stream);

						// 在Http请求返回后，将解析出的tryId放入到Json对象中
						if (!TextUtils.isEmpty(ret)) {
							// The try id parsed from the response cookies is added under tryid, so
							// {"a":1} becomes {"a":1,"tryid":...}.
							String[] cookie = HttpHelper.getHttpCookie(response);
							String newTryId = TryAccountUtil.parseTryId(cookie);
							JSONObject json = new JSONObject(ret);
							json.put("tryid", newTryId);
							ret = json.toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				return ret;
			}
		});
	}
}
