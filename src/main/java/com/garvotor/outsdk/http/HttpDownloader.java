/*
 * Downloads a URL into a file after checking for enough storage. Opening the connection records
 * the reported content length in the length field. haveSpace checks that figure, and only then
 * does write2SDFromInput stream the body to disk. Any failure turns into the string "-1", and
 * success returns the URL that was passed in. The url and length fields are overwritten on each
 * call, so one instance holds state for only one download at a time.
 */
package com.garvotor.outsdk.http;

import android.os.Environment;
import android.os.StatFs;

import com.garvotor.outsdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载
 **/
class HttpDownloader {

	private URL url = null;
	private static final String TAG = "HttpDownloader";
	private int length = 0;

	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 * @param path
	 * @param fileName
	 * @return -1：文件下载出错 成功时返回urlStr
	 * 
	 */
	public String down(String urlStr, String path, String fileName) {
		String result;
		try {
			InputStream inputStream = getInputStreamFromUrl(urlStr);
			// This check depends on getInputStreamFromUrl having just set length, and it runs
			// before any body bytes are read.
			if (!haveSpace(this.length)) {
				result = "-1";
			} else {
				File resultFile = write2SDFromInput(path, fileName,
						inputStream);
				if (resultFile == null) {
					result = "-1";
				} else {
					result = urlStr;
				}
			}
			inputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			result = "-1";
		}
		return result;
	}

	/**
	 * 根据URL得到输入流
	 * 
	 * @param urlStr
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		this.length = urlConn.getContentLength();
		return urlConn.getInputStream();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	private File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// FileOutputStream truncates an existing file here, so an earlier download of the same
			// name is overwritten.
			file = new File(path + File.separator + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A null return tells down that the write failed, and down maps that to "-1".
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 空间是否足够
	 * 
	 * @param size
	 * @return true:足够 false:不足
	 */
	private boolean haveSpace(long size) {
		boolean flag = false;
		long availableBytes = 0;
		String str = Environment.getExternalStorageState();
		// Free space is measured on external storage when it is mounted, and otherwise on the
		// system root partition.
		if (Environment.MEDIA_MOUNTED.equals(str)) {

			File pathFile = Environment.getExternalStorageDirectory();
			android.os.StatFs statfs = new android.os.StatFs(
					pathFile.getPath());

			long blockSize = statfs.getBlockSize();
			long blockCount = statfs.getBlockCount();
			availableBytes = statfs.getAvailableBlocks() * blockSize;
		} else {
			File path = Environment.getRootDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableBytes = availableBlocks * blockSize;
		}
		LogUtil.d(TAG, "剩余空间:" + (availableBytes / 1024) + "KB");
		// Free space must exceed three times the download size, so a 2 MB file needs more than 6
		// MB free. An unknown length of -1 gives a limit of -3, so any free space passes.
		if (availableBytes > (size * 3)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
