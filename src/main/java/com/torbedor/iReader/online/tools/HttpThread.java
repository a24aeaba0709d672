/*
 * Downloads a URL over a raw socket: it writes an HTTP/1.1 request line and headers itself and
 * parses the reply bytes. It connects directly or through the fixed cmwap proxy, depending on the
 * device's APN type. The constructor parses the URL and reads the network state. startConnect
 * opens the socket, sends the request and starts this thread, whose run reads the reply in
 * waitResponse. headInfo parses the header from the first chunks and sets the status, length, type
 * and close fields that waitResponse uses to decide when the body is complete. Progress, header
 * values, data and errors go to the HttpListener, tagged with threadIndex.
 */
package com.torbedor.iReader.online.tools;

import com.torbedor.down.HttpListener;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.iReader.online.imagethread.TimeOutListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HttpThread extends Thread {
	public static final int TYPE_PAGE = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_FILE = 2;
	public static final int TYPE_COVER = 3;
	public static final int BUFFER = 1024;
	/**
	 * 64 KB is both the limit for searching for the header end and the slice size in which
	 * TYPE_FILE bodies are delivered.
	 */
	public static final int MAX_WRITE_LEN = 65536;
	private static final int MAX_TIME_OUT = 20000;//网络超时时间
	private static final int proxyPort = 80;//代理端口
	private static final String proxyAddr = "10.0.0.172";//cmwap 代理ip
	private static final String PARAM_START = "ebk2_offset=";
	public static HttpThread sThread;
	boolean isOnFinish = false;
	private String host = "";
	private int port;
	private String other_url = "";
	private int type;
	private HttpListener listener;
	/**
	 * Until the header is stripped this also counts header bytes. After that it counts body bytes
	 * only.
	 */
	private int curPos = 0;//下载到的位置
	private int tempPos;
	private InetSocketAddress isa;
	private int len = 0;
	private boolean isFirst = true;// 是否是首次请求
	private String urlBuffer;
	private Socket socket;
	private TimeOutListener tol;
	private int content_length;//大小
	private String content_type;
	private byte[] buffer;
	private int headLength;
	private boolean isClose;// 是否断线
	private boolean isConnectOk;
	public static boolean isFirstConnect = false;
	private int APN; //0 WIFI  1 CMWAP   2 CMNET
	public static boolean isConnectUsed = false;//检测连接是否被占用
	private boolean isNetWorkOpen;
	private static final String wifi = "wifi";
	private static final String cmwap = "cmwap";
	private static final String cmnet = "cmnet";
	private boolean isReConnect;
	private int method;//方式
	private int threadIndex;//线程的下标
	private byte[] postData;
	private SendConnectListener scl;
	
	protected static final String GET = "GET";//获取方式
	protected static final String POST = "POST";

	public HttpThread(String url, int type, HttpListener listener,int threadIndex){
		this(url, type, listener);
		this.threadIndex = threadIndex;
	}
	/**
	 * onCurDataPos(0) is reported before anything else. When getUrlInfo returns false, no error is
	 * reported and the network fields stay unset.
	 */
	public HttpThread(String url, int type, HttpListener listener) {//网络连接类
		isConnectUsed = true;
		isReConnect = false;
		this.type = type;
		this.listener = listener;
		curPos = 0;
		tempPos = 0;
		this.isClose = false;//连接中断标志
		this.isConnectOk = false;
		this.content_type = null;//head信息，文本类型
		this.content_length = 0;//head信息，内容长度
		this.headLength = 0;//head信息长度
		this.isFirst = true;//是否是第一次获取
		if (url == null) {//如果下载的连接地址为空
			listener.onError(101, "请求的url为null");
		} else {
			//正式下载
			listener.onCurDataPos(curPos);//已经下载的文件大小
			if (getUrlInfo(url)) {//初始化连接所需要的host,port,other_url等数据
				//获取网络情况
				isNetWorkOpen = MainApp.mainapp.isNetWorkOpen();
				Tool.print("isNetWorkOpen:" + isNetWorkOpen);
				if (isNetWorkOpen) {
					String temp = MainApp.mainapp.getApnType();//获取当前的网络状态
					//判断当前网络的是否是wifi、cmwap、cmnet
					if (wifi.indexOf(temp.toLowerCase()) >= 0) {
						APN = 0;//wifi
					} else if (cmwap.indexOf(temp.toLowerCase()) >= 0) {
						APN = 1;//cmwap
					} else {
						APN = 2;//cmnet
					}
					Tool.print("Apn type:"+temp);
					scl = new SendConnectListener(this);
				} else {
					listener.onError(101, "网络连接不存在");
				}
			}
		}
	}
	public HttpThread(String url, int type, HttpListener listener,int method, byte[] data) {
		this(url,type,listener);
	}
	
	/**
	 * 开始连接
	 */
	protected void startConnect(String requestType){
		try {
			Tool.print("==host:"+host);
			Tool.print("==port:"+port);
			Tool.print("==other:"+other_url);
			StringBuffer sb = new StringBuffer();//最后发送相应的请求内容
			switch (APN) {
			case 0://wifi
				Tool.print("ready to connect wifi");
				socket = new Socket(host,port);
				Tool.print("==first hand");
				isa = new InetSocketAddress(InetAddress.getByName(host), port);
				Tool.print("bind state init:"+socket.isBound());
				// Socket(host, port) already connects, so these isBound and isConnected checks
				// normally skip bind and connect.
				if(!socket.isBound())
					socket.bind(isa);
				Tool.print("bind state cur:"+socket.isBound());
				Tool.print("==bind");
				sb.append(requestType+" " + other_url
						+ " HTTP/1.1\r\n");
				sb.append("Host: " + host + ":" + port + "\r\n");
				break;
			case 1://cmwap
				Tool.print("ready to connect cmwap");
				socket = new Socket(proxyAddr,80);
				Tool.print("==first hand");
				isa = new InetSocketAddress(
					proxyAddr, 80);// 代理主机地址
				Tool.print("bind state init:"+socket.isBound());
				if(!socket.isBound())
					socket.bind(isa);
				Tool.print("bind state cur:"+socket.isBound());
				Tool.print("==bind");
				sb.append(requestType+" " + urlBuffer
						+ " HTTP/1.1\r\n");
				sb.append("Host: " + proxyAddr + ":" + 80 + "\r\n");
				break;
			case 2://cmnet
				Tool.print("ready to connect cmnet");
				socket = new Socket(InetAddress.getByName(host),port);
				Tool.print("==first hand");
				isa = new InetSocketAddress(InetAddress.getByName(host), port);
				Tool.print("bind state init:"+socket.isBound());
				if(!socket.isBound())
					socket.bind(isa);
				Tool.print("bind state cur:"+socket.isBound());
				Tool.print("==bind");
				sb.append(requestType+" " + other_url
						+ " HTTP/1.1\r\n");
				sb.append("Host: " + host + ":" + port + "\r\n");
				break;
			}
			sb.append("Accept: */*\r\n");
			// The empty line after User-Agent ends the request header.
			sb.append("User-Agent: MAUI WAP Browser\r\n\r\n");
			Tool.print("===send http head:\r\n"+sb.toString()
							+"====send head over");
			OutputStream out = socket.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			Tool.print("connected state init:"+socket.isConnected());
			if(!socket.isConnected())
				socket.connect(isa, 10000);
			Tool.print("connected state cur:"+socket.isConnected());
			Tool.print("==connect");
			// The reply is read on this thread by run, which calls waitResponse.
			start();
		} catch (Exception ex) {
			Tool.print("==Error:"+ex.toString());
			//异常的回调
			listener.onFinish(buffer, curPos, false, threadIndex);
			listener.onError(101, "连网异常中断");
			closeSocket();
		}
	}
	/**
	 * 获取当前url各段信息
	 * 
	 * @param url
	 * @return
	 */
	private boolean getUrlInfo(String url) {
		boolean result = false;
		int hoststart = 0;
		if (url.startsWith("http://")) {
			hoststart = 7;
		}
		if (url.indexOf("xxx", hoststart) >= 0) {
			result = false;
		} else {
			result = true;
			// A colon before the path starts the port; one in the path or query is part of them.
			int pathstart = url.indexOf(File.separator, hoststart);
			if (url.indexOf(":", hoststart) > 0
					&& (pathstart < 0 || url.indexOf(":", hoststart) < pathstart)) {
				int portstart = url.indexOf(":", hoststart);
				host = url.substring(hoststart, portstart);
				int otherstart = pathstart < 0 ? url.length() : pathstart;
				String temp = url.substring(portstart + 1, otherstart);
				port = Integer.parseInt(temp);
				other_url = url.substring(otherstart);
			} else if (url.indexOf(File.separator, hoststart) > 0) {
				int portstart = url.indexOf(File.separator, hoststart);
				host = url.substring(hoststart, portstart);
				int otherstart = url.indexOf(File.separator, portstart);
				port = 80;
				other_url = url.substring(otherstart);
			} else {
				// A bare host gets an empty path.
				host = url.substring(hoststart);
				port = 80;
				other_url = "";
			}
			// The full URL is kept for the cmwap request line and for onGetUrl.
			urlBuffer = url;
		}
		return result;
	}

	/**
	 * 判断是否是wap网关
	 * 
	 * @param contentType
	 * @return
	 */
	public boolean isMobileWap(String contentType) {
		// The reply counts as a WAP gateway page when its content type contains the WML marker. A
		// null type never matches.
		boolean b = false;
		if (contentType != null) {
			if (contentType.indexOf("text/vnd.wap.wml") >= 0) {
				b = true;
			} else {
				b = false;
			}
		}
		return b;
	}

	/**
	 * 连接服务器并回复
	 * 
	 */
	private void waitResponse() {
		int count = 0;
		ByteArrayOutputStream baos = null;
		headLength = 0;
		try {
			if (!socket.isConnected() || socket.isClosed()) {
				return;
			}
			InputStream in = socket.getInputStream();
			byte data[];
			if (in != null) {
				baos = new ByteArrayOutputStream();
				data = new byte[1024];
				len = 0;
				// The timer is restarted after each processed chunk, so the 20 s limit applies to
				// gaps between chunks and is checked between reads.
				tol = new TimeOutListener(System.currentTimeMillis(),
						MAX_TIME_OUT);
				while (true) {
					if (tol.isTimeOut()) {
						//timeout
						break;
					}
					if (baos == null) {
						baos = new ByteArrayOutputStream();
					}
					len = in.read(data, 0, data.length);
					if (len > 0) {
						baos.write(data, 0, len);
						// While isFirst, all read so far is scanned for the header end, and
						// reading goes on until it has come within MAX_WRITE_LEN bytes.
						headInfo(isFirst ? baos.toByteArray() : data);
						if (isFirst && headLength == 0 && baos.size() < MAX_WRITE_LEN) {
							// Chunks read during the header search still count, so subtracting
							// headLength later leaves only body bytes.
							curPos = curPos + len;
							count = count + len;
							continue;
						}
						// isConnectOk is set only by a 200 or 206 status line. Any other status,
						// or no header end within 64 KB, aborts with an error.
						if (!isConnectOk) {
							Tool.print("############isConnectOk == false");
							listener.onError(101, "连网异常中断");
							listener.onFinish(buffer,curPos, false, threadIndex);
							closeSocket();
							break;
						}
						curPos = curPos + len;
						if (isFirst) {// 第一次过滤头信息
							isFirst = false;
							// With a 300-byte header and 1024 bytes read, curPos becomes 724.
							curPos = curPos - headLength;
							if (curPos < 0) {
								curPos = 0;
							}
						}
						listener.onCurDataPos(curPos);// 返回当前下载位置
						count = count + len;
						// File downloads are handed over in slices of about 64 KB instead of being
						// held whole.
						if (type == TYPE_FILE) {
							if (curPos == content_length) {// byte[] 完整的
								tol.removeListener();
								byte[] _buffer1 = baos.toByteArray();
								baos.close();
								baos = null;
								if (headLength > 0) {// 过滤头信息
									buffer = new byte[_buffer1.length
											- headLength];
									System.arraycopy(_buffer1, headLength,
											buffer, 0, buffer.length);
									_buffer1 = null;
									listener.onFinish(buffer,
											count - headLength, true ,threadIndex);
								} else {
									listener.onFinish(_buffer1, count , true,
											threadIndex);
								}
								closeSocket();
								_buffer1 = null;
								buffer = null;
								headLength = 0;
								break;
							} else if (count >= MAX_WRITE_LEN) {
								byte[] _buffer1 = baos.toByteArray();
								baos.close();
								baos = null;
								if (headLength > 0) {//最后一部分过滤头信息
									buffer = new byte[_buffer1.length
											- headLength];
									System.arraycopy(_buffer1, headLength,
											buffer, 0, buffer.length);
									_buffer1 = null;
									listener.onFinish(buffer,
											count - headLength, false,threadIndex);
								} else {
									listener.onFinish(_buffer1, count , false,threadIndex);
								}
								count = 0;
								_buffer1 = null;
								buffer = null;
								headLength = 0;
							}
							tol.resetStartTime(System.currentTimeMillis());
						} else {
							// Other types keep the whole reply in memory until curPos reaches
							// content_length. With content_length 5000 and a 300-byte header, the
							// 5300 bytes are copied from offset 300 into a 5000-byte buffer.
							if (curPos == content_length) {
								tol.removeListener();
								byte[] _buffer1 = baos.toByteArray();
								buffer = new byte[(int) content_length];
								baos.close();
								baos = null;
								closeSocket();
								// The lengths match only when no header bytes are left in the
								// accumulated array.
								if (_buffer1.length != buffer.length) {
									System.arraycopy(_buffer1, headLength,
											buffer, 0, buffer.length);
									_buffer1 = null;
									listener.onFinish(buffer, curPos, true,threadIndex);
								} else {
									listener.onFinish(_buffer1, curPos, true,threadIndex);
								}
								_buffer1 = null;
								buffer = null;
								headLength = 0;
								break;
							}
							tol.resetStartTime(System.currentTimeMillis());
						}
					}
					// After "Connection: close" the body runs to the end of the stream.
					if (isClose && len < 0) {
						break;
					}
				}// while_end
				// With "Connection: close", whatever is still buffered is the last part of the
				// body and is reported as complete.
				if (isClose) {
					//Connection: close
					if (baos != null) {
						//处理baos middle type file
						byte[] _buffer1 = baos.toByteArray();
						baos.close();
						if (headLength > 0) {
							buffer = new byte[_buffer1.length - headLength];
							System.arraycopy(_buffer1, headLength, buffer, 0,
									buffer.length);
							_buffer1 = null;
							listener.onFinish(buffer, count - headLength, true,threadIndex);
						} else {
							listener.onFinish(_buffer1, count, true,threadIndex);
						}
						_buffer1 = null;
						buffer = null;
						headLength = 0;
					}
					closeSocket();
					return;
				}
				// Leaving the loop without a close-delimited body, for example on timeout, reports
				// the remaining bytes with success false. After a completed body, baos is already
				// null and this is skipped.
				if (baos != null) {
					byte[] _buffer1 = baos.toByteArray();
					baos.close();
					closeSocket();
					if (headLength > 0) {
						buffer = new byte[_buffer1.length - headLength];
						System.arraycopy(_buffer1, headLength, buffer, 0, buffer.length);
						_buffer1 = null;
						listener.onFinish(buffer, count - headLength, false,threadIndex);
					} else {
						listener.onFinish(_buffer1, count, false,threadIndex);
					}
					_buffer1 = null;
					buffer = null;
					headLength = 0;
					tol.resetStartTime(System.currentTimeMillis());
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			listener.onFinish(buffer, curPos, false,threadIndex);			
			//被迫中断
			listener.onError(101, "连网异常中断");
			closeSocket();
		}
	}

	/**
	 * 解析请求头信息
	 * 
	 * @param data
	 */
	public void headInfo(byte[] data) {
		if (data != null && data.length > 0) {
			try {
				byte[] head;
				if (isFirst) {
					for (int i = 0; i + 3 < data.length; i++) {
						if (data[i] == 13 && data[i + 1] == 10
								&& data[i + 2] == 13 && data[i + 3] == 10) {
							head = new byte[i + 3 - 2];
							headLength = head.length + 3;
							System.arraycopy(data, 0, head, 0, head.length);
							Tool.print("==headLenth:"+head.length);
							Tool.print("==dataLength:"+data.length);
							String headerLines[] = new String(head, "UTF-8")
									.split("\r\n");
							for (int j = 0; headerLines != null && j < headerLines.length; j++) {
								Tool.print("==head:"+headerLines[j]);
								String[] params = headerLines[j].split(" ");
								if (params[0].toLowerCase().startsWith(
										"http/")) {
									if (params[1].toLowerCase().equals("200")||params[1].toLowerCase().equals("206")) {
										isConnectOk = true;
									} else {
										//判断错误信息 
										isConnectOk = false;
									}
								}
									if (params[0].toLowerCase().startsWith(
											"content-type") || params[0].toLowerCase().startsWith(
													"content_type")) {
									content_type = params[1];
								}
								if (params[0].toLowerCase().startsWith(
										"content-length") || params[0].toLowerCase().startsWith(
										"content_length")) {
									content_length = Integer.parseInt(params[1].trim());
								}
								//当前连接中断
								if (params[0].toLowerCase().startsWith(
										"connection")) {
									isClose = (params[1].toLowerCase()
											.startsWith("close")) ? true : false;
								}
							}
							break;
						}
					}
					// These callbacks run on every call while isFirst is set, including calls
					// where no header end has been found yet.
					listener.onSetSize(content_length);
					listener.onGetContentType(content_type);
					listener.onGetUrl(urlBuffer, type);
					Tool.print("Head info over");
				}
				// A WML page from the gateway closes the socket and resends the request with
				// isFirst reset, so the new reply's header is parsed again.
				if (isMobileWap(content_type)) {//获取的是否是wap
					closeSocket();
					if(method == 0){//get
						isFirst = true;
						startConnect(GET);
					}else{//post
						isFirst = true;
						startConnect(POST);
					}
				}
			} catch (Exception ex) {
				Tool.print("Error:"+ex.toString());
			}
		}
	}

	//关闭连接
	public void closeSocket() {
		try {
			if(!(socket.isInputShutdown() && socket.isOutputShutdown() && socket.isClosed())){
				Tool.print("try closeSocket");
				socket.close();
				Tool.print("isClosed:"+socket.isClosed());
			}
			scl = null;
			tol = null;
		} catch (Exception ex) {
		}
	}
	
	public boolean isClosed(){
		return socket.isClosed();
	}

	public void run() {
		waitResponse();
	}
}
