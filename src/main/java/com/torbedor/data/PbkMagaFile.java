/*
 * Reads a packed magazine container: a 48-byte header tagged "MAGA" with little-endian integers,
 * then a compressed item table, then the item bodies. open() parses the header and table into
 * parallel per-item arrays and a sorted list of the HTML pages. getItemData() and releaseItem()
 * then seek through the same open stream to pull out single items. The title, subject and
 * descriptions are loaded lazily from an embedded desc.txt. Cover icons are built from the
 * embedded images or from app drawables, chosen by a download state worked out from the file's
 * size.
 */
package com.torbedor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.bitmaptrans.BitmapTrans;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.newspaper.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Per-item data lives in parallel arrays that share an index, filled by readItemList;
 * items_filename[i] names the entry whose offset, sizes and type sit at i in the other arrays.
 */
public class PbkMagaFile {
	byte tag0, tag1, tag2, tag3;
	int header_length;
	int crc;
	int magic_number;
	int file_length;
	int item_count;
	int items_zip_size;
	int items_src_size;
	int reserved0;
	int reserved1;
	int reserved2;
	int reserved3;
	/**
	 * Offsets count from the end of the compressed table, not from the start of the file.
	 */
	int[] items_offset;
	int[] items_zip_length;
	int[] items_data_length;
	int[] items_file_type;
	String[] items_filename;
	int width, height;
	public String[] strDescription;
	private String path = "";
	private String name = "";
	private String url ="";
	String strTitle = null;
	String strSubject = null;
	public int pagination = 0;
	/**
	 * Holds one of STATE_L, STATE_G or STATE_O, set by computeState or setState; the icon methods
	 * use it to choose their image.
	 */
	private long state = 0;
	FileInputStream isMagaFile = null;
	FileChannel fcMagaFile = null;
	static final int PBK_MAGA_HEADER_LENGTH = 48;
	int av = 0;
	/**
	 * Only names containing ".html", kept in page order by MagaHtml.compareTo, so an index here is
	 * a page number.
	 */
	public List<MagaHtml> maga_names = new ArrayList<MagaHtml>(); 
	private String lastReadTime;
	private String downloadTime;
	/**
	 * Expected full size of the file, used as the denominator in computeState; zero means unknown.
	 */
	private int file_total_length = 0;
	
	String strCacheDir = Cfg.maggCacheDir;
	
	public static final long STATE_L = 0L;
	public static final long STATE_G = 1L;
	public static final long STATE_O = 2L;

	public PbkMagaFile() {

	}

	public PbkMagaFile(String strFile) {
		// The return code of open is dropped, so a failed open leaves the object with no stream
		// and getItemData returns null.
		open(strFile);
		path = strFile;
	}

	/**
	 * Returns 0 on success, -1 if the tag is not "MAGA", -2 if the item table can't be read, -3 on
	 * an I/O error; path is not set here.
	 */
	public int open(String strFile) {
		int res = 0;
		// Releases any stream from an earlier open, so one object can be reopened.
		close();
		try {			
			isMagaFile = new FileInputStream(strFile);
			fcMagaFile = isMagaFile.getChannel();
			tag0 = (byte) readByte();
			tag1 = (byte) readByte();
			tag2 = (byte) readByte();
			tag3 = (byte) readByte();
			if (tag0 != 'M' || tag1 != 'A' || tag2 != 'G' || tag3 != 'A') {
				res = -1;
				close();
			} else {
				// Eleven 4-byte fields after the 4 tag bytes make up the 48-byte header, and the
				// stream ends up at the start of the compressed item table.
				header_length = readInt();
				crc = readInt();
				magic_number = readInt();
				file_length = readInt();
				item_count = readInt();
				items_zip_size = readInt();
				items_src_size = readInt();
				reserved0 = readInt();
				reserved1 = readInt();
				reserved2 = readInt();
				reserved3 = readInt();
				// readItemList reads from the current stream position, so it must come right after
				// the header reads.
				res = readItemList();
				if( 0 != res )
				{
					res = -2;
				}
			}
		} catch (Exception e) {
			Log.e("maga open", e.toString());
			res = -3;
		}
		return res;
	}

	public int close() {
		int res = 0;
		try {
			if (null != isMagaFile) {
				isMagaFile.close();
				isMagaFile = null;
			}
			
			fcMagaFile = null;
		} catch (Exception e) {
			res = -1;
		}
		return res;
	}

