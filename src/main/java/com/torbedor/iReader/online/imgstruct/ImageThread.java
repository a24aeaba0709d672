/*
 * Loads one image for a page slot and places the bitmap into the view that asked for it. The
 * constructor looks up the image's layout type in the shared image list, then either decodes a
 * cached file or starts an HttpThread with this object as its listener. When the HTTP download
 * finishes, onFinish writes the bytes to the cache and decodes them. Both paths post the view
 * update through the Handler, add the bitmap to an app-wide list, free this object's pool slot and
 * ask ImageThreadPool to start the next image. Each update is applied only while the target view
 * exists, the struct index is valid and no new page is being loaded.
 */
package com.torbedor.iReader.online.imgstruct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.torbedor.iReader.online.activity.Explainer;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.iReader.online.ctrllor.GalleryItem;
import com.torbedor.iReader.online.ctrllor.ImageGridItem;
import com.torbedor.iReader.online.ctrllor.MListItem;
import com.torbedor.iReader.online.imagethread.HttpListener;
import com.torbedor.iReader.online.imagethread.HttpThread;
import com.torbedor.iReader.online.tools.Tool;
import com.torbedor.iReader.online.view.Opnp_View_Layout_Abstruct;
import com.torbedor.iReader.online.view.Opnp_View_Layout_DownLoadLayout;
import com.torbedor.iReader.online.view.Opnp_View_Layout_Gallery;
import com.torbedor.iReader.online.view.Opnp_View_Layout_GridImageLayout;
import com.torbedor.iReader.online.view.Opnp_View_Layout_List;
import com.torbedor.iReader.online.view.Opnp_View_Parser;

import java.io.File;

public class ImageThread implements HttpListener {
	/**
	 * Set by close(); once true, a finished download still writes the cache file but posts no view
	 * update.
	 */
	public boolean isCut = false;
	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that creates it, so
	 * the posted view updates run on that thread.
	 */
	public Handler handler = new Handler();
	// layouttype is -1 when the image's layout is unknown
	public int structIndex, poolIndex, layouttype = -1;
	public HttpThread imgThread;
	public String curUrl = null;
	/**
	 * Downloaded bytes, trimmed to the reported size; cleared once they have been decoded.
	 */
	private byte[] result;
	private Context mContext;

