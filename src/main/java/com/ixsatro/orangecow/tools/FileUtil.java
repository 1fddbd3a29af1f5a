/*
 * Helpers for the file system: external storage state checks, picture directories, a daily
 * append-only error log with age-based pruning, zip archiving, and directory creation and removal.
 * The error-log methods share one naming rule, a yyyy-MM-dd date from DateUtil followed by
 * _error.txt. writeErrorFile creates these names, checkErrorFiles looks for the suffix and
 * filterErrorFiles keeps only recent ones. zipFile opens the archive and hands each input to zip,
 * which recurses into directories and writes file bytes through a buffered stream layered on the
 * same ZipOutputStream.
 */
package com.ixsatro.orangecow.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {
	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount returns false here but true from
	 * isExternalStorageReadable.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public File getAlbumStorageDir(String albumName) {
		// Get the directory for the user's public pictures directory.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
		// File.mkdirs also returns false when the directory already exists, so this error is
		// logged on every call after the first even though the directory is there.
		if (!file.mkdirs()) {
			LogUtils.e("Directory not created");
		}

		return file;
	}

	/**
	 * Same as the one-argument form but under the app-specific pictures directory from
	 * getExternalFilesDir instead of the shared public one.
	 */
	public File getAlbumStorageDir(Context context, String albumName) {
		File file = new File(context.getExternalFilesDir(
				Environment.DIRECTORY_PICTURES), albumName);
		if (!file.mkdirs()) {
			LogUtils.e("Directory not created");
		}

		return file;
	}

	/**
	 * 写入异常信息
	 * 
	 * @throws NullPointerException
	 *             StringBuffer is null or empty exception.
	 */
	public static void writeErrorFile(StringBuffer errorInfo, String filePath)
			throws NullPointerException {
		// TextUtils.isEmpty accepts the StringBuffer as a CharSequence, so both null and zero
		// length throw.
		if (TextUtils.isEmpty(errorInfo))
			throw new NullPointerException("NullPointerException");

		String nameFormat = "yyyy-MM-dd";
		String fileName = DateUtil.getDateFormat(System.currentTimeMillis(),
				nameFormat)
				+ "_error.txt";
		File dirs = new File(filePath);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}

		// filePath is joined to the name with no separator, so it must end with one: "/logs/"
		// gives "/logs/" + yyyy-MM-dd + "_error.txt", while "/logs" puts the file beside the
		// directory.
		File file = new File(filePath + fileName);

		FileWriter fw = null;
		try {
			// Append mode collects every error of the same day in one file; each record is the
			// text followed by a timestamp and three newlines.
			fw = new FileWriter(file, true);
			fw.write(errorInfo.toString());
			String dateFormat = "yyyy-MM-dd HH:mm:ss";
			fw.write(DateUtil.getDateFormat(System.currentTimeMillis(),
					dateFormat) + "\n\n\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
	}

	/**
	 * 检查目录是否有错误文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean checkErrorFiles(String filePath) {
		// Only direct children are checked, and only regular files whose path ends with _error.txt
		// count; subdirectories are not searched.
		File file = new File(filePath);
		if (!file.exists())
			return false;

		File files[] = file.listFiles();
		if (files == null || files.length == 0)
			return false;

		for (File f : files) {
			if (f.isFile()) {
				if (f.getAbsolutePath().endsWith("_error.txt"))
					return true;
			}
		}
		return false;
	}

	/**
	 * 压缩文件list
	 * 
	 * @param zipFileName
	 *            目标文件
	 * @param fileList
	 */
	public static File zipFile(String zipFileName, List<File> fileList) {
		// IOExceptions inside zip are caught there, so only a failure to open the target reaches
		// this catch; in every case a File for zipFileName is returned, whether or not anything
		// was written.
		ZipOutputStream zipOut = null;
		BufferedOutputStream bos = null;
		try {
			zipOut = new ZipOutputStream(new FileOutputStream(zipFileName));
			bos = new BufferedOutputStream(zipOut);

			for (File file : fileList) {
				zip(zipOut, file, file.getName(), bos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
            try {
                // Closing bos flushes its buffer into zipOut and closes it, so the zipOut.close
                // that follows has nothing left to write.
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (zipOut != null)
                    zipOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		return new File(zipFileName);
	}

	/**
	 * 压缩文件
	 * 
	 * @param zipFileName
	 *            目标文件
	 * @param inputFile
	 *            源文件
	 */
	public static File zipFile(String zipFileName, File inputFile) {
		// Single-input form of zipFile; a directory passed here is archived recursively under its
		// own name.
		ZipOutputStream zipOut = null;
		BufferedOutputStream bos = null;
		try {
			zipOut = new ZipOutputStream(new FileOutputStream(zipFileName));
			bos = new BufferedOutputStream(zipOut);
			zip(zipOut, inputFile, inputFile.getName(), bos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (zipOut != null)
                    zipOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		return new File(zipFileName);
	}

	/**
	 * base is the entry name built up during recursion, so a file two levels down becomes
	 * dir/sub/name.txt. An empty directory gets one entry ending in "/", which keeps it in the
	 * archive.
	 */
	public static void zip(ZipOutputStream out, File f, String base,
			BufferedOutputStream bos) {
		try {
			if (f.isDirectory()) {
				File[] fl = f.listFiles();
				if (fl.length == 0) {
					out.putNextEntry(new ZipEntry(base + "/"));
				}
				for (int i = 0; i < fl.length; i++) {
					zip(out, fl[i], base + "/" + fl[i].getName(), bos);
				}
			} else {
				out.putNextEntry(new ZipEntry(base));
				System.out.println(base);
				FileInputStream in = new FileInputStream(f);
				BufferedInputStream bis = new BufferedInputStream(in);
				int b;
				byte[] buf = new byte[1024];
				// Bytes go through bos rather than out, so the flush after the loop is needed to
				// push them into the current entry before the next putNextEntry starts another
				// one.
				while ((b = bis.read(buf)) > 0) {
					bos.write(buf, 0, b);
				}
				bos.flush();
				bis.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 过滤指定范围天数以外的日志文件, 仅支持10天
	 * 
	 * @param days
	 * @param filePath
	 */
	public static void filterErrorFiles(int days, String filePath)
			throws IllegalArgumentException {
		if (days < 0 || days > 10)
			throw new IllegalArgumentException();

		List<String> keepDates = new ArrayList<String>();
		// The loop runs from 0 to days inclusive: days = 2 keeps the names for today, yesterday
		// and the day before, three in all.
		for (int i = 0; i <= days; i++) {
			String dateFormat = "yyyy-MM-dd";
			keepDates.add(DateUtil.getDateFormat(System.currentTimeMillis()
					- (i * 1000 * 60 * 60 * 24), dateFormat)
					+ "_error.txt");
		}

		File dirs = new File(filePath);
		File[] files = dirs.listFiles();
		if (files == null)
			return;
		int length = keepDates.size();
		// Every file whose name is not on the keep list is deleted, including files that are not
		// error logs at all.
		for (int i = 0; i < files.length; i++) {
			boolean flag = true;
			for (int j = 0; j < length; j++) {
				if (files[i].getName().equals(keepDates.get(j))) {
					flag = false;// 相等, 说明此文件需要保留
					break;
				}
			}

			if (flag)
				files[i].delete();
		}
	}

	/**
	 * 移除错误日志文件
	 * 
	 * @param dir
	 *            目录
	 */
	public static void removeFile(String dir) {
		// Only direct children are deleted; File.delete cannot remove a non-empty subdirectory,
		// and then the directory itself remains as well.
		if (!TextUtils.isEmpty(dir)) {
			File file = new File(dir);
			if (file.exists()) {
				File files[] = file.listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
				file.delete();
			}
		}
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 *            目录
	 * @return 是否创建成功
	 */
	public static boolean createDir(String dir) {
		// True when the directory was created or already exists as a directory; false for an empty
		// path, an existing plain file, or a failed mkdirs.
		if (!TextUtils.isEmpty(dir)) {
			File file = new File(dir);
			if (!file.exists()) {
				if (file.mkdirs())
					return true;
			} else {
				if (file.isDirectory())
					return true;
			}
		}
		return false;
	}

	/**
	 * 利用时间获取文件名字
	 * 
	 * @param milliseconds
	 *            毫秒值
	 * @param FORMAT
	 *            格式,比如yyyy-MM-dd
	 * @return
	 */
	public static String getTimeFileName(long milliseconds, String FORMAT) {
		// An invalid or null pattern is caught and yields an empty string instead of an exception.
		String time = "";
		try {
			SimpleDateFormat sf = new SimpleDateFormat(FORMAT);
			time = sf.format(new Date(milliseconds));
		} catch (Exception e) {
		}
		return time;

	}

}
