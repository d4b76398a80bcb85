/*
 * Resolves where uploaded files are stored and expands uploaded zip archives. Paths come from
 * configuration properties read through AppUtil. getRealPath and the getBasePath fallback depend
 * on init having stored the ServletContext first. unZipFile writes the upload to disk, checks
 * every entry name, then extracts the archive and deletes the temporary file.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringFormater;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import feign.form.ContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传工具类
 * 
 */
public class AppFileUtil {
	/**
	 * 文件配置路径
	 */
	public static String basePath = "";
	
	/**
	 * 文件上传路径
	 */
	public static String ATTACH_PATH = AppUtil.getProperty("file.upload", "");
	
	/**
	 * 文件保存方式
	 */
	public static String SAVE_TYPE = AppUtil.getProperty("file.saveType", "");
	
	/**
	 * 模式路径文件
	 */
	public static String FORMAT_TPL = AppUtil.getProperty("file.formatTpl", "");
	
	public final static String TEMP_PATH = "attachFiles" + File.separator + "temp";
	
	/**
	 * Stays null until init is called, and getRealPath returns "" while it is null.
	 */
	private static ServletContext servletContext;

	/**
	 * 生成文件存储路径
	 * <pre>
	 *     规则是：
	 *     	配置实例：attachFiles/${yyyy}/${MM}/${dd}
	 *     生成结果是：2018/05/06的格式
	 * </pre>
	 * @param tempPath
	 * @param fileName
	 * @return
	 */
	public static String createFilePath(String tempPath, String fileName) {
		// params is always empty here, so the putAll below leaves only the date values from
		// getDefaultParams.
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> defaultParams = getDefaultParams();
		defaultParams.putAll(params);
		// Forward slashes in the template are turned into the platform separator before the date
		// placeholders are filled. A "${yyyy}/${MM}/${dd}" template therefore gives
		// tempPath/<year>/<month>/<day>/fileName.
		String path = StringFormater.replaceByMap(FORMAT_TPL.replace("/", File.separator), defaultParams);
		File one = new File(tempPath + File.separator + path);
		// The dated folder and any missing parents are created on demand.
		if (!one.exists()) {
			one.mkdirs();
		}
		return one.getPath() + File.separator + fileName;
	}

	/**
	 * 获取默认参数
	 * @return
	 */
	private static Map<String, String> getDefaultParams() {
		String yyyy =  DateFormatUtil.getNowY();
		String yy = DateFormatUtil.getNowPart("yy");
		String MM = DateFormatUtil.getNowPart("MM");
		String M = DateFormatUtil.getNowPart("M");
		String dd = DateFormatUtil.getNowPart("dd");
		String d = DateFormatUtil.getNowPart("d");
		
		Map<String, String> defaultParams = new HashMap<>();
		defaultParams.put("yyyy", yyyy);
		defaultParams.put("yy", yy);
		defaultParams.put("MM", MM);
		defaultParams.put("M", M);
		defaultParams.put("dd", dd);
		defaultParams.put("d", d);
		
		return defaultParams;
	}

	/**
	 * 获取基本路径，如果配置了file.upload，就使用file.upload，否则使用file.realpath或attachFiles/temp路径
	 * 
	 * @return
	 */
	public static String getBasePath() {
		// The result is cached in the static field. An empty result is not cached, so it is
		// recomputed on the next call.
		if (StringUtil.isNotEmpty(basePath)) return basePath;
		
		basePath = AppUtil.getProperty("file.upload");
		
		if(StringUtil.isEmpty(basePath)) {
			String realPath = AppUtil.getProperty("file.realpath");
			// Without file.upload, the path comes from file.realpath, or else from
			// /attachFiles/temp, resolved through the ServletContext.
			basePath = getRealPath(StringUtil.isEmpty(realPath) ? "/attachFiles/temp" : realPath);
		}
		// Trailing separators are trimmed so callers can append their own separator.
		basePath = StringUtil.trimSuffix(basePath, "\\");
		basePath = StringUtil.trimSuffix(basePath, "/");

		return basePath;
	}

