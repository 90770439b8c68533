/*
 * Reads an assets file as UTF-8 text; if reading fails, whatever was read so far is returned.
 */
package com.lanbezo.dama.Utls;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonUtil {

	/**
	 * 描述：读取assets中的文件，返回其文本；读取失败时返回空串
	 */
	public static String getJson(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// readLine drops line breaks, so the lines "a" and "b" come back as "ab".
				sb.append(line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
