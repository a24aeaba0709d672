/*
 * Callbacks a download reports: position, resolved url and length, errors, data chunks, content
 * type and size.
 */
package com.torbedor.down;

public interface HttpListener {
	void onCurDataPos(int curpos);

	void onGetUrl(String url, int totalLength);

	void onError(int responseCode, String url);

	void onFinish(byte[] data, int len, boolean isContinue, long id);

	void onGetContentType(String contentType);

	void onSetSize(int size);
}