	/**
	 * 获取文件保存类型
	 * 
	 * @return
	 */
	public static String getSaveType() {
		// Unlike SAVE_TYPE, this is read on every call. It defaults to "disk" and is normalised to
		// trimmed lower case.
		String saveType = AppUtil.getProperty("file.saveType");
		if (StringUtil.isEmpty(saveType)) {
			saveType = "disk"; // 默认本地方式
		}
		return saveType.trim().toLowerCase();
	}

	/**
	 * 初始化servletContext
	 * 
	 * @param __servletContext
	 */
	public static void init(ServletContext __servletContext) {
		servletContext = __servletContext;
	}

	/**
	 * 获取文件真实路径，内部使用servletContext.getRealPath
	 * 
	 * @param path
	 * @return
	 */
	public static String getRealPath(String path) {
		if (servletContext == null) {
			return "";
		}
		return servletContext.getRealPath(path);
	}

	/**
	 * 解压文件
	 * 
	 * @param multipartFile
	 * @param toPath
	 */
	public static void unZipFile(MultipartFile multipartFile, String toPath) {
		String originalFilename = multipartFile.getOriginalFilename();
		// Names with a path separator, and the bare name "..", are rejected so the upload cannot
		// be written outside toPath. toPath is concatenated directly, so it must end with a
		// separator.
		if (originalFilename == null || originalFilename.indexOf('/') >= 0
				|| originalFilename.indexOf('\\') >= 0 || "..".equals(originalFilename)) {
			throw new BaseException("invalid file name.");
		}
		String destPath = toPath + originalFilename;
		// The path is created and then deleted so the transfer below writes a fresh file. If the
		// file is absent after createFile, result stays false and the upload stops.
		FileUtil.createFile(destPath, originalFilename);
		File file = new File(destPath);
		boolean result = false;
		if (file.exists()) {
			result = file.delete();
		}
		// 临时文件删除失败，请检查。
		if (!result) {
			throw new BaseException("delete file failed.");
		}
		try {
			multipartFile.transferTo(file);
			ZipFile zipFile = new ZipFile(file);
			// Entry names are decoded as GBK so Chinese folder and file names are read correctly.
			zipFile.setFileNameCharset("GBK"); // 支持中文目录文件名
			// 判断压缩文件是否加密
			if (zipFile.isEncrypted()) {
				// 如果压缩文件被加密，可以设置密码
				zipFile.setPassword("");
			}
			if (!zipFile.isValidZipFile()) { // 验证zip文件是否合法,包括文件是否存在,是否为zip文件,是否被损坏等
				throw new ZipException("压缩文件不合法,可能被损坏.");
			}
			// Every entry is checked before extractAll runs, so nothing is written if any single
			// entry would land outside toPath.
			File baseDir = new File(toPath).getCanonicalFile();
			for (Object header : zipFile.getFileHeaders()) {
				String entryName = ((FileHeader) header).getFileName();
				if (!isWithinDir(baseDir, entryName)) {
					throw new ZipException("invalid entry name: " + entryName);
				}
			}
			zipFile.extractAll(toPath);
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			//删除zip文件
			FileUtil.deleteDir(file);
		}
	}

	/**
	 * Canonicalising resolves "..", so with base /tmp/x the entry "../y" becomes /tmp/y and fails
	 * the check. The appended separator stops a sibling such as /tmp/x2 from passing a plain
	 * prefix test.
	 */
	private static boolean isWithinDir(File baseDir, String entryName) throws IOException {
		String dir = baseDir.getPath();
		String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
		String target = new File(baseDir, entryName).getCanonicalPath();
		return target.equals(dir) || target.startsWith(prefix);
	}
	
	/**
	 * 获取模拟的 MultipartFile.
	 *
	 * @param requestName the request name 文件对应的请求名称
	 * @param file        the file 文件
	 * @return the mock multipart file 模拟的MultipartFile
	 * @throws FileNotFoundException the file not found exception 文件找不到异常
	 * @throws IOException           Signals that an I/O exception has occurred. IO异常
	 */
	public static MultipartFile getMockMultipartFile(String requestName, File file) throws FileNotFoundException, IOException {
		// Wraps a file on disk as a MultipartFile under the given request name, so upload-handling
		// code can be reused without an HTTP request.
		return new MockMultipartFile(requestName, file.getName(), ContentType.MULTIPART.toString(), new FileInputStream(file));
	}

}
