/*
 * Converts the Chinese text in the "chinese" request parameter to pinyin and writes it as the
 * plain response body. "type" selects the full spelling or the initials, and "mode" selects the
 * first comma-separated part or the whole result.
 */
package com.lc.ibps.base.web.servlet;

import com.lc.ibps.base.core.util.PinyinUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.util.RequestUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 描述：获取拼音
 * </pre>
 */
public class PinyinServlet extends HttpServlet{

	public static final String SPELLING = "spelling";

	public static final String INITIAL = "initial";

	public static final String FIRST = "first";

	public static final String ALL = "all";

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,IOException {
        // The inherited HttpServlet.doGet only reports the method as unsupported, so pinyin is
        // produced only for POST.
        super.doGet(req, resp);
    }
	
	protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
		
		response.setContentType("text/html; charset=utf-8");
		PrintWriter out  = response.getWriter();
		// 获取参数
		String chinese = RequestUtil.getString(request, "chinese");
		// Blank input gives an empty body rather than an error.
		if(StringUtil.isBlank(chinese)){
			out.print("");
			return;
		}
		String type = RequestUtil.getString(request, "type", SPELLING);
		String mode = RequestUtil.getString(request, "mode", FIRST);
		// 拼音转换
		String pinyin = "";
		// The type is matched case-insensitively, and any value other than "spelling" selects the
		// initials.
		if(SPELLING.equalsIgnoreCase(type)){
			pinyin = PinyinUtil.getPinyin(chinese);
		}else{
			pinyin = PinyinUtil.getPinYinHeadChar(chinese);
		}
		// 返回结果处理
		if(FIRST.equals(mode)){
			// The mode is matched case-sensitively against "first", and only the text before the
			// first comma of the converted result is kept before filtering.
			out.print(PinyinUtil.strFilter(pinyin.split(",")[0]));
		}else{
			out.print(PinyinUtil.strFilter(pinyin));
		}
	}
}
