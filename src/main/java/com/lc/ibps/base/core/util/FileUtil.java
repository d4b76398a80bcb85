/*
 * Thin wrappers that forward file writes and deletes to Hutool's FileUtil.
 */
package com.lc.ibps.base.core.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 写入文件内容，目录不存在时创建
	 */
	public static void createFile(String path, String content) {
		// Content is written as UTF-8 and replaces any existing file content.
		cn.hutool.core.io.FileUtil.writeUtf8String(content, path);
	}

	/**
	 * 删除文件，或目录及其所有内容
	 */
	public static void deleteDir(File file) {
		cn.hutool.core.io.FileUtil.del(file);
	}
}
