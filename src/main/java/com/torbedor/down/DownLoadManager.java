/*
 * Tracks download tasks as HttpThread objects identified by database record id, kept in three
 * shared lists: htlist holds every known task, isRunningList the active ones, and isWaitingList
 * those queued behind the cap of MXA_DOWNING. loadManager must run before any other method,
 * because it creates the lists that every other method reads. State codes set on each thread are 0
 * when placed in the running list, 1 when queued and 2 when stopped. Whenever a running task is
 * paused or removed, the first waiting task is promoted through startDownLoad(long, Context). That
 * method swaps in a fresh HttpThread that resumes from the partial file's length. UI updates go
 * out as Handler messages.
 */
package com.torbedor.down;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torbedor.data.DBService;
import com.torbedor.iReader.online.activity.SystemAlert;
import com.torbedor.newspaper.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class DownLoadManager {
	/**
	 * 最多只能下载100个
	 */
	public static final byte MAXM = 100;

	public List<HttpThread> htlist;
	public List<HttpThread> isRunningList;
	public List<HttpThread> isWaitingList;

	/**
	 * Upper bound on isRunningList size, checked by both isNotPassMaxDown overloads.
	 */
	private final int MXA_DOWNING = 5;

	public final int MSG_DOWNMAXONSHELF = 3;

	public final int MSG_NOTIFY = 0;

	private Handler handler;

	public DownLoadManager(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Any kind other than MSG_NOTIFY or MSG_DOWNMAXONSHELF shows nothing.
	 */
	public void alert(int kind, Context context) {
		switch (kind) {
		case MSG_NOTIFY:
			new SystemAlert(context, context.getResources().getString(
					R.string.adddownsuccess)).show();
			break;
		case MSG_DOWNMAXONSHELF:
			new SystemAlert(context, context.getResources().getString(
					R.string.outofstore)).show();
			break;
		}
	}

	/**
	 * 下载中,检测是否真的在下载,主要考虑到(当下载线程数满),并在等待列表
	 * 
	 * @param id
	 */
	public synchronized boolean isIsrunning(long id) {
		// Returns false when the id is absent from isRunningList; otherwise it returns the
		// thread's own flag, since being listed does not mean bytes are flowing.
		boolean isrunning = false;
		ListIterator it = isRunningList.listIterator();
		while (it.hasNext()) {
			HttpThread item = (HttpThread) it.next();
			if (item.getDBId() == id) {
				isrunning = item.isIsrunning();
				break;
			}
		}
		return isrunning;
	}

	public synchronized long notRunningState(long id) {
		// Stays -1 when no task in htlist has this id.
		long threadState = -1;
		ListIterator it = htlist.listIterator();// 迭代器
		while (it.hasNext()) {
			HttpThread hta = (HttpThread) it.next();
			if (hta.getDBId() == id) {
				threadState = hta.getThreadState();
				break;
			}
		}
		return threadState;
	}

	/**
	 * 把下载任务加入等待列表
	 * 
	 * @param id
	 *            当前下载任务序号
	 */
	public synchronized void waitDownLoad(long id) {
		ListIterator it = htlist.listIterator();// 迭代器
		while (it.hasNext()) {
			HttpThread hta = (HttpThread) it.next();
			if (hta.getDBId() == id) {
				hta.setThreadState(1L);
				// A fresh iterator sits at index 0, so add inserts the task at the head of the
				// waiting list.
				ListIterator wit = isWaitingList.listIterator();
				wit.add(hta);
				break;
			}
		}
	}

	/**
	 * 开始下载
	 */
	public synchronized void startDownLoad(long id, Context context) {
		ListIterator it = htlist.listIterator();// 迭代器
		while (it.hasNext()) {
			HttpThread hta = (HttpThread) it.next();
			if (hta.getDBId() == id) {
				// The old thread leaves htlist here, and it.add at the end of the block inserts
				// its replacement at the same position.
				it.remove();

				// 从下载中或等待列表移除
				boolean isIn = false;
				ListIterator rit = isRunningList.listIterator();
				ListIterator rita = isWaitingList.listIterator();
				while (rit.hasNext()) {
					HttpThread item = (HttpThread) rit.next();
					if (id == item.getDBId()) {
						rit.remove();
						isIn = true;
						break;
					}
				}
				if (!isIn) {
					while (rita.hasNext()) {
						HttpThread item = (HttpThread) rita.next();
						if (id == item.getDBId()) {
							rita.remove();
							break;
						}
					}
				}

				// The path is read before setPath clears it on the old thread, because the new
				// thread reuses it.
				String path = hta.getPath();

				hta.setPath("", false);
				if (!hta.isClosed()) {
					hta.closeSocket();
				}

				try {
					hta.in.close();
				} catch (Exception e) {
					Log.e("ee", "startThread " + e.toString());
				}

				String url = hta.getUrl();
				boolean updateFlag = hta.updateFlag;
				int length = hta.getFileCountLength();
				Object obj = hta.getObject();
				File file = new File(path);

				// The resume offset is the bytes already on disk; a 2048-byte file gives url +
				// "&ebk2_offset=2048". Because it is joined with "&", the stored url is expected
				// to already carry a query.
				String tempurl = url + "&" + "ebk2_offset=" + file.length() ;// 断点续传
				
	
				HttpThread ht = new HttpThread(tempurl,
						2, id, context);
				ht.setUrl(url);
				ht.setFileCountLength(length);
				ht.setPath(path,true);
				ht.setId(id);
				ht.setObject(obj);
				ht.setThreadState(0L);
				ht.updateFlag = updateFlag;
				// No cap check happens here, so callers decide whether a slot is free before
				// calling.
				ht.startScl();

				it.add(ht);

				ListIterator itcurlist = isRunningList.listIterator();
				// A new iterator at index 0 puts the resumed task at the front of isRunningList.
				itcurlist.add(ht);

				break;
			}
		}

	}

	/**
	 * 是否被最大下载数通过,即是否真的只有5个线程在下载
	 * 
	 * @param id
	 * @return
	 */
	public boolean isNotPassMaxDown(long id) {
		// True when the id is already running or fewer than five tasks run. With five running, an
		// id among them gives true and any other id gives false.
		boolean notPass = true;

		Iterator rit = isRunningList.iterator();
		while (rit.hasNext()) {
			HttpThread running = (HttpThread) rit.next();
			if (running.getDBId() == id) {
				return notPass;
			}
		}
		if (isRunningList.size() >= MXA_DOWNING) {
			notPass = false;
		}
		return notPass;
	}

	/**
	 * 是否被最大下载数通过,即是否真的只有5个线程在下载
	 * 
	 * @return
	 */
	public boolean isNotPassMaxDown() {
		boolean notPass = true;

		if (isRunningList.size() >= MXA_DOWNING) {
			notPass = false;
		}
		return notPass;
	}

	/**
	 * 判断是否第一次在下载列表点击续传
	 * 
	 * @param id
	 * @return
	 */
	public boolean isFirstTimeResume(long id) {
		// False when the id is not in htlist.
		boolean isFirstTimer = false;
		for (int i = 0; i < htlist.size(); i++) {
			HttpThread hta = htlist.get(i);
			if (hta.getDBId() == id) {
				isFirstTimer = hta.isFirstTimer();
				break;
			}
		}

		return isFirstTimer;
	}

	/**
	 * 开始下载
	 * 
	 * @param detailurl
	 *            下载地址
	 * @param size
	 *            文件总长度
	 * @param filename
	 *            文件名
	 * @param hashCodeName
	 *            保存路径
	 * @param context
	 */
	public synchronized void startDownLoad(String detailurl, int size,
			String filename, String hashCodeName, Context context) {
		// A zero size only shows a toast; no record or thread is created.
		if(size == 0){
			Toast.makeText(context, "杂志文件有误", Toast.LENGTH_SHORT).show();
		}else{
		DBService db = new DBService(context);
		Cursor cursorLocal = db.findRecordAscId();
		ListIterator it = htlist.listIterator();// 迭代器
		cursorLocal.moveToFirst();
		// Counts every record returned by findRecordAscId, so finished downloads also count toward
		// MAXM.
		int count = cursorLocal.getCount();
		cursorLocal.close();
		if (count < MAXM) {
			// The third argument is the current htlist size; the real id from insertRecord
			// replaces it through setId below.
			HttpThread ht = new HttpThread(detailurl,
					2, htlist.size(), context);

			ht.setUrl(detailurl);
			ht.setFileCountLength(size);
			ht.setName(filename, hashCodeName);
			ht.setPath(hashCodeName,true);
			ht.setObject(new Object());

			long id = db.insertRecord(ht.getPbm());
			ht.setId(id);

			it.add(ht);

			// The cap decides whether the new task starts now as state 0 or queues as state 1 at
			// the tail of isWaitingList.
			boolean b = isNotPassMaxDown();
			if (b) {// 未被最大数通过
				ht.startScl();
				ht.setThreadState(0L);
				ListIterator itcurlist = isRunningList.listIterator();
				itcurlist.add(ht);
			} else {
				ht.setThreadState(1L);
				isWaitingList.add(ht);
			}
			alert(MSG_NOTIFY, context);
		} else {
			alert(MSG_DOWNMAXONSHELF, context);
		}
		}
	}

	/**
	 * 暂停
	 * 
	 * @param id
	 *            下载编号
	 */
	public synchronized void pauseThread(long id, Context context) {
		ListIterator it = isRunningList.listIterator();// 迭代器
		while (it.hasNext()) {
			HttpThread hta = (HttpThread) it.next();

			int threadState = -1;
			if (hta.getDBId() == id) {// 找到id所在文件的下载监听

				// Closing the socket stops reception; the thread object stays in htlist with state
				// 2 so it can be resumed later.
				hta.closeSocket();// 关闭socket连接，停止接收数据
				it.remove();

				threadState = 2; // 下载停止队列
				hta.setThreadState(threadState);

				// A freed slot goes to the first waiting task. startDownLoad replaces that task's
				// thread and adds it to the running list, then refresh_Button tells the UI it is
				// running.
				if (isWaitingList.size() > 0) {// 有等待的任务则开始下载
					HttpThread hts = isWaitingList.remove(0);
					hts.setThreadState(0L);
					long ids = hts.getDBId();

					startDownLoad(ids, context);
					refresh_Button(ids, 0L);// 更新按钮
				}
				break;
			}
		}
	}

	/**
	 * remove one thread from isRunningList
	 */
	public synchronized void removeRunningList(long id) {
		ListIterator tlot = isRunningList.listIterator();
		while (tlot.hasNext()) {
			HttpThread t1 = (HttpThread) tlot.next();
			if (t1.getDBId() == id) {
				tlot.remove();
				break;
			}
		}
	}

	/**
	 * delete All Thread
	 * 
	 */
	public synchronized void deleteAllThread() {
		// Partial files are deleted and all three lists emptied, but database records are not
		// touched.
		int le = htlist.size();
		for (int i = 0; i < le; i++) {
			HttpThread hta = htlist.get(i);
			String path = hta.getPath();
			hta.closeSocket();
			File file = new File(path);
			if (file.exists()) {
				file.delete(); // 删除文件
			}
		}
		htlist.clear();
		isRunningList.clear();
		isWaitingList.clear();
	}

	/**
	 * delete one Thread
	 * 
	 * @param id
	 *            下载编号
	 */
	public synchronized void deleteThread(long id, Context context) {
		ListIterator it = htlist.listIterator();// 迭代器

		while (it.hasNext()) {
			HttpThread hta = (HttpThread) it.next();
			if (hta.getDBId() == id) {
				it.remove();
				// Only a task in state 0 frees a slot. Promotion runs before this task is taken
				// out of isRunningList further down.
				if (hta.getThreadState() == 0L) {
					if (isWaitingList.size() > 0) {// 有等待的任务则开始下载
						HttpThread hts = isWaitingList.remove(0);
						long ids = hts.getDBId();
						hts.setThreadState(0L);
						startDownLoad(ids, context);
						refresh_Button(ids, 0L);// 更新按钮
					}
				}
				if (!hta.isClosed()) {
					hta.closeSocket();
				}
				String path = hta.getPath();
				DBService db = new DBService(context);
				// Both the database record and the partial file are removed, unlike removetoList.
				db.deleteRecord(id);
				File file = new File(path);
				if (file.exists()) {
					file.delete(); // 删除文件
				}

				// 从下载中或等待列表移除
				boolean isIn = false;
				ListIterator rit = isRunningList.listIterator();
				ListIterator rita = isWaitingList.listIterator();
				while (rit.hasNext()) {
					HttpThread running = (HttpThread) rit.next();
					if (id == running.getDBId()) {
						rit.remove();
						isIn = true;
						break;
					}
				}
				if (!isIn) {
					while (rita.hasNext()) {
						HttpThread waiting = (HttpThread) rita.next();
						if (id == waiting.getDBId()) {
							rita.remove();
							break;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Each call replaces all three lists. Every incomplete record becomes a stopped task (state 2)
	 * flagged as first-timer, and nothing is started.
	 */
	public void loadManager(Context context, DBService db) {

		Cursor cursor = db.findRecordNotComplete();
		cursor.moveToFirst();
		htlist = new Vector<HttpThread>();
		isRunningList = new Vector<HttpThread>();
		isWaitingList = new Vector<HttpThread>();
		for (int i = 0; i < cursor.getCount(); i++) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String path = cursor.getString(cursor.getColumnIndex("path"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			int length = cursor.getInt(cursor
					.getColumnIndex("file_total_length"));
			HttpThread ht = new HttpThread(url, 2,
					context);
			ht.setUrl(url);
			ht.setId(id);
			Object obj = new Object();
			ht.setObject(obj);
			ht.setFileCountLength(length);
			// Read back by isFirstTimeResume.
			ht.setFirstTimer(true);
			ht.setPath(path,true);
			ht.setThreadState(2L);
			htlist.add(ht);
			cursor.moveToNext();
		}
		cursor.close();

	}

	public synchronized boolean getActionFlag(long id) {
		boolean actionFlag = false;
		for (int i = 0; i < htlist.size(); i++) {
			HttpThread hta = htlist.get(i);
			if (hta.getDBId() == id) {
				actionFlag = hta.getActionFlag();
				break;
			}
		}
		return actionFlag;
	}

	public synchronized void setActionFlag(long id, boolean flag) {
		// There is no break, so every entry with this id gets the flag.
		for (int i = 0; i < htlist.size(); i++) {
			HttpThread hta = htlist.get(i);
			if (hta.getDBId() == id) {
				hta.setActionFlag(flag);
			}
		}
	}

	/**
	 * 
	 * @param detailurl
	 * @param fileName
	 * @param context
	 */
	public synchronized boolean hasDownBefore(String detailurl, String fileName,
			Context context) {
		// Matches on either the same url or the same file name. The name is taken after the last
		// "/" of the stored path, so "a/b/c.ebk" gives "c.ebk". A null detailurl skips every row
		// and returns false.
		DBService db = new DBService(context);
		Cursor cursor = db.findRecordAscId();
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {
			if (detailurl != null) {
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String name = cursor.getString(cursor.getColumnIndex("path"));
				name = name.substring(name.lastIndexOf("/") + 1);
				if (detailurl.equals(url) || fileName.equals(name)) {
					cursor.close();
					return true;
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		return false;
	}

	/**
	 * 删除
	 */
	public synchronized void removetoList(long id, String file, Context context) {
		// Drops the task from the lists without deleting its record or file. It clears the path
		// only when it equals file, and any exception is logged and swallowed.
		try {
			ListIterator tlot = htlist.listIterator();
			while (tlot.hasNext()) {
				HttpThread t1 = (HttpThread) tlot.next();
				if (t1.getDBId() == id) {
					tlot.remove();

					// 从下载中或等待列表移除
					boolean isIn = false;
					ListIterator rit = isRunningList.listIterator();
					ListIterator rita = isWaitingList.listIterator();
					while (rit.hasNext()) {
						HttpThread running = (HttpThread) rit.next();
						if (id == running.getDBId()) {
							rit.remove();
							isIn = true;
							break;
						}
					}
					if (!isIn) {
						while (rita.hasNext()) {
							HttpThread waiting = (HttpThread) rita.next();
							if (id == waiting.getDBId()) {
								rita.remove();
								break;
							}
						}
					}

					// Only a task found in the running list frees a slot for the first waiting
					// task.
					if (isIn && isWaitingList.size() > 0) {// 有等待的任务则开始下载
						HttpThread hts = isWaitingList.remove(0);
						long ids = hts.getDBId();
						hts.setThreadState(0L);
						startDownLoad(ids, context);
					}
					String path = t1.getPath();
					if (path.equals(file)) {
						t1.setPath("",false);
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.e("ee", "removetoList  " + e.toString());
		}

	}

	/**
	 * 向主线程发送数据
	 * 
	 * @param id
	 * @param state
	 */
	public void refresh_Button(long id, long state) {
		// what=2 carries long[]{id, state} for button updates.
		Message msg = new Message();
		long[] objs = new long[] { id, state };
		msg.obj = objs;
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/*
	 * 向主线程发送消息，进度条
	 */
	public void refresh_All(long id, long progress, long state) {
		// what=1 carries long[]{id, progress, state} for progress bars.
		Message m = handler.obtainMessage();
		long objs[] = { id, progress, state };
		m.obj = objs;
		m.what = 1;
		handler.sendMessage(m);
	}
}