	/**
	 * Moving the channel also moves the FileInputStream, since they share one position;
	 * getItemData relies on this before it reads.
	 */
	private int seek(long offset) throws IOException {
		if (fcMagaFile == null) {
			return -1;
		}
		fcMagaFile.position(offset);
		return 0;
	}

	private int readByte() throws IOException {
		int ch = 0;
		if (null != isMagaFile) {
			ch = isMagaFile.read();
			ch &= 0xFF;
		}

		return ch;
	}

	/**
	 * Little-endian: bytes 0x30 0x00 0x00 0x00 give 48.
	 */
	private int readInt() throws IOException {
		int ch1 = readByte(); // 低字节开始
		int ch2 = readByte();
		int ch3 = readByte();
		int ch4 = readByte();
		return ((ch2 << 8) | ch1) | (ch3 << 16) | (ch4 << 24);
	}

	/**
	 * Returns 0 at once if the destination already exists, without rewriting it; -1 if the item is
	 * missing or unreadable, -2 if the write fails.
	 */
	public int releaseItem(String strFilename, String strDstFile) {
		File file;
		file = new File(strDstFile);
		if( file.exists() )
		{
			return 0;
		}
		
		int res = 0;
		byte[] data_array = getItemData(strFilename);
		if (data_array == null) {
			res = -1;
		}

		else {
			try {
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				
				FileOutputStream fo = new FileOutputStream(file);
				fo.write(data_array);
				fo.close();
			} catch (Exception ex) {
				res = -2;
			}
		}
		return res;
	}

	/**
	 * Returns the item's bytes, decoded if needed, or null when the name is unknown, the range
	 * falls outside the file, or reading fails.
	 */
	public byte[] getItemData(String strFilename) {
		byte[] data_array = null;
		int index = getItemIndex(strFilename);
		if (index != -1) {
			try {
				byte[] zip_data;
				byte[] item_data;
				// For example, a header_length of 48, an items_zip_size of 1000 and an item offset
				// of 200 put the item at byte 1248.
				long offset = (long) header_length + items_zip_size;
				offset += items_offset[index];
				if (fcMagaFile == null || offset < 0 || items_zip_length[index] < 0
						|| offset + items_zip_length[index] > fcMagaFile.size()) {
					return null;
				}
				seek(offset);
				// Type 0 items are stored as-is; any other type goes through PbkMagaData.decode,
				// which expands to items_data_length bytes.
				if (items_file_type[index] == 0) {
					item_data = new byte[items_zip_length[index]];
					isMagaFile.read(item_data);
				} else {
					zip_data = new byte[items_zip_length[index]];
					isMagaFile.read(zip_data);
					item_data = PbkMagaData.decode(zip_data, 2,
							items_data_length[index]);
					int unzip_size = item_data.length;
					unzip_size = items_data_length[index];
				}
				data_array = item_data;
			} catch (Exception e) {
				Log.e("ee", e.toString() + " getItemData");
			}
		}
		return data_array;
	}

	public int getItemCount() {
		return item_count;
	}

	public int getItemZipSize(int index) {
		return items_zip_length[index];
	}

	public int getItemSize(int index) {
		return items_data_length[index];
	}

	public String getItemName(int index) {
		return items_filename[index];
	}

	public int getItemType(int index) {
		return items_file_type[index];
		
	}

	/**
	 * The match ignores case and uses the slash-normalised names, so callers must pass
	 * "images/cover.jpg", not a backslash path.
	 */
	public int getItemIndex(String strFilename) {
		for (int i = 0; i < item_count; i++) {
			if (items_filename[i] != null)

				if (items_filename[i].compareToIgnoreCase(strFilename) == 0)
					return i;
		}
		return -1;
	}

	/**
	 * Reverses byte order: 0x01000000 becomes 1. The trailing & 0xFF drops the sign bits that the
	 * arithmetic >> 24 copies in.
	 */
	private int htonl(int bigint) {
		int littleint;
		littleint = (((bigint) & 0x000000FF) << 24)
				| (((bigint) & 0x0000FF00) << 8)
				| (((bigint) & 0x00FF0000) >> 8)
				| (((bigint) & 0xFF000000) >> 24 & 0xFF);
		return littleint;
	}

