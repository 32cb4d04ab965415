package com.elvino.util;

import java.io.File;

/**
 * 文件夹工具.
 */
public class FileUtils {
	/** 建好文件夹 (连同上级), 已有或建成返回 true */
	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
