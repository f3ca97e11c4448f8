package com.game.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {
	// 序列化对象到文件
	public static void saveSerialObjectToFile(Object obj, String filename) throws IOException {
		File file = new File(filename);
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	// 从文件读取序列化对象，文件不存在返回null
	public static Object readSerialObjectFromFile(String filename) throws IOException, ClassNotFoundException {
		File file = new File(filename);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	// 读取私有文件，文件不存在返回null
	public static String readFile(String filename, Context context) {
		try {
			return new String(IOUtils.getBytesFromInputStream(context.openFileInput(filename)), "UTF-8");
		} catch (FileNotFoundException ex) {
			return null;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// 写入私有文件
	public static void writeFile(String filename, String content, Context context) {
		try {
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
