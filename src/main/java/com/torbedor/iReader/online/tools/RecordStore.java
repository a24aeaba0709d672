/*
 * Stores named byte records as files in an RMS directory on external storage, one file per store
 * and one record per file. Static methods open, list and delete stores by name. Instance methods
 * write and read the file's whole content. Every operation first calls createRecordStorePath,
 * which checks that storage is mounted, creates the directory if needed and sets RMS_PATH. If that
 * check fails, the operation returns null, -1 or false.
 */
package com.torbedor.iReader.online.tools;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RecordStore {
	private static String RMS_PATH = "";
	private File file_rms = null;
	public RecordStore(File f){
		this.file_rms = f;
	}
	/**
	 * The storage state is trimmed and lowercased before it is compared with MEDIA_MOUNTED. A null
	 * state counts as unmounted.
	 */
	private static boolean isSDCardLive(){
		boolean isSDCardLive = false;
		String state = Environment.getExternalStorageState();
		if(state == null){
			isSDCardLive = false;
		}else{
			state = state.trim().toLowerCase();
			if(state.equals(Environment.MEDIA_MOUNTED)){
				isSDCardLive = true;
			}else{
				isSDCardLive = false;
			}
		}
		return isSDCardLive;
	}
	/**
	 * RMS_PATH is set only when the directory exists or was just created. It stays empty until
	 * then, so callers use it only after a true result.
	 */
	private static boolean createRecordStorePath(){
		boolean hasPath = false;
		if(isSDCardLive()){
			File file = Environment.getExternalStorageDirectory();
			file = new File(file.getPath()+"/RMS");
			if(!file.exists()){
				if(file.mkdirs()){
					hasPath = true;
					RMS_PATH = file.getPath();
				}else{
					hasPath = false;
				}
			}else{
				hasPath = true;
				RMS_PATH = file.getPath();
			}
		}
		return hasPath;
	}
	/**
	 * Returns null when the name is null, storage is unavailable, the file is missing and
	 * createIfNecessary is false, or file creation fails. Creation exceptions are swallowed.
	 */
	public static RecordStore openRecordStore(String recordStoreName,boolean createIfNecessary){
		RecordStore recordStore = null;
		if(recordStoreName != null){
			if(createRecordStorePath()){
				File f = new File(RMS_PATH+"/"+recordStoreName);
				if(!f.exists()){
					try {
						if(createIfNecessary){
							if(f.createNewFile()){
								recordStore = new RecordStore(f);
							}
						}
					} catch (Exception e) {
					}
				}else{
					recordStore = new RecordStore(f);
				}
			}
		}
		return recordStore;
	}
	public static String[] listRecordStores() {
		String list[] = null;
		if (createRecordStorePath()) {
			File file = new File(RMS_PATH);
			// Returns the names of all files in the directory, or null when storage is
			// unavailable.
			list = file.list();
		}
		return list;
	}
	public static boolean deleteRecordStore(String recordStoreName){
		boolean deleteSuc = false;
		if(recordStoreName != null){
			if(createRecordStorePath()){
				File f = new File(RMS_PATH+"/"+recordStoreName);
				if(f.exists()){
					deleteSuc = f.delete();
				}
			}
		}
		return deleteSuc;
	}
	/**
	 * offset is clamped to 0 and numBytes to what follows offset. With 10 bytes, offset -3 and
	 * numBytes 50, all 10 bytes are written. The stream is opened without append, so each call
	 * replaces the file's content. Returns -1 on empty data, bad ranges, a closed store or any
	 * failure.
	 */
	public int addRecord(byte[] data, int offset, int numBytes){
		int id = -1;
		if(data != null && data.length > 0){
			if(offset <= 0){
				offset = 0;
			}
			if(offset < data.length && numBytes > 0){
				// 不超过offset之后的剩余长度
				if(numBytes > data.length - offset){
					numBytes = data.length - offset;
				}
				if(this.file_rms != null){
					try {
						if(createRecordStorePath()){
							FileOutputStream fos = new FileOutputStream(this.file_rms);
							DataOutputStream dos = new DataOutputStream(fos);
							dos.write(data, offset, numBytes);
							dos.close();
							fos.close();
							// 0 only once the record is written
							id = 0;
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return id;
	}
	public void setRecord(int recordId, byte[] newData, int offset, int numBytes){
		// recordId is not used. The file is overwritten exactly as addRecord does.
		this.addRecord(newData, offset, numBytes);
	}
	public void closeRecordStore(){
		// Only the file reference is dropped. Afterwards the instance methods return -1 or null.
		this.file_rms = null;
	}
	/**
	 * Returns 1 for a non-empty file, 0 for an empty one, and -1 when the store is closed, storage
	 * is unavailable or the file is gone.
	 */
	public int getNumRecords(){
		int result = -1;
		if(this.file_rms != null){
			if(createRecordStorePath()){
				if(this.file_rms.exists()){
					if(this.file_rms.length() > 0){
						result = 1;
					}else{
						result = 0;
					}
				}
			}
		}
		return result;
	}
	/**
	 * Reads the whole file in 1 KB blocks whatever recordId is. Returns null on any failure.
	 */
	public byte[] getRecord(int recordId){
		byte data[] = null;
		if(this.file_rms != null){
			if(createRecordStorePath()){
				boolean exist = this.file_rms.exists();
				try{
					if(exist){
						FileInputStream fis = new FileInputStream(this.file_rms);
						DataInputStream dis = new DataInputStream(fis);
						int len = 0;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						while((len = dis.read(buffer, 0, buffer.length)) != -1){
							baos.write(buffer, 0, len);
						}
						data = baos.toByteArray();
						baos.close();
						dis.close();
						fis.close();
					}
				}catch(Exception e){
				}
			}
		}
		return data;
	}
}