	/**
	 * _structIndex is the entry's position in Opnp_View_Parser.imgStruct, and _poolIndex is the
	 * slot in ImageThreadPool.imgThreadPool that this object occupies.
	 */
	public ImageThread(final int _structIndex, final int _poolIndex, String url,
			Context context) {
		if (MainApp.mainapp == null) {
			return;
		}

		mContext = context;
		structIndex = _structIndex;
		poolIndex = _poolIndex;
		layouttype = -1;
		curUrl = null;
		// With an empty or absent image list the layout type stays -1, so the posted work only
		// frees the pool slot.
		if (Opnp_View_Parser.imgStruct != null
				&& Opnp_View_Parser.imgStruct.length() > 0) {
			layouttype = Opnp_View_Parser.imgStruct
					.getLayoutType(_structIndex);
		}
		if (!isCut) {
			// The cache file name is derived from the URL, so the same URL maps to the same file
			// across loads.
			final String filePath = MainApp.BUFFER_URL_PATH + Tool.urlToNum(url);
			File file = new File(filePath);
			// use the cached file if present, otherwise download the image
			if (file.exists()) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						Bitmap temp = BitmapFactory.decodeFile(filePath);
						// Gallery images (type 7) go to a separate app-wide bitmap list from every
						// other layout type.
						if (layouttype == 7)
							MainApp.mainapp.gallery_bitmaps.add(temp);
						else
							MainApp.mainapp.bitmaps.add(temp);
						if (layouttype != -1) {
							switch (layouttype) {
							case 5: // abstract layout
								if (Opnp_View_Layout_Abstruct.mViewAbstruct != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									Opnp_View_Layout_Abstruct.mViewAbstruct.abstructImage
											.setImageBitmap(temp);
									// Freeing the slot before calling startDownLoadImage lets that
									// call put the next pending image into it.
									ImageThreadPool.imgThreadPool[_poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							case 0: // list layout
								if (Opnp_View_Layout_List.mViewList != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									// The item index from the image list selects which row,
									// gallery cell or grid cell receives the bitmap; a null entry
									// gets no image, but the slot is still freed.
									MListItem ml = Opnp_View_Layout_List.mViewList.listItemArray[Opnp_View_Parser.imgStruct
											.getItemIndex(_structIndex)];
									if (ml != null)
										ml.setImage(temp);
									ImageThreadPool.imgThreadPool[_poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							case 15: // download layout
								if (Opnp_View_Layout_DownLoadLayout.mViewDown != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									Opnp_View_Layout_DownLoadLayout.mViewDown.down
											.setImage(temp);
									ImageThreadPool.imgThreadPool[_poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							case 7: // gallery layout
								if (Opnp_View_Layout_Gallery.mViewGallery != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									GalleryItem gl = Opnp_View_Layout_Gallery.mViewGallery.galleryItemArray[Opnp_View_Parser.imgStruct
											.getItemIndex(_structIndex)];
									if (gl != null)
										gl.setBackImage(temp);
									ImageThreadPool.imgThreadPool[_poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							case 14: // image grid layout
								if (Opnp_View_Layout_GridImageLayout.mViewGridImage != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									ImageGridItem ig = Opnp_View_Layout_GridImageLayout.mViewGridImage.imageGridItemArray[Opnp_View_Parser.imgStruct
											.getItemIndex(_structIndex)];
									if (ig != null)
										ig.setImage(temp);
									ImageThreadPool.imgThreadPool[_poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							}
						} else {
							// Unknown layout: nothing is shown, and the slot is freed without
							// starting another download.
							ImageThreadPool.imgThreadPool[_poolIndex] = null;
						}
					}
				};
				handler.post(r);
			} else {
				// The download result arrives later through onFinish, and the URL used for the
				// cache key arrives through onGetUrl.
				imgThread = new HttpThread(url, 1, this, context);
			}
		}
	}

	/**
	 * Returns false after close(), because close() sets structIndex to -1, and also when the image
	 * list has shrunk below this index.
	 */
	public boolean isContinue() {
		if (this.structIndex == -1
				|| this.structIndex >= Opnp_View_Parser.imgStruct.length()
				|| this.structIndex < 0)
			return false;
		return true;
	}

	/**
	 * Stops any running HttpThread by setting its stop flag and closing its socket; exceptions
	 * thrown while doing this are ignored.
	 */
	public void close() {
		try {
			isCut = true;
			layouttype = -1;
			structIndex = -1;
			if (imgThread != null) {
				imgThread.isStop = true;
				imgThread.closeSocket();
			}
			imgThread = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void onCurDataPos(int pos) {

	}

	@Override
	public void onError(int status, String value, int state) {
	}

	@Override
	public void onFinish(byte[] buf, int size, boolean isdownall, int i, int io) {
		// Only a complete download with a positive size is handled; otherwise nothing is posted
		// and the pool slot stays occupied.
		result=buf;
		if (result != null && isdownall && size > 0) {
			// The buffer can be longer than the data, for example 8192 bytes holding 5000, so only
			// the first size bytes are copied and then cached and decoded.
			if(size!=buf.length){
				result=new byte[size];
				System.arraycopy(buf, 0, result, 0, size);
			}
			// The cache file is written before the isCut check, so a download that was cut still
			// fills the cache for a later load.
			Explainer.explainer.writeBufferUrlFile(curUrl, result, false);
			if (!isCut) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The switch below has no default case, so an unmatched type code adds the
						// bitmap to the list but places it in no view and frees no slot.
						if (layouttype != -1) {
							Bitmap temp = BitmapFactory.decodeByteArray(result,
									0, result.length);
							result = null;
							if (layouttype == 7)
								MainApp.mainapp.gallery_bitmaps.add(temp);
							else
								MainApp.mainapp.bitmaps.add(temp);

							switch (layouttype) {
							case 5: // abstract layout
								if (Opnp_View_Layout_Abstruct.mViewAbstruct != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									Opnp_View_Layout_Abstruct.mViewAbstruct.abstructImage
											.setImageBitmap(temp);
									// close() runs before the slot is cleared, so isContinue() is
									// false for this object from then on.
									close();
									ImageThreadPool.imgThreadPool[poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);

								}
								break;
							case 0: // list layout
								if (Opnp_View_Layout_List.mViewList != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									int i = Opnp_View_Parser.imgStruct
											.getItemIndex(structIndex);
									// An item not made yet gets no image; its slot is freed all the
									// same, as in the gallery and grid cases.
									if (i < Opnp_View_Layout_List.mViewList.listItemArray.length
											&& Opnp_View_Layout_List.mViewList.listItemArray[i] != null)
										Opnp_View_Layout_List.mViewList.listItemArray[i]
												.setImage(temp);
									close();
									ImageThreadPool.imgThreadPool[poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							case 15: // download layout
								if (Opnp_View_Layout_DownLoadLayout.mViewDown != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									Opnp_View_Layout_DownLoadLayout.mViewDown.down
											.setImage(temp);
									close();
									ImageThreadPool.imgThreadPool[poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							case 7: // gallery layout
								if (Opnp_View_Layout_Gallery.mViewGallery != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									if (Opnp_View_Layout_Gallery.mViewGallery.galleryItemArray[Opnp_View_Parser.imgStruct
											.getItemIndex(structIndex)] != null)
										Opnp_View_Layout_Gallery.mViewGallery.galleryItemArray[Opnp_View_Parser.imgStruct
												.getItemIndex(structIndex)]
												.setBackImage(temp);
									close();
									ImageThreadPool.imgThreadPool[poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							case 14: // image grid layout
								if (Opnp_View_Layout_GridImageLayout.mViewGridImage != null
										&& isContinue()
										&& !Explainer.isConnectNewPage) {
									if (Opnp_View_Layout_GridImageLayout.mViewGridImage.imageGridItemArray[Opnp_View_Parser.imgStruct
											.getItemIndex(structIndex)] != null)
										Opnp_View_Layout_GridImageLayout.mViewGridImage.imageGridItemArray[Opnp_View_Parser.imgStruct
												.getItemIndex(structIndex)]
												.setImage(temp);
									close();
									ImageThreadPool.imgThreadPool[poolIndex] = null;
									ImageThreadPool
											.startDownLoadImage(mContext);
								}
								break;
							}
						} else {
							close();
							ImageThreadPool.imgThreadPool[poolIndex] = null;
						}
					}
				});
			}
		}
	}

	@Override
	public void onGetContentType(String contentType) {
	}

	@Override
	public void onGetUrl(String url, int inf) {
		// The URL reported here is the key used when the downloaded bytes are written to the
		// cache.
		curUrl = url;
	}

	@Override
	public void onSetSize(int size) {
	}

}
