/*
 * Saves Java-serialized objects and PNG bitmaps under one root directory, reads them back, and
 * deletes files or folder trees beneath it. The constructor sets that root to an obnonia folder on
 * external storage, or to a fallback path when storage is not mounted. Because the root is static,
 * every instance and every static helper uses whichever root was assigned last. The static helpers
 * read it as a null root until a FileHelper has been built. Failures are printed and swallowed,
 * and the readers then return null.
 */
package com.obnonia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

public class FileHelper {
	/** sd卡是否被挂载 */
	private boolean hassd;
	private String filepath;
	private String path;
	/**
	 * Root directory shared by all instances and the static methods; each path built here starts
	 * with it.
	 */
	private static String sdpath;
	
	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public boolean isHassd() {
		return hassd;
	}

	public void setHassd(boolean hassd) {
		this.hassd = hassd;
	}

	public String getSdpath() {
		return sdpath;
	}

	public void setSdpath(String sdpath) {
		FileHelper.sdpath = sdpath;
	}

	
	public FileHelper() {
		// The mounted state is read only once, here, so this instance does not see later mounts or
		// unmounts.
		hassd = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		sdpath = Environment.getExternalStorageDirectory().getPath()
				+ "//obnonia//";
		//sd卡未挂载时使用的路径
		String path = Environment.getDownloadCacheDirectory().getParent()
				+ "//sdcard//obnonia//";
		// When storage is not mounted, the root becomes a sdcard/obnonia path under the parent of
		// the download cache directory.
		if (!hassd) {
			sdpath = path;
		}

	}

	/**
	 * 将序列化对象写入文件中
	 * 
	 * @param filename
	 *            文件名
	 * @param floder
	 *            文件夹路径
	 * @param obj
	 *            序列化对象
	 */
	public void Write(String filename, String floder, Object obj) {
		// File collapses doubled slashes, so floder "news" with filename "a.dat" resolves to
		// .../obnonia/news/a.dat.
		File file = new File(sdpath, floder + "//" + filename);
		File parent = file.getParentFile();
		// Deleting first means the later seek to raf.length() lands at 0, so the file ends up
		// holding just this one serialized object.
		file.delete();
		if(!parent.exists()){
			System.out.println("是否创建文件!");
			System.out.println(parent.mkdirs());
			
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			byte[] buf = baos.toByteArray();
			oos.flush();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.seek(raf.length());
			raf.write(buf);
			raf.close();
			System.out.println("数据写入完成!");
		} catch (Exception e) {
			System.out.println("出现异常!");
			e.printStackTrace();
		}
	}
	/**
	 * 写图片
	 * @param imgName ：图片名称
	 * @param floder ：文件夹名称
	 * @param bitmap ：图片
	 */
	public void WriteImage(String imgName, String floder,Bitmap bitmap) {
		File file = new File(sdpath, floder + "//" + imgName);
		File parent = file.getParentFile();
		file.delete();
		if(!parent.exists()){
			System.out.println("是否创建文件!");
			System.out.println(parent.mkdirs());
			
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (!file.getParentFile().exists()) {//判断文件夹路径是否存在
			file.getParentFile().exists();
		}
		
		try {
			file.createNewFile();//创建文件
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// PNG is lossless, so the quality value 80 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("保存图片出现异常");
		}
	}

	public Bitmap catchImage(String imgName, String floder) {

		File file = new File(sdpath, floder + "//" + imgName);
		Bitmap bitmap = null;
		try {
			// A missing file makes this constructor throw, which sends control to the catch and
			// returns null; decodeFile itself returns null for data it cannot decode.
			FileInputStream fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("读取图片出现异常...");
		}
		return bitmap;

	}

	public Object getData(String filename, String floder) {
		Object obj = null;
		File file = new File(sdpath, floder + "//" + filename);
		try {
			InputStream is = new FileInputStream(file);
			int readlen = 0;
			byte buffer[] = new byte[1024];
			// The buffer is sized from the file length, so a 2500-byte file is read as chunks of
			// 1024, 1024 and 452 copied to offsets 0, 1024 and 2048; readObject never reaches the
			// spare byte at the end.
			byte bufferobj[] = new byte[(int) file.length()+1];
			int destPos = 0;
			while ((readlen = is.read(buffer)) != -1) {
				System.arraycopy(buffer, 0, bufferobj, destPos, readlen);
				destPos += readlen;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(bufferobj);
			ObjectInputStream ois = new ObjectInputStream(bais);
			obj = ois.readObject();
		} catch (Exception e) {
			System.out.println("文件未能找到异常!");
			e.printStackTrace();
		}
		return obj;
	}

	public static String getLoacalUrl(String FileUrl) {
		// Plain concatenation onto a root that already ends in slashes, so "img/a.png" yields
		// .../obnonia//img/a.png.
		return sdpath + FileUrl;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filename
	 * @param floder
	 * @return
	 */
	public boolean exists(String filename, String floder) {
		File file = new File(sdpath, floder + "//" + filename);

		return file.exists();
	}
	
	
	/**
	 * 删除文件以及文件下所有文件
	 * @param folderPath
	 */
	public static void delFolder(String folderPath) {
		  try {
			  // The contents are removed first because File.delete only removes an empty
			  // directory.
			  delAllFile(sdpath + folderPath); //删除完里面所有内容
		      String filePath = sdpath + folderPath;
			  File myFilePath = new File(filePath); 
		      myFilePath.delete(); //删除空文件夹
		   } catch (Exception e) { 
			 e.printStackTrace();  
		   }
	}
	/**
	 * 删除文件
	 * @param filepath
	 */
	public static boolean delAllFile(String filepath){
		boolean flag = false;
		File file = new File(filepath);
		// Returns false and does nothing for a missing path or a plain file.
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator; the cache root ends in "/", so clearCache takes the
			// first branch.
			if (filepath.endsWith(File.separator)) {
				temp = new File(filepath + tempList[i]);
			} else {
				temp = new File(filepath + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				//先删除文件夹里面的文件
				delAllFile(filepath + "/" + tempList[i]);
				//再删除空文件夹
				temp.delete();
				// The flag only records that some subdirectory was found, not that its deletes
				// succeeded; a folder holding only plain files yields false.
				flag=true;
			}
		}
		return flag;
	}
	
	public boolean clearCache(){
		// Empties the root directory but keeps the directory itself.
		return delAllFile(sdpath);
		
	}
	
}
