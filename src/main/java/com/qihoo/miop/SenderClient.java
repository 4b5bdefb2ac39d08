/*
 * Posts a message as a form body to the message/post path of the given host and port, the address
 * first passed through SingleHttpClient.serverUrl. Version 3 sends from, tos and data in the clear
 * with UTF-8 URL encoding; versions 2 and 4 encrypt them under a random DES key that is itself
 * RSA-encrypted; any other version sends an empty body. The response is read and printed, and
 * streams and connection are closed in finally blocks.
 */
package com.qihoo.miop;

import com.qihoo.miop.util.DesUtil;
import com.qihoo.miop.util.RSAUtil;
import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.http.SingleHttpClient;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class SenderClient {
	private String host;
	private String port;
	private final String userId;
	private int version;

	public SenderClient(String userId, String host, String port) {
		this.userId = userId;
		this.host = host;
		this.port = port;
		this.version = 3;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void Post(String tos, String data, boolean isDurable)
			throws IOException {
		URL url = new URL(SingleHttpClient.serverUrl("http://" + host + ":" + port + "/message/post"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(true);
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		connection.connect();
		DataOutputStream out = new DataOutputStream(
				connection.getOutputStream());
		String durable = isDurable ? "1" : "0";
		String params = "";

		switch (version) {
		case 2:
		case 4:
			// A UUID string starts with 8 hex digits, giving an 8-byte DES key.
			String priDes = UUID.randomUUID().toString().substring(0, 8);
			byte rsa[] = RSAUtil.encrypt(priDes.getBytes());
			String rkey = new String(Base64.encode(rsa, 0));
			// Base64 flag 0 breaks lines, so newlines are removed before the value is sent.
			rkey = rkey.replace("\n", "");
			String userId = this.userId;
			// Signs only the flags: durable true with version 4 hashes "durable1version4".
			String sign = GarvoTorMd5Util.md5LowerCase("durable" + durable + "version"
					+ version);
			String signidStr = "from=" + this.userId + "&tos=" + tos + "&data="
					+ data + "&sign=" + sign;
			String signid = new String(Base64.encode(
					DesUtil.encryptDES(signidStr.getBytes(), priDes.getBytes()),
					0));
			signid = signid.replace("\n", "");
			params = "version=" + version + "&rkey=" + URLEncoder.encode(rkey)
					+ "&signid=" + URLEncoder.encode(signid) + "&durable="
					+ durable;
			break;
		case 3:
			params = params + "version=" + version + "&durable=" + durable
					+ "&from=" + URLEncoder.encode(this.userId, "UTF-8") + "&tos="
					+ URLEncoder.encode(tos, "UTF-8") + "&data=" + URLEncoder.encode(data, "UTF-8");
			break;
		default:
			break;
		}

		try {
			try {
				// writeBytes keeps only the low byte of each char, so the body must be ASCII; both
				// branches percent-encode their values.
				out.writeBytes(params);
				out.flush();
			} finally {
				out.close();
			}

			// HttpURLConnection throws IOException here for an error status, and it reaches the
			// caller.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			try {
				String line = "";
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
				}
			} finally {
				reader.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
