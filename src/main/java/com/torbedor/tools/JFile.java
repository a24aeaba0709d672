/*
 * Wraps a java.io.File for a path string, with calls for creating, sizing, listing, reading and
 * recursively deleting it. Failures in file creation and stream opening come back as false or null
 * instead of exceptions.
 */
package com.torbedor.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class JFile {

	private  File file;
	private String  dir;

	public JFile(String dir) {
		this.dir = dir;
		try {
			this.file = new File(dir);
		} catch (Exception e) {
		}
	}

	public  File getFile(){
		return file;
	}

	/**
	 * 创建目录，必须父目录存在。
	 * @return 操作成功，返回true。
	 */
	public boolean makeDir(){
		return file.mkdir();
	}

	/**
	 * 创建目录，同时会创建所谓的父目录。
	 * @return 操作成功，返回true。
	 */
	public boolean makeDirs(){
		return file.mkdirs();
	}

	/**
	 * 文件不存在时创建新文件。
	 * @return 文件已存在或创建成功，返回true。
	 */
	public boolean createNewFile(){
		boolean bool = true;
		try {
			if(!file.exists()){
				bool = file.createNewFile();
			}
		} catch (Exception e) {
			bool = false;
		}
		return bool;
	}

	/**
	 * 计算了文件的大小
	 * @return 文件大小（字节）。
	 */
	public int length(){

		// The long size is narrowed to int, so only sizes up to 2,147,483,647 bytes come back
		// unchanged.
		return (int)file.length();
	}

	/**
	 * 列出目录中的文件。
	 * @return 文件列表。
	 */
	public String[] list(){
		return file.list();
	}

	/**
	 * 获取文件的inputstream
	 * 
	 * @return 文件的输入流，失败时为null。
	 */
	public InputStream getInputStream(){
		InputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (Exception e) {
		}
		return in;
	}

	/**
	 * 完全去掉这个文件夹。如果是文件，也会删除。
	 */
	public void delete(){
		deleteAll(file);
	}

	/**
	 * Works depth first: children are removed before their directory, because File.delete fails on
	 * a non-empty directory. A null listing is treated as empty.
	 */
	private void deleteAll(File path) {  

		if (path.isDirectory()) {


			File[] child = path.listFiles();
			if (child==null ||child.length == 0) {
			} else {
				for (int i = 0; i < child.length; i++) {
					deleteAll(child[i]);
					child[i].delete();
				}
			} 
		} 
		path.delete();

	} 

	/**
	 * 是否存在
	 * @return true or false
	 */
	public boolean exists(){
		return file.exists();
	}

}