	/**
	 * Each decoded table entry is 144 bytes: four ints, then a 128-byte NUL-padded GB2312 name.
	 * Returns 0 only when the decoded size equals items_src_size.
	 */
	private int readItemList() {
		byte[] items_zip_data = null;
		byte[] items_data = null;
		byte[] buffer = new byte[128];
		DataInputStream dis;
		try {
			if (fcMagaFile == null || items_zip_size < 0 || items_src_size < 0
					|| items_zip_size > fcMagaFile.size()) {
				return -1;
			}
			items_zip_data = new byte[items_zip_size];
			isMagaFile.read(items_zip_data);
			items_data = PbkMagaData.decode(items_zip_data, 2, items_src_size);
			if (items_data == null || item_count < 0
					|| (long) item_count * (16 + buffer.length) > items_data.length) {
				return -1;
			}
			items_offset = new int[item_count];
			items_zip_length = new int[item_count];
			items_data_length = new int[item_count];
			items_file_type = new int[item_count];
			items_filename = new String[item_count];
			dis = new DataInputStream(new ByteArrayInputStream(items_data));
			maga_names.clear();
			for (int i = 0; i < item_count; i++) {
				items_offset[i] = dis.readInt();
				items_zip_length[i] = dis.readInt();
				items_data_length[i] = dis.readInt();
				items_file_type[i] = dis.readInt();
				// DataInputStream reads big-endian, so swapping each value gives the little-endian
				// number stored in the file.
				items_offset[i] = htonl(items_offset[i]);
				items_zip_length[i] = htonl(items_zip_length[i]);
				items_data_length[i] = htonl(items_data_length[i]);
				items_file_type[i] = htonl(items_file_type[i]);
				dis.read(buffer);
				int j = 0;
				for (j = 0; j < buffer.length; j++) {
					if (buffer[j] == 0)
						break;
				}
				items_filename[i] = new String(buffer, 0, j, "GB2312");
				items_filename[i] = items_filename[i].replace('\\', '/');
                
				if (items_filename[i].indexOf(".html") != -1) { //$NON-NLS-1$
					
					maga_names.add(new MagaHtml(items_filename[i]));
				}
			}
			// Sorting needs every non-cover page name to start with a number, or compareTo throws
			// and the method returns -1.
			Collections.sort(maga_names);
		} catch (Exception e) {
			return -1;
		}
        
		return (items_data != null && items_data.length == items_src_size) ? 0
				: -2;
	}

	/**
	 * Fills strTitle, strSubject, av and strDescription; on any failure it logs the error and
	 * leaves the fields as they were, so a null title makes later getters try again.
	 */
	private void getMagaInfo() {
		try {
			File bookName = new File(strCacheDir + "desc.txt"); //$NON-NLS-1$
			
			 // The old copy is removed first because releaseItem skips destinations that already
			 // exist.
			 if(bookName.exists()) 
				 bookName.delete();
			
			 releaseItem("desc.txt", strCacheDir + "desc.txt");
			 
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			try {
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持时沿用默认设置
			}
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document doc = builder.parse(bookName);
			Node temp = doc.getElementsByTagName("title").item(0); //$NON-NLS-1$
			strTitle = temp.getChildNodes().item(0).getNodeValue();
			strSubject = doc.getElementsByTagName("subject").item(0) //$NON-NLS-1$
					.getChildNodes().item(0).getNodeValue();
			NodeList avList = doc.getElementsByTagName("av"); //$NON-NLS-1$
			if(avList != null && avList.getLength() > 0) {
				av = Integer.parseInt(avList.item(0).getChildNodes().item(0).getNodeValue());
				}
			strDescription = new String[getMagaNum()];

			// Tags description1 up to description(N-1) fill slots 0 to N-2, where N is the page
			// count; the last slot stays null.
			for (int i = 1; i < getMagaNum(); i++) {
				Node pDescription = doc.getElementsByTagName("description" + i) //$NON-NLS-1$
						.item(0);
				strDescription[i - 1] = pDescription.getChildNodes().item(0)
						.getNodeValue();
			}
			bookName.delete();
		} catch (Exception e) {
			Log.e("magic", "getMagaInfo:" + e.toString());
		}
	}

	public String getPageName(int i) {
		return maga_names.get(i).getHtml();

	}

	/**
	 * Matches on the part after the last '/'; an unknown page gives 0, the same as the first page.
	 */
	public int getIndex(String url) {
		url = url.substring(url.lastIndexOf("/") + 1);
		for (int i = 0; i < maga_names.size(); i++) {
			if (maga_names.get(i).getHtml().equals(url)) {
				return i;
			}
		}

		return 0;
	}
	public int getMagaNum() {
		return maga_names==null?0:maga_names.size();
	}

	public String getTitle() {
		if (strTitle == null)
			getMagaInfo();
		return !"".equals(strTitle) && strTitle != null ? strTitle :  "无标题"; //$NON-NLS-1$
	}

