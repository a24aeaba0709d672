/*
 * Downloads one HTTP resource over a raw socket and reports it to an HttpListener. The constructor
 * parses the URL into host, port and path, checks connectivity and picks direct or proxy routing
 * from the network name, then creates a SendConnectListener whose thread calls startConnect.
 * startConnect writes the request and starts this thread, whose run reads the reply in
 * waitResponse. headInfo parses the header out of the first reads and sets shared fields
 * (content_length, headLength, isConnectOk, isClose). waitResponse uses those fields to strip the
 * header, judge success and, for TYPE_FILE, hand over 64 KB chunks and resume after an early
 * close; TimeOutListener ends reading after MAX_TIME_OUT ms without data.
 */
package com.torbedor.iReader.online.imagethread;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.iReader.online.tools.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HttpThread extends Thread{

	private static final String wifi = "wifi";
	private static final String cmwap = "wap";
	private static final String cmnet = "net";

	/**
	 * Query parameter that carries the resume offset when a TYPE_FILE request is reissued after
	 * the server closes early.
	 */
	private static final String PARAM_START = "ebk2_offset=";
	private byte[] buffer;
	private int filelength;
	public static HttpThread sThread;
	protected static final String POST = "POST";
	protected static final String GET = "GET";
	/**
	 * Milliseconds allowed without a handled read before the read loop gives up.
	 */
	private static final int MAX_TIME_OUT = 20000;
	public  static boolean isFirstConnect = false;
	public static final int TYPE_PAGE = 0;
	public static final int TYPE_IMAGE = 1;
	/**
	 * Only TYPE_FILE gets chunked delivery and resume; every other type is delivered once, whole,
	 * when content_length body bytes have arrived.
	 */
	public static final int TYPE_FILE = 2;
	public static final int TYPE_COVER = 3;//书架封面类型
	/**
	 * Bytes of a file response held before they go to onFinish as a partial chunk; also the most
	 * the first reads are held while looking for the header end.
	 */
	public static final int MAX_WRITE_LEN = 64*1024;
	public static final int BUFFER=1024;

	public static boolean isConnectUsed=false;//说明是否有socket被使用中.
	boolean isOnFinish = false;
	private int threadIndex;// 当前线程的ID
	private String host = "", other_url = "";
	private InetSocketAddress isa;
	/**
	 * Static, so each new HttpThread sets the proxy used by all of them; the constructor picks it
	 * from the network name.
	 */
	private static String proxyAddr = "10.0.0.172";
	
	private static final int proxyPort = 80;// 代理的端口号
	public boolean isStop;// 当前下载状态

	private Socket socket;// 当前连接
	/**
	 * curPos counts body bytes once the header is past (raw bytes before that); content_length is
	 * the Content-Length value, 0 when absent; len is the last read's result, -1 at end of stream.
	 */
	private int port, content_length, curPos = 0, len = 0;

	private String content_type, urlBuffer;

	private HttpListener listener;// 监听

	private byte[] postData;// 发送部分的数据

	/**
	 * headLength is the body's offset in the collected bytes, 0 until the header end is found and
	 * again after a chunk is handed over; method 0 selects GET when a request is reissued.
	 */
	private int type, method,headLength;

	private TimeOutListener tol;// 超时监听

	/**
	 * isFirst stays true until the header has been consumed; isConnectOk comes from a 200 or 206
	 * status, isClose from a Connection: close header.
	 */
	private boolean isReConnect, isConnectOk, isClose, isFirst = true,isNetWorkOpen;
	private int tempPos;
	private int APN;// 互联网接入模式：0为wifi，1为wap（经代理连接），2为net
	Context mContext;
	private SendConnectListener scl;
	/**
	 * A null URL or no network reports onError and starts nothing; a URL rejected by getUrlInfo
	 * ends with no callback. SendConnectListener starts the request, so it is created last, once
	 * host, port, APN and proxy are set.
	 */
	public HttpThread(String urlBuffer, int type, HttpListener listener,Context context)
	{
		mContext=context;
		isConnectUsed=true;
		isReConnect = false;
		this.type = type;
		this.listener = listener;
		curPos = 0;
		tempPos = 0;
		isClose = false;
		isConnectOk = false;
		content_type = null;
		content_length = 0;
		headLength =0;
		isFirst = true;

		if(urlBuffer == null)
		{
			listener.onError(101, "请求的url为null", type);
		}
		else
		{
			listener.onCurDataPos(curPos);
			if(getUrlInfo(urlBuffer))
			{

				isNetWorkOpen=isNetWorkOpen();
				Tool.print("isNetWorkOpen:"+isNetWorkOpen);
				if(isNetWorkOpen) {
					String temp = getApnType();
					// The "ct" test is case-sensitive while the APN tests use the lower-cased
					// name; e.g. "cmwap" gives APN 1 and the default proxy, "wifi" gives APN 0.
					if (temp.indexOf("ct") >= 0)
						proxyAddr = "10.0.0.200";
					else
						proxyAddr = "10.0.0.172";
					if (temp.toLowerCase().indexOf(wifi) >= 0)
						APN = 0;
					else if (temp.toLowerCase().indexOf(cmwap) >= 0)
						APN = 1;
					else
						APN = 2;
					Tool.print("Apn type:" + temp);
				    scl=new SendConnectListener(this);
				}
				else
				{
					listener.onError(101, "网络连接不存在", type);
				}
			}
		}

	}
	/**
	 * Any exception, such as from the null returned when there is no active network, makes this
	 * return false.
	 */
	public boolean isNetWorkOpen() {
		boolean isOpen=false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            isOpen = connectivityManager.getActiveNetworkInfo().isAvailable();

        } catch (Exception e) {
        }
    	return isOpen;
	}
	/**
	 * Returns the active network's type name when it is wifi, otherwise the mobile network's extra
	 * info (its access point name), which the constructor matches by substring.
	 */
	public String getApnType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		String type = connectivityManager.getActiveNetworkInfo().getTypeName();
		if(!type.toLowerCase().equals("wifi"))
		{
		   NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		   type = mobInfo == null ? null : mobInfo.getExtraInfo();
		}
		// No name (no mobile network, or none given for it) connects directly, as on wifi.
		return type == null ? "" : type;
	}
	/**
	 * index comes back as the id argument of every onFinish call.
	 */
	public HttpThread(String urlBuffer, int type, HttpListener listener, int index,Context context)
	{
		this(urlBuffer, type, listener,context);
		threadIndex = index;
	}

	public HttpThread(String urlBuffer, int type, HttpListener listener, int method,
			byte[] data,Context context)
	{
		this(urlBuffer, type, listener,context);
	}
	
	/**
	 * Runs on the SendConnectListener thread and again on this thread when a request is reissued.
	 * Any failure reports onFinish with isOk false, then onError, and closes the socket.
	 */
	protected void startConnect(String method)
	{
		try
		{
			Tool.print("==host:" + host);
			Tool.print("==port:" + port);
			Tool.print("==other:" + other_url);

			StringBuffer sb = new StringBuffer();
			switch(APN)
			{
				case 0: // wifi
				{
					Tool.print("ready to connect wifi");
					// The Socket constructor already connects, so the bind and connect checks
					// below act only if it did not.
					socket = new Socket(host, port);
					Tool.print("==first hand");
					isa = new InetSocketAddress(InetAddress.getByName(host), port);
					Tool.print("bind state init:" + socket.isBound());
					if(!socket.isBound())
					{
						socket.bind(isa);
					}
					Tool.print("bind state cur:" + socket.isBound());
					Tool.print("==bind");
					sb.append(method + " " + other_url + " HTTP/1.1\r\n");
					sb.append("Host: " + host + ":" + port + "\r\n");
				}
				break;
				case 1: // wap
				{
					Tool.print("ready to connect cmwap");
					// Through the proxy the request line carries the whole URL and Host names the
					// proxy; the direct routes send only the path.
					socket = new Socket(proxyAddr, proxyPort);
					Tool.print("==first hand");
					isa = new InetSocketAddress(proxyAddr, proxyPort);
					Tool.print("bind state init:" + socket.isBound());
					if(!socket.isBound())
					{
						socket.bind(isa);
					}
					Tool.print("bind state cur:" + socket.isBound());
					Tool.print("==bind");
					sb.append(method + " " + urlBuffer + " HTTP/1.1\r\n");
					sb.append("Host: " + proxyAddr + ":" + proxyPort + "\r\n");
					break;
				}
					case 2: {
						Tool.print("ready to connect cmnet");
						socket = new Socket(InetAddress.getByName(host), port);
						Tool.print("==first hand");
						isa = new InetSocketAddress(InetAddress.getByName(host), port);
						Tool.print("bind state init:" + socket.isBound());
						if (!socket.isBound())
							socket.bind(isa);
						Tool.print("bind state cur:" + socket.isBound());
						Tool.print("==bind");
						sb.append(method + " " + other_url + " HTTP/1.1\r\n");
						sb.append("Host: " + host + ":" + port + "\r\n");
						break;
					}
					default:
						break;
			}
			// The empty line after User-Agent ends the request header; no body is sent.
			sb.append("Accept: */*\r\n");
			sb.append("User-Agent: MAUI WAP Browser\r\n\r\n");
			Tool.print("===send http head:\r\n" + sb.toString() + "====send head over");
			// 发出http请求
			OutputStream out = socket.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));

			Tool.print("connected state init:" + socket.isConnected());
			if(!socket.isConnected())
			{
				socket.connect(isa, 10000);
			}
			Tool.print("connected state cur:" + socket.isConnected());
			Tool.print("==connect");

			// Starting this thread runs waitResponse on the now-open socket.
			this.start();
		}
		catch(Exception ex)
		{
			Tool.print("==Error:" + ex.toString());
			listener.onFinish(buffer, curPos, false, threadIndex, type);
			listener.onError(101, "连网异常中断", type);
			closeSocket();
		}
	}

	/**
	 * 解析URL信息
	 *
	 * @return URL中含有"xxx"时返回false；否则返回true
	 */
	private boolean getUrlInfo(String urlBuffer)
	{
		boolean result = true;
		int hoststart = 0;
		if(urlBuffer.startsWith("http://"))
		{
			hoststart = 7;
		}
		// Any "xxx" after the scheme rejects the URL, leaving host, port and urlBuffer unchanged.
		if(urlBuffer.indexOf("xxx", hoststart) >= 0)
		{
			result = false;
		}
		else
		{
			int portstart = 0, otherstart = 0;
			String temp = "";
			// A colon before the path starts the port; one in the path or query is part of them.
			int pathstart = urlBuffer.indexOf(File.separator, hoststart);
			if(urlBuffer.indexOf(":", hoststart) > 0
					&& (pathstart < 0 || urlBuffer.indexOf(":", hoststart) < pathstart))
			{
				// 端口号存在
				portstart = urlBuffer.indexOf(":", hoststart);
				host = urlBuffer.substring(hoststart, portstart);
				otherstart = pathstart < 0 ? urlBuffer.length() : pathstart;
				temp = urlBuffer.substring(portstart + 1, otherstart);
				// A non-numeric port throws NumberFormatException to the caller.
				port = Integer.parseInt(temp);
				other_url = urlBuffer.substring(otherstart);
			}
			else
			{
				if(urlBuffer.indexOf(File.separator, hoststart) > 0)
				{
					portstart = urlBuffer.indexOf(File.separator, hoststart);
					host = urlBuffer.substring(hoststart, portstart);
					otherstart = urlBuffer.indexOf(File.separator, portstart);
					port = 80;
					other_url = urlBuffer.substring(otherstart);
				}
				else
				{
					host = urlBuffer.substring(hoststart);
					port = 80;
					other_url = "";
				}
			}
			this.urlBuffer = urlBuffer;
		}
		return result;
	}

	/**
	 * 判断该请求是否要跳转到wap版
	 */
	public boolean isMobileWap(String url)
	{
		boolean result = false;
		if(url != null)
		{
			if(url.indexOf("text/vnd.wap.wml") >= 0)
			{
				result = true;
			}
		}
		return result;
	}
	@Override
	public void run() {
		waitResponse();
	}
	/**
	 * 取得http返回
	 */
	@SuppressWarnings("deprecation")
	private void waitResponse() {
		// count is the number of bytes held in baos and not yet handed over, header included while
		// headLength is set.
		int count = 0;
		headLength =0;
		try {
			ByteArrayOutputStream baos;
			if (socket.isConnected() && !socket.isClosed()) {
				InputStream in = socket.getInputStream();
				if (in != null) {
					baos = new ByteArrayOutputStream();
					byte[] data = new byte[BUFFER];
					len = 0;
					// Handled reads push the timer's start forward, so the loop ends after
					// MAX_TIME_OUT ms without one; the flag is only checked between reads.
					tol = new TimeOutListener(System.currentTimeMillis(),MAX_TIME_OUT);
					while (!tol.isTimeOut()) {
						// Stopping closes the socket and disarms the timer; the next read then
						// throws on the closed socket and the catch block reports it.
						if (isStop) {
							if (socket != null) {
								socket.close();
							}
                             tol.removeListener();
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
								curPos += len;
								count += len;
								continue;
							}
							// Reached once the header end is found or MAX_WRITE_LEN bytes were
							// held without it; a status other than 200 or 206 fails the download.
							if (!isConnectOk) {
								Tool.print("############isConnectOk == false");
								// 在调用onFinish前先提交出错提示
								listener.onError(101, "连网异常中断", type);
								listener.onFinish(buffer, curPos, false,
										threadIndex, type);
								closeSocket();
								break;
							}

							curPos += len;
							if (isFirst) {
								isFirst = false;
								// Example: a 1024-byte first read holding a 300-byte header leaves
								// curPos at 724; bytes from held-back earlier reads are already in
								// curPos, so the result is still body bytes only.
								curPos -= headLength;
								if (curPos < 0)
									curPos = 0;
							}
							listener.onCurDataPos(curPos);

							count += len;
							if (type == TYPE_FILE) {

								// The body starts at headLength and count minus headLength is its
								// length, e.g. 1000 collected bytes with a 200-byte header give
								// 800.
								if (curPos == content_length) {
									tol.removeListener();
									byte[] _buffer = baos.toByteArray();
									baos.close();
									baos = null;
									if (headLength > 0)

									{
										buffer = new byte[_buffer.length
												- headLength];
										System.arraycopy(_buffer, headLength,
												buffer, 0, buffer.length);
										listener.onFinish(buffer, count
												- headLength, true,
												threadIndex, type);
									} else

									{
										listener.onFinish(_buffer, count, true,
												threadIndex, type);
									}
									closeSocket();

									buffer = null;
									_buffer = null;
									headLength = 0;
									break;
								}
								// isOk false marks a partial chunk; count and headLength reset so
								// later chunks go out whole, and baos is recreated at the loop's
								// top.
								if (count >= MAX_WRITE_LEN) {
									byte[] _buffer = baos.toByteArray();
									baos.close();
									baos = null;
									if (headLength > 0) {

										buffer = new byte[_buffer.length
												- headLength];
										System.arraycopy(_buffer, headLength,
												buffer, 0, buffer.length);
										_buffer = null;
										listener.onFinish(buffer, count
												- headLength, false,
												threadIndex, type);
									} else {
										listener.onFinish(_buffer, count,
												false, threadIndex, type);
									}
									count = 0;
									buffer = null;
									_buffer = null;
									headLength = 0;

								}

								tol.resetStartTime(System.currentTimeMillis());
							} else {
								if (curPos == content_length) {
									tol.removeListener();
									byte[] _buffer = baos.toByteArray();
									buffer = new byte[content_length];
									baos.close();
									baos = null;
									closeSocket();
									// A length mismatch means the header is still in the bytes,
									// e.g. 1200 collected with content_length 1000 copies 1000
									// bytes from headLength.
									if (_buffer.length != buffer.length) {
										System.arraycopy(_buffer, headLength,
												buffer, 0, buffer.length);
										_buffer = null;
										listener.onFinish(buffer, curPos, true,
												threadIndex, type);
									} else {
										listener.onFinish(_buffer, curPos,
												true, threadIndex, type);
									}
									buffer = null;
									_buffer = null;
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
					}

					// Bytes still held when the loop ends go out with isOk false, the header
					// removed if still in them.
					if (baos != null) {

						byte[] _buffer = baos.toByteArray();
						baos.close();
						closeSocket();

						if (headLength > 0) {

							buffer = new byte[_buffer.length - headLength];
							System.arraycopy(_buffer, headLength, buffer, 0,
									buffer.length);
							_buffer = null;
							listener.onFinish(buffer, count - headLength,
									false, threadIndex, type);
						} else {
							listener.onFinish(_buffer, count, false,
									threadIndex, type);
						}
						buffer = null;
						_buffer = null;
						headLength = 0;
						// closeSocket above has let the timer go.
						if (tol != null)
							tol.resetStartTime(System.currentTimeMillis());
					}

					// Example: "...?ebk2_offset=0" with 5000 bytes received becomes
					// "...?ebk2_offset=5000", dropping anything after the old value; without the
					// parameter "ebk2_offset=5000" is appended directly to the end.
					if (isClose) {
						Tool.print("############cut!! curPos = " + curPos);
						if (curPos != content_length) {
							Tool.print("curPos = " + curPos);
							closeSocket();
							// reconnect the url.
							if (type == TYPE_FILE) {
								if (urlBuffer.indexOf(PARAM_START) > 0) {
									urlBuffer = urlBuffer.substring(0,
											urlBuffer.indexOf(PARAM_START)
													+ PARAM_START.length());
									urlBuffer = urlBuffer + curPos;
									if (getUrlInfo(urlBuffer)) {
										startConnect(method == 0 ? GET : POST);
									}
								} else {
									urlBuffer = urlBuffer + PARAM_START
											+ curPos;
									if (getUrlInfo(urlBuffer)) {
										startConnect(method == 0 ? GET : POST);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Reports no data, then the error.
			listener.onFinish(null, 0, false, threadIndex, type);
			listener.onError(101, "连网异常中断", type);
			closeSocket();
		}
	}

	/**
	 * Receives everything read so far while isFirst, later each single read; headers are parsed
	 * only in the first case, but the WML check runs every time.
	 */
	public void headInfo(byte[] data) {
		if (data != null && data.length > 0) {
			try {
				// 解析http响应头
				if (isFirst) {
					// Example: "\r\n\r\n" starting at i = 100 makes head bytes 0 to 100 and
					// headLength 104, the body's offset.
					out: for (int i = 0; i + 3 < data.length; i++) {
						if (data[i] == '\r' && data[i + 1] == '\n'
								&& data[i + 2] == '\r' && data[i + 3] == '\n') {
							byte[] head = new byte[i + 3 - 2];
							headLength = head.length + 3;
							System.arraycopy(data, 0, head, 0, head.length);

							Tool.print("==headLenth:" + head.length);
							Tool.print("==dataLength:" + data.length);

							String[] headerLines = new String(head, "UTF-8")
									.split("\r\n");
							for (int j = 0; headerLines != null && j < headerLines.length; j++) {
								Tool.print("==head:" + headerLines[j]);
								// Names match by case-insensitive prefix and the value is the
								// second space-separated token, so "Content-Type: text/html;
								// charset=utf-8" keeps only "text/html;".
								String[] params = headerLines[j].split(" ");
								if (params[0].toLowerCase().startsWith("http/")) {
									if (params[1].toLowerCase().equals("200")
											|| params[1].toLowerCase().equals(
													"206")) {
										isConnectOk = true;
									} else {
										isConnectOk = false;
									}
								}
								if (params[0].toLowerCase().startsWith(
										"content-type")
										|| params[0].toLowerCase().startsWith(
												"content_type")) {
									content_type = params[1];
								}

								if (params[0].toLowerCase().startsWith(
										"content-length")
										|| params[0].toLowerCase().startsWith(
												"content_length")) {
									content_length = Integer.parseInt(params[1]
											.trim());
								}

								if (params[0].toLowerCase().startsWith(
										"connection")) {
									isClose = params[1].toLowerCase()
											.startsWith("close");
								}
							}
							break out;
						}
					}
					// These run on every call while isFirst, so before the header end arrives the
					// listener sees size 0 and a null type.
					listener.onSetSize(content_length);
					listener.onGetContentType(content_type);
					listener.onGetUrl(urlBuffer, type);
					Tool.print("Head info over");
				}

				// A WML response closes the connection and reissues the request with isFirst
				// reset, so the new header is parsed.
				if (isMobileWap(content_type)) {
					closeSocket();
					if (method == 0) {
						isFirst = true;
						startConnect(GET);
					} else {
						isFirst = true;
						startConnect(POST);
					}
				}
			} catch (Exception ex) {
				// An exception, such as from a header line without a space, is only logged,
				// keeping the fields parsed so far.
				Tool.print("Error:" + ex.toString());
			}
		}
	}
	/**
	 * Also stops the timer and drops the sender and timer references; any exception here is
	 * swallowed.
	 */
	public void closeSocket()
	{
		try
		{
			if(!socket.isInputShutdown() || !socket.isOutputShutdown() || !socket.isClosed())
			{
				Tool.print("try closeSocket");
				socket.close();
				Tool.print("isClosed:" + socket.isClosed());
			}
           if(tol!=null)
           tol.removeListener();
           scl=null;
           tol=null;
		}
		catch(Exception e)
		{

		}
	}	
	public boolean isClosed()
	{
		return socket.isClosed();
	}

}
