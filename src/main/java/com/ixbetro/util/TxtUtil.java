/*
 * Reads a whole file into a String and writes a String over a file, both using the platform
 * default charset of FileReader and FileWriter.
 */
package com.ixbetro.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TxtUtil {
	/**
	 * 读取文件的内容
	 * @param file txt文件
	 * @return 读取到的txt文件的内容
	 * @throws IOException 读取发生异常
	 */
	public static String readTxt(File file) throws IOException {
		FileReader reader = null;
		BufferedReader buffReader = null;
		String content = null;
		// A missing file yields null rather than an exception, so callers must check for null.
		if (!file.exists()) {
			return content;
		}
		try {
			StringBuilder builder = new StringBuilder();
			reader = new FileReader(file);
			buffReader = new BufferedReader(reader);
			char[] chars = new char[1024];
			int count;
			// Reads in 1024-char chunks and appends only the count read, so a 1500-char file takes
			// 1024 and then 476.
			while ((count = buffReader.read(chars)) != -1) {
				builder.append(chars, 0, count);
			}
			content = builder.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (buffReader != null) {
				buffReader.close();
			}
			if (reader != null) {
				reader.close();
			}
		}
		return content;
	}
	
	/**
	 * 保存内容到txt文件中
	 * @param file txt文件
	 * @param content 要保存的内容
	 * @throws IOException 写入发生异常
	 */
	public static void saveTxt(File file, String content) throws IOException {
		FileWriter writer = null;
		try {
			// FileWriter truncates an existing file; write errors propagate, but a failure on
			// close is only printed.
			writer = new FileWriter(file);
			writer.write(content);
			writer.flush();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
