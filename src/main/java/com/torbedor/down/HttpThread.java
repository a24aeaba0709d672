/*
 * Downloads one URL over a raw socket, writing the HTTP/1.1 request by hand, and appends the
 * response body to a local file while updating a download list and a database record. The
 * constructor parses the URL and picks a direct or proxy route from the active network. startScl
 * starts a SendConnectListener, whose thread calls startConnect to write the request and then
 * starts this thread, whose run reads the reply in waitResponse. waitResponse strips the header
 * found by headInfo and passes body bytes to onFinish in 64 KB blocks or at completion. The thread
 * is its own listener, so onError and onFinish act on the shared MagaListActivity.dlm list and
 * DBService; setObject and setPath must be called before data arrives, since onFinish locks on
 * object and writes to path.
 */
package com.torbedor.down;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.torbedor.activity.MagaListActivity;
import com.torbedor.data.DBService;
import com.torbedor.data.PbkMagaFile;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.tools.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HttpThread extends Thread implements HttpListener {
	/**
	 * Only TYPE_FILE turns on block callbacks, the completion check and timer resets in
	 * waitResponse; other types are buffered whole and passed on only when the read loop ends.
	 */
	public static final int TYPE_PAGE = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_FILE = 2;
	public static final int TYPE_COVER = 3;
	public static final int BUFFER = 1024;
	/**
	 * Block size for onFinish in file mode, and also the limit on bytes read while still looking
	 * for the end of the header.
	 */
	public static final int MAX_WRITE_LEN = 1024*64;

	/**
	 * Used both as the socket read timeout and as the TimeOutListener limit, 15 000 ms.
	 */
	private static final int MAX_TIME_OUT = 1000 * 15;
	/** 用于代理服务器设置 */
	private static final String cmwap = "wap";
	private static final String cmnet = "net";
	private static final String wifi = "wifi";
	private static final int proxyPort = 80;
	private static String proxyAddr = "10.0.0.172";

	/**
	 * Route chosen in the constructor: 0 connects straight to host, 1 goes through
	 * proxyAddr:proxyPort with the full URL as request target, 2 connects to the resolved host
	 * address.
	 */
	private int APN;
	private int type;
	
	// 定时器
	private TimeOutListener tol;
	// socket通信
	private Socket socket;
	private InetSocketAddress isa;
	private int method;
	protected static final String GET = "GET";
	protected static final String POST = "POST";

	private String host = "";
	private String other_url = "";
	public static final String PARAM_START = "ebk2_offset=";
	private int port;
	/**
	 * Body bytes received so far; header bytes are counted in while the first block is read and
	 * are subtracted once headLength is known.
	 */
	private int curPos = 0;
	private int tempPos;

	public static final long WAITING = 1;
	public static final long PAUSE = 2;
	public static final long START = 0;
	public static final long DONE = 3;

	/**
	 * Starts at 0, which equals START, until setThreadState is called; onError removes the entry
	 * from the running list only when the state is START.
	 */
	private long threadstate;
	
	private byte[] buffer;
	private byte[] postData;
	File file;
	private int filelength;

	private long threadIndex; // 线程标示

	private boolean isrunning;

	private String content_type;
	private int content_length;
	private String path;
	public static boolean isFirstConnect = false;
	public static boolean isConnectUsed = false;

	private SendConnectListener scl;
	private Object object;
	boolean isOnFinish = false;

	private Context mContext;
	private DBService db;

	/**
	 * True until the first block after the header end has been handled; while true, headInfo scans
	 * the whole buffer for the header.
	 */
	private boolean isFirst = true;
	// for thread
	public boolean actionFlag = true;
	private boolean isNetWorkOpen;

	private boolean isConnectOk;
	private boolean isReConnect;
	
	private long id;
	public boolean isClose; // Contains the keep-anlive..false=keep-anlive
	public static HttpThread sThread;
	private HttpListener listener;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(boolean actionFlag) {
		this.actionFlag = actionFlag;
	}

	/**
	 * Length of the header, including its closing CRLFCRLF, at the front of the current buffer;
	 * set back to 0 after the first block is passed on, so later blocks are handed over whole.
	 */
	private int headLength;

	private boolean getUrlInfo(String url) {
		boolean isOk = false;
		int hoststart = 0;
		if (url.startsWith("http://")) {
			hoststart = 7;
		}

		if (url.indexOf("xxx", hoststart) >= 0) {
			isOk = false;
			return isOk;
		}
		// The path starts at the first separator after the host; a colon before it starts the
		// port, and a colon in the path or query is part of them.
		int pathstart = url.indexOf(File.separator, hoststart);
		if (url.indexOf(":", hoststart) > 0
				&& (pathstart < 0 || url.indexOf(":", hoststart) < pathstart)) {
			int portstart = url.indexOf(":", hoststart);
			host = url.substring(hoststart, portstart);
			int otherstart = pathstart < 0 ? url.length() : pathstart;
			String temp = url.substring(portstart + 1, otherstart);
			// A non-numeric port throws NumberFormatException out of the constructor.
			port = Integer.parseInt(temp);
			other_url = url.substring(otherstart);
		} else if (url.indexOf(File.separator, hoststart) > 0) {
			int portstart = url.indexOf(File.separator, hoststart);
			host = url.substring(hoststart, portstart);
			int otherstart = url.indexOf(File.separator, portstart);
			port = 80;
			other_url = url.substring(otherstart);
		} else {
			host = url.substring(hoststart);
			port = 80;
			other_url = "";
		}
		urlBuffer = url;
		isOk = true;
		return isOk;
	}


	// 构造函数,,
	public HttpThread(String url, int type, Context context) {
		db = new DBService(context);
		mContext = context;
		isConnectUsed = true;
		isReConnect =false;
		this.type = type;
		// Every callback below therefore runs this class's own onError, onFinish and empty
		// handlers.
		this.listener = this;
		curPos = 0;
		tempPos = 0;
		isClose = false;
		isConnectOk = false;
		content_type = null;
		content_length = 0;
		headLength = 0;
		isFirst = true;
		// On a null url, a rejected url or no network, scl stays null, so startScl then starts
		// nothing.
		if (url == null) {
			listener.onError(101, "请求的url为null");
			return;
		}
		listener.onCurDataPos(curPos);
		// 根据url获得主机名和端口号和其他地址
		if (getUrlInfo(url) == false)
			return;
		isNetWorkOpen = isNetWorkOpen();
		if (isNetWorkOpen) {
			String temp = getApnType();
			// A network name containing ct selects the other proxy address; proxyAddr is static,
			// so this choice is shared by every instance.
			if (temp.indexOf("ct") >= 0) {
				proxyAddr = "10.0.0.200";
			} else {
				proxyAddr = "10.0.0.172";
			}
			// 设置接入点的状况"wifi",
			if (wifi.indexOf(temp.toLowerCase()) >= 0) {
				APN = 0;
			} else if (temp.toLowerCase().indexOf(cmwap) >= 0) {
				APN = 1;
			} else {
				APN = 2;
			}
			Tool.print("Apn type:" + temp);

			scl = new SendConnectListener(this);
		} else {
			listener.onError(101, "网络连接不存在");
		}
	}

	public boolean isNetWorkOpen() {
		boolean isOpen = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, getActiveNetworkInfo returns null and the
			// NullPointerException is caught, so false is returned.
			isOpen = connectivityManager.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {

		}
		return isOpen;
	}

	/**
	 * 获取当前网络类型名称，非wifi时返回移动网络的接入点名称
	 */
	public String getApnType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The constructor calls this only after isNetWorkOpen has found an active network.
		String type = connectivityManager.getActiveNetworkInfo().getTypeName();
		if (!type.toLowerCase().equals(wifi)) {
			NetworkInfo mobInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			type = mobInfo == null ? null : mobInfo.getExtraInfo();
		}
		// No name (no mobile network, or none given for it) connects directly, as on wifi.
		return type == null ? "" : type;
	}

	private String urlBuffer;
	
	public HttpThread(String url, int type, long index, Context context) {
		this(url, type, context);
		threadIndex = index;
	}

	public void startScl() {
		isrunning = true;
		// scl is null when the constructor stopped early or after closeSocket has run.
		if (scl != null)
			scl.start();
	}

	// proxy
	protected void startConnect(String requestMethod) {

		// Runs on the SendConnectListener thread: it writes the request, then start() begins this
		// thread's run to read the reply. Any failure reports error 101, closes the socket and
		// calls onFinish with no data.
		try {
			// 建立Socket连接
			Tool.print("==host:" + host);
			Tool.print("==port:" + port);
			Tool.print("==other:" + other_url);
			StringBuffer sb = new StringBuffer();
			switch (APN) {
			case 0:
				// new Socket(host, port) already connects, so the connect call further down is
				// skipped on this route.
				socket = new Socket(host, port);
				isa = new InetSocketAddress(InetAddress.getByName(host), port);
				if (!socket.isBound())
					socket.bind(isa);
				sb.append(requestMethod + " " + other_url + " HTTP/1.1\r\n");
				sb.append("Host: " + host + ":" + port + "\r\n");
				break;
			case 1:
				socket = new Socket(proxyAddr, proxyPort);
				isa = new InetSocketAddress(proxyAddr, proxyPort);
				if (!socket.isBound())
					socket.bind(isa);

				// Through the proxy the request target is the full original url, and Host names
				// the proxy.
				sb.append(requestMethod + " " + urlBuffer
						+ " HTTP/1.1\r\n");
				sb.append("Host: " + proxyAddr + ":" + proxyPort + "\r\n");
				break;
			case 2:
				socket = new Socket(InetAddress.getByName(host), port);
				isa = new InetSocketAddress(InetAddress.getByName(host), port);
				if (!socket.isBound())
					socket.bind(isa);
				sb.append(requestMethod + " " + other_url + " HTTP/1.1\r\n");
				sb.append("Host: " + host + ":" + port + "\r\n");
				break;
			default:
				break;
			}
			sb.append("Accept: */*\r\n");
			sb.append("User-Agent: MAUI WAP Browser\r\n\r\n");
				
			// 发送数据
			out = socket.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			Tool.print("connected state init:"+socket.isConnected());

			if (socket.isConnected() == false) {
				socket.connect(isa, 10 * 1000);
			}
			
			// A read that waits this long for data fails, as a stalled connection.
			socket.setSoTimeout(MAX_TIME_OUT);
			// Runs waitResponse on this thread; the calling thread returns here.
			start();
		} catch (Exception ex) {
			Log.e("ee", "start connect "+ex.toString());
			listener.onError(101, "连网异常中断");
			closeSocket();
			listener.onFinish(null, curPos, false, threadIndex);
		}

	}

	public boolean isMobileWap(String contentType) {
		if (contentType == null)
			return false;

		if (contentType.indexOf("text/vnd.wap.wml") >= 0) {
			return true;
		}
		return false;
	}

	public boolean getIsClose() {
		return isClose;
	}

	InputStream in = null;
	OutputStream out = null;
	
	/**
	 * 用于进度动态刷新
	 */
	boolean updateFlag = true;
	private PbkMagaFile pbm = new PbkMagaFile();

	/**
	 * Reads the reply in 1 KB reads into baos until the timer reports a timeout, a closed stream
	 * ends the loop, or, in file mode, the body reaches content_length. Each block handed over
	 * goes to onFinish, with the data's byte count as position.
	 */
	private void waitResponse() {
		headLength = 0;
		try {
			if (socket != null) {
				if (socket.isConnected() == false
						|| socket.isClosed() == true)
					return;
			}
			in = socket.getInputStream();
			if (in == null) {
				return;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count=0;
			byte[] data = new byte[BUFFER];
			len = 0;
			// A new timer thread starts for each response; in file mode it is reset after every
			// read that returned data, so 15 s without data ends the loop.
			tol = new TimeOutListener(System.currentTimeMillis(),
					MAX_TIME_OUT);

			byte[] buff = null;
			while (!tol.isTimeOut() && tol !=null) {
				// Block and input all data from server
				if (baos == null) {
					baos = new ByteArrayOutputStream();
				}

				// Blocks up to MAX_TIME_OUT; a read timeout throws and goes to the catch below.
				len = in.read(data, 0, data.length);
				if (len > 0) {
					baos.write(data, 0, len);				
					// Header parsing runs on every chunk; while isFirst, all read so far is scanned
					// for the header end, and reading goes on until it has come within MAX_WRITE_LEN
					// bytes.
					headInfo(isFirst ? baos.toByteArray() : data);
					if (isFirst && headLength == 0 && baos.size() < MAX_WRITE_LEN) {
						curPos += len;
						count += len;
						continue;
					}

					// isConnectOk is set only by a 200 or 206 status line; any other status, or no
					// header end within MAX_WRITE_LEN, ends with error 101.
					if (!isConnectOk) {
						Tool.print("############isConnectOk == false");
						listener.onError(101, "连网异常中断");
						closeSocket();
						listener.onFinish(buffer, curPos, false, threadIndex);
						break;
					}
					curPos += len;
					if (isFirst) {
						isFirst = false;
						// Example: a first block of 1024 bytes with a 300-byte header leaves
						// curPos at 724, the body bytes so far.
						curPos -= headLength;
						if (curPos < 0)
							curPos = 0;
					}
					listener.onCurDataPos(curPos);
					// 累计本段已读取的字节数
					count += len;
					if (type == TYPE_FILE) {

						// Completion is detected only by exact equality with the Content-Length
						// value.
						if (curPos == content_length) {
							if (tol != null)
								tol.removeListener();
							
							buff = baos.toByteArray();
							baos.close();
							baos =null;
							
							// Example: a 104-byte header with count 65 600 gives a 65 496-byte
							// buffer, and that same number as position.
							if (headLength > 0) {
								buffer = new byte[buff.length - headLength];
								System.arraycopy(buff, headLength, buffer, 0,
										buffer.length);
								listener.onFinish(buffer, count - headLength,
										true, threadIndex);
							} else {
								listener.onFinish(buff, count, true,
										threadIndex);
							}
							
							// onFinish must run before closeSocket, because closeSocket clears
							// path and onFinish writes nothing while path is empty.
							closeSocket();

							buffer = null;
							buff = null;
							
							headLength = 0;
							break;
						}

						// 每读取64K回调一次。
						if (count >= MAX_WRITE_LEN) {
							buff = baos.toByteArray();
							baos.close();
							baos = null;
							
							if (headLength > 0) {
								buffer = new byte[buff.length - headLength];
								System.arraycopy(buff, headLength, buffer, 0,
										buffer.length);
								buff = null;
								listener.onFinish(buffer, count - headLength,
										false, threadIndex);
							} else {
								listener.onFinish(buff, count, false,
										threadIndex);
							}
							// With baos set to null, the top of the loop starts a fresh one, so
							// each block holds only its own bytes.
							count = 0;
							buffer = null;
							buff = null;
							headLength = 0;
							
						}
						if(tol !=null)
							tol.resetStartTime(System.currentTimeMillis());
					}
				}
				// After "Connection: close" the body runs to the end of the stream; a socket closed
				// here (pause, error) ends the loop at once.
				if (this.isClose && (len < 0 || socket == null))
					break;
			}
			
			// After a completed file the buffer was already handed over and baos is null, so this
			// runs only when the loop ended in some other way.
			if (baos != null) {
				buff = baos.toByteArray();
				baos.close();
				closeSocket();
				if (headLength > 0) {
					buffer = new byte[buff.length - headLength];
					System.arraycopy(buff, headLength, buffer, 0, buffer.length);
					buff = null;
					listener.onFinish(buffer, count - headLength, false,
							threadIndex);
				} else {
					listener.onFinish(buff, count, false, threadIndex);
				}
				
				buffer = null;
				buff = null;
				headLength = 0;
			}
			
		} catch (Exception ex) {
			// A read timeout or an I/O error lands here.
			Log.e("ee","wait response "+ String.valueOf(ex));
			listener.onError(101, "连网异常中断");
			closeSocket();
			listener.onFinish(null, curPos, false, threadIndex);
			return;
		}

	}

	/**
	 * While isFirst, looks for the first CRLFCRLF in the bytes read so far and parses the header
	 * lines before it; after that it is used only for the WML check. The size, content type and
	 * url callbacks run on every call while isFirst, even before the header end has been found.
	 */
	public void headInfo(byte[] data) {
		if (data != null && data.length > 0) {
			try {
				if (isFirst) {
					int i = 0;
					while (i + 3 < data.length) {
						if (data[i] == 13 && data[i + 1] == 10
								&& data[i + 2] == 13 && data[i + 3] == 10) {
							// Example: with CRLFCRLF starting at i = 100, head is bytes 0 to 100
							// (101 bytes) and headLength is 104, the offset where the body begins.
							byte[] head = new byte[i + 3 - 2];
							headLength = head.length + 3;
							System.arraycopy(data, 0, head, 0, head.length);
							Tool.print("==headLenth:" + head.length);
							Tool.print("==dataLength:" + data.length);
							
							String headStr = new String(head, "UTF-8");
							String[] headerLines = headStr.split("\r\n");
							for (int j = 0; headerLines != null && j < headerLines.length; j++) {
								Tool.print("==head:" + headerLines[j]);
								// Lines are split on single spaces, so the value is the second
								// token. Example: HTTP/1.1 206 Partial Content sets isConnectOk
								// true; Content-Length: 5000 sets content_length to 5000.
								String[] params = headerLines[j].split(" ");

									if (params[0].toLowerCase().startsWith("http/")) {
										if (params[1].toLowerCase().equals("200") || params[1].toLowerCase().equals("206")) {
											isConnectOk = true;
										} else {
											isConnectOk = false;
										}
									}
									if (params[0].toLowerCase().startsWith("content-type")
											|| params[0].toLowerCase().startsWith("content_type")) {
										content_type = params[1];
									}

									if (params[0].toLowerCase().startsWith("content-length")
											|| params[0].toLowerCase()
													.startsWith("content_length")) {
										content_length = Integer
												.parseInt(params[1].trim());
										Tool.print("hand info "+content_length);
									}

									// A "close" value sets isClose: the read loop then ends when
									// the server closes the stream.
									if (params[0].toLowerCase().startsWith("connection")) {
										isClose = params[1]
												.toLowerCase()
												.startsWith("close");
									}
							}
							break;
						}
						i++;
					}

					listener.onSetSize(content_length);
					listener.onGetContentType(content_type);
					listener.onGetUrl(urlBuffer, type);
					Tool.print("Head info over");
				}

				// 检测网络的正确性。。
				if (isMobileWap(content_type) == true) {
					closeSocket();
					if (method == 0) {
						isFirst =true;
						startConnect(GET);
					} else {
						isFirst =true;
						startConnect(POST);
					}
				}
			} catch (Exception ex) {
				Log.e("ee", "head info "+ String.valueOf(ex));
			}
		}

	}

	/**
	 * Closes the streams and the socket and resets per-connection state; the finally block runs
	 * even if closing throws, so the timer is always stopped, scl dropped, path cleared and
	 * isClose set.
	 */
	public void closeSocket() {
		try {
			path = "";
			if (socket != null) {
				if (!socket.isInputShutdown() || !socket.isOutputShutdown()
						|| !socket.isClosed()) {
					if (in != null) {
						in.close();
					}
					
					if (out != null) {
						out.close();
					}
					
					if (!socket.isClosed()) {
						socket.close();
					}
					socket = null;
				}
			} else {
				socket = null;
			}
		} catch (Exception ex) {
			Log.e("ee","   closesocket   "+ String.valueOf(ex));
		} finally {
			scl = null;
			if (tol != null) {
				tol.removeListener();
				tol = null;
			}
			isrunning = false;
			isClose = true;
		}
	}
	
	
	public boolean isIsrunning() {
		return isrunning;
	}

	/**
	 * A null socket counts as closed, since closeSocket sets it to null.
	 */
	public boolean isClosed() {
		if (socket == null)
			return true;
		else
			return socket.isClosed();
	}

	public void run() {
		waitResponse();
	}

	@Override
	public void onCurDataPos(int dataPos) {
		// Empty

	}

	private int len;

	/**
	 * Marks the download as paused: removes it from the running list when its state was START,
	 * sets PAUSE and refreshes its button, keyed by the id from setId. Every error in this class
	 * uses code 101.
	 */
	@Override
	public void onError(int code, String message) {
		isClose = true;
		isrunning = false;
		if (threadstate == HttpThread.START) {
			MagaListActivity.dlm.removeRunningList(getDBId());
		}
		setThreadState(HttpThread.PAUSE);
		MagaListActivity.dlm.refresh_Button(getDBId(), HttpThread.PAUSE);
		Log.e("ee", "error:" + message);
	}

	/**
	 * Appends the first position bytes of data to the file at path while holding the lock on
	 * object, which must have been set by setObject. Null data writes nothing; an empty path
	 * returns at once.
	 */
	@Override
	public void onFinish(byte[] data, int position, boolean finishDown,
			long indexId) {
		synchronized (object) {
			if (path.equals("")) {
				return;
			}
			
			File f = null;
			float filecountLength = getFileCountLength();
			try {
				long ll = -1;
				int length = position;
				f = new File(path);

				// The file length is read before the append, so flen + length is the size after
				// it.
				long flen = f.length();
				if (data != null) {
					// 写入到文件中。
					FileOutputStream fo = new FileOutputStream(f, true);
					fo.write(data, 0, length);
					fo.flush();
					fo.close();
					// A total length of 0 or less sends every write to the completed branch.
					if (flen + length < filecountLength) {

						// 放置到数据库，确保安全。
						if (updateFlag
								&& (((float) (flen + length)) / filecountLength >= 0.10f)) {
							ll = 1;
							pbm.setState(ll);
							db.updateRecordOnDownLoad(HttpThread.this.getDBId(), pbm);
							updateFlag = false;
						}
						/*
						 * 已经完成一个数据块的加载，再次触发另外的一个。
						 */
						if (finishDown) {
							// finishDown is true only when the body reached content_length; this
							// id is then passed back to startDownLoad.
							MagaListActivity.dlm.startDownLoad(HttpThread.this.getDBId(),
									mContext);
						}
					} else {
						// The file has reached its total length: the record gets state 2 with the
						// path and total length, the thread becomes DONE and removetoList is
						// called.
						PbkMagaFile pmf = new PbkMagaFile(path);
						pmf.setFileTotalLength(getFileCountLength());
						pmf.setState(2L);
						ll = 2L;
						setThreadState(HttpThread.DONE);
						db.updateRecord(getDBId(), pmf);

						MagaListActivity.dlm.removetoList(HttpThread.this.getDBId(), path,
								mContext);
						// 下载完成则关闭socket
						closeSocket();
					}
					// 设置进度
					MagaListActivity.dlm.refresh_All(HttpThread.this.getDBId(), length, ll);
				}
			} catch (IOException io) {
				Log.e("ee", io.toString() +"   onfinish  "+getId());
			} finally {
				// For a path not ending in .magg the socket is closed after every call, ending
				// that connection.
				if(!path.endsWith(".magg")){
					closeSocket();
				}
			}
		}

	}

	@Override
	public void onGetContentType(String type) {

	}

	@Override
	public void onGetUrl(String url, int type) {

	}

	@Override
	public void onSetSize(int totalBytes) {

	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDBId() {
		return id;
	}

	public void setName(String name, String hashCodeName) {
		pbm.setPath(name, hashCodeName);
	}

	
	/**
	 * Relative paths get Cfg.maggDir prefixed. Only the first call (isFirst) also stores the path
	 * in pbm.
	 */
	public void setPath(String path,boolean isFirst) {
		if(path.indexOf(Cfg.maggDir)==-1){
			this.path = Cfg.maggDir + path;
		}else{
			this.path = path;
		}
		if(isFirst)
			pbm.setPath(this.path);
	}
	
	public String getPath() {
		return pbm.getPath();
	}

	public PbkMagaFile getPbm() {
		return pbm;
	}

private boolean isFirstTimer =false;

	public boolean isFirstTimer() {
		return isFirstTimer;
	}

	public void setFirstTimer(boolean isFirstTimer) {
		this.isFirstTimer = isFirstTimer;
	}

	public void setUrl(String url) {
		pbm.setUrl(url);
	}

	public String getUrl() {
		return pbm.getUrl();
	}

	public void setFileCountLength(int length) {
		pbm.setFileTotalLength(length);
	}

	public int getFileCountLength() {
		return pbm.getFileTotalLength();
	}

	public void setThreadState(long state) {
		threadstate = state;
	}

	public long getThreadState() {
		return threadstate;
	}
}