	public int getAV() {
		// Keyed on strTitle because av is loaded with the title in one pass.
		if (strTitle == null)
			getMagaInfo();
		return av;
	}
	public String getSubject() {
		if (strSubject == null)
			getMagaInfo();
		return !"".equals(strSubject) && strSubject != null ? strSubject : "无刊期"; //$NON-NLS-1$
		
	}

	public String getDescription(int i) {
		if (strDescription == null)
			getMagaInfo();
		// The non-short-circuit | is harmless here because "".equals(null) is false.
		return strDescription == null ? "   无简介" //$NON-NLS-1$
				: (strDescription[i] == null | "".equals(strDescription[i] )) 
				  ? "无简介"+i : strDescription[i]; //$NON-NLS-1$
	}
	public int getMagaWidth(){
		return width;
	}
	public int getMagaHeight(){
		return height;
	}
	public byte[] getCover() {
		return getItemData("images/cover.jpg"); //$NON-NLS-1$
	}

	public byte[] getIcon1_bitmap() {
		return getItemData("images/icon1.jpg"); //$NON-NLS-1$
	}
	
	/**
	 * For the path "/sdcard/m/abc.maga" the output is ICON_PATH + "/abc" + "icon1.png". STATE_G
	 * and STATE_L use fixed drawables; STATE_O merges the embedded icon1.jpg onto the highlight
	 * background, falling back to the default drawable.
	 */
	public String getIcon1(Context context) {
		Bitmap originalBitmap1 = null;
		String icon1Name = Cfg.ICON_PATH + path.subSequence(path.lastIndexOf('/'), path.lastIndexOf('.'))
				+ "icon1.png"; //$NON-NLS-1$
		Bitmap originalBitmap2 = null;
		Bitmap retBitmap = null;
		long state = getState();
		if(state==STATE_G)
			 originalBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_default);
			else if (state==STATE_L)
				originalBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_default2);
			else if(state==STATE_O){
		    byte[] ico1 = getItemData("images/icon1.jpg");
		    if(ico1!=null){
		    	 originalBitmap2 = BitmapFactory.decodeByteArray(ico1, 0, ico1.length);
		    }else
		    	 originalBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_default);
		   
			}
		  Bitmap bkBitmap = BitmapFactory.decodeResource(
				  context.getResources(), R.drawable.magazine_highlight);
		  if(originalBitmap1==null){
		  if(originalBitmap2==null)
			  retBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_default);
		  else 
		    retBitmap = BitmapTrans.mergerTwoBitmap(bkBitmap, originalBitmap2);
		  }else 
			  retBitmap = originalBitmap1;
		  FileOutputStream fileOutputStream = null;
		  try {
			   fileOutputStream = new FileOutputStream(icon1Name, false);
				boolean res = retBitmap.compress(Bitmap.CompressFormat.PNG,
                        100, fileOutputStream);
				if (res)   
                {
					fileOutputStream.flush();
					fileOutputStream.close();
                }
			} catch (Exception e) {
				Log.e("ee", e.toString()+"   getIcon1");
			}finally{
				// Each bitmap is recycled after the PNG is written, so the returned value is only
				// the file path.
				if(null!=originalBitmap2) originalBitmap2.recycle();
				if(null!=bkBitmap) bkBitmap.recycle();
				if(null!=retBitmap) retBitmap.recycle();
			}
			
		return icon1Name;
	}
	/**
	 * Builds the icon path the same way as getIcon1, runs the chosen image through
	 * BitmapTrans.effectBitmap and saves the result as JPEG.
	 */
	public String getIcon2(Context context) {
		String icon2Name = Cfg.ICON_PATH + path.subSequence(path.lastIndexOf('/'), path.lastIndexOf('.'))
		+ "icon2.png"; //$NON-NLS-1$
		  long state = getState();
		  byte[] origanalByte = (byte[])null;
		  Bitmap originalBitmap = null;
		  
		  if(state==STATE_G)
			  originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_cover);
		  else if (state==STATE_L)
			  originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_cover2);
		  else if(state==STATE_O){
			  origanalByte = getItemData("images/icon2.jpg");
			  if(origanalByte!=null){
				  originalBitmap = BitmapFactory.decodeByteArray(origanalByte, 0, origanalByte.length);
				  origanalByte = null;
			  }else 
				  originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_cover);
			  
		  }
		  if(originalBitmap==null)
			  originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.magazine_cover);
		  
		  Bitmap temp = BitmapTrans.effectBitmap(originalBitmap);
		 // The source bitmap is recycled only in STATE_O, after the effect copy has been made.
		 if(!originalBitmap.isRecycled())
		  if(state==STATE_O)originalBitmap.recycle();
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  boolean b = temp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		  if(b)
		  origanalByte = baos.toByteArray();
		  else Log.e("ee","pbkmagafile geticon2 shibai");
		  try {
			FileOutputStream fileOutputStream = new FileOutputStream(icon2Name, false);
			fileOutputStream.write(origanalByte);
			fileOutputStream.flush();
			fileOutputStream.close();
			baos.close();
		} catch (Exception e) {
			Log.e("ee", "geticon2:" + e.toString());
		}
		 return icon2Name;
	}

	public long getFileLength() {
		return new File(path).length();

	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Stores path under Cfg.maggDir, replaces any file there with an empty one, and makes an
	 * images cache folder named by the path minus its last five characters: "abc.maga" gives
	 * maggCacheDir + "abc/images/".
	 */
	public void setPath(String picName, String path) {
		this.path = Cfg.maggDir + path;
		this.name = picName;
		String cachePath = Cfg.maggCacheDir+path.substring(0, path.length()-5)+"/" + "images/";
		File f = new File(Cfg.maggDir);
		if( !f.exists() )
		{
			Log.e("app", f.mkdirs() + "");
		}
		File im = new File(cachePath);
		if(!im.exists()){
			im.mkdirs();
		}
		File ff = new File(this.path);
		File nomedia = new File(cachePath+".nomedia");
		if(ff.exists()){
			ff.delete();	
		}
		try {
			ff.createNewFile();
		} catch (IOException e) {
			Log.e("ee", e.toString() + " setPath");
		}
		// A .nomedia file tells the Android media scanner to skip the cached images.
		if(! nomedia.exists()){
				try {
					nomedia.createNewFile();
				} catch (IOException e) {
					Log.e("ee", e.toString());
				}
		}
	}

	public String getName() {
	
		// Drops the last five characters, removes 《 and turns 》 into a space: "《abc》.maga" becomes
		// "abc ".
		return name!=null&&!"".equals(name)?name.substring(0,name.length() - 5).replace("《", "").replace("》"," "):"";
	}
	
	public long getState() {
		return state;
	}

	/**
	 * Ratio of the bytes on disk to file_total_length: 5 of 100 gives STATE_L, 50 of 100 gives
	 * STATE_G, 100 of 100 gives STATE_O.
	 */
	public void computeState() {
		if( file_total_length == 0 )
		{
			state = STATE_O;
		}
		// With a zero total, the float division gives Infinity or NaN; both fail the two tests, so
		// the state stays STATE_O.
		float curState = (float)new File(path).length()/file_total_length;
		
		if (curState<0.10) {
			state = STATE_L;
		} else if(curState<1) {
			state = STATE_G;
		} else state = STATE_O;
	}

	public void setState(long state) {
		this.state = state;
	}

	public int getPagination() {
		return pagination;
	}

	public void setPagination(int pagination) {
		this.pagination = pagination;
	}
	
	public String getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public String getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}
	
	public int getFileTotalLength() {
		return file_total_length;
	}

	public void setFileTotalLength(int file_total_length) {
		this.file_total_length = file_total_length;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public String getUrl(){
		return this.url;
	}
	
	@Override
	protected void finalize() {
		this.close();
	}
	
	/**
	 * 杂志页面保存并排序
	 */
	private class MagaHtml implements Comparable<Object> {

		public MagaHtml(String html) {
			this.html = html;
		}

		private String html;

		public String getHtml() {
			return html;
		}

		@Override
		public int compareTo(Object another) {
			int comparePage = -1;
			if(!this.html.equals("cover.html")){
				MagaHtml magaHtml = (MagaHtml)another;
			if(magaHtml.html.equals("cover.html")){
				comparePage = 1;
			}else if(this.html.equals(magaHtml.html)){
				comparePage = 0;
			}else{
				int thisHtmlPage = Integer.parseInt(this.html.substring(0, this.html.lastIndexOf(".")));
				int anotherHtmlPage = Integer.parseInt(magaHtml.html.substring(0, magaHtml.html.lastIndexOf(".")));
				if(thisHtmlPage>anotherHtmlPage)
					comparePage = 1;
				else if(thisHtmlPage<anotherHtmlPage)
					comparePage = -1;
				else if(thisHtmlPage==anotherHtmlPage)
					comparePage = 0;
			}
			}
			return comparePage;
		}

	}
}
