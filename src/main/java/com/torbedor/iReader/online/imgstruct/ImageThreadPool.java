/*
 * Runs at most three image loads at a time for the current page's image list. reInit must run
 * after the list is built, because it sizes the started flags to the list. startDownLoadImage
 * fills free slots, and each ImageThread frees its slot and calls it again when it finishes.
 */
package com.torbedor.iReader.online.imgstruct;

import android.content.Context;

import com.torbedor.iReader.online.activity.Explainer;
import com.torbedor.iReader.online.view.Opnp_View_Parser;

public class ImageThreadPool {
    public static ImageThread[] imgThreadPool;
	public static boolean[]isConnecting;
	public static void reInit()
	{
		isConnecting=null;
		imgThreadPool=null;
		isConnecting=new boolean[Opnp_View_Parser.imgStruct.length()];
		for(int i=0;i<isConnecting.length;i++)
		{
			isConnecting[i]=false;
		}
		// The pool holds three slots.
		imgThreadPool=new ImageThread[3];
	}
	public static void startDownLoadImage(Context context)
	{
		if(Explainer.isConnectNewPage)
		{
			return;
		}
		boolean isDownOver=true;
		int i;
		// If every entry is already marked started, there is nothing left to do.
		for(i=0;i<isConnecting.length;i++)
		{
			if(isConnecting[i]==false)
			{
				isDownOver=false;
				break;
			}
		}
		if(isDownOver)
		{
			return;
		}
		   // fill each free pool slot with the next image not yet started
		   for(i=0;i<imgThreadPool.length;i++)
			{
				if(imgThreadPool[i]==null)
				{
					// Each free slot takes the lowest-indexed image that has not been started and
					// has a URL; for example, with five images and an empty pool, slots 0, 1 and 2
					// get images 0, 1 and 2.
					for(int j=0;j<isConnecting.length;j++)
					{
						if(isConnecting[j]==false
								&&j<Opnp_View_Parser.imgStruct.length()
								&&Opnp_View_Parser.imgStruct.getUrl(j)!=null
								&&!Explainer.isConnectNewPage)
						{
							isConnecting[j]=true;
							imgThreadPool[i]=new ImageThread(j,i,Explainer.editUrl(Opnp_View_Parser.imgStruct.getUrl(j)),context);
							break;
						}
					}
				}
			}
	}
    /**
     * Stops each live loader, but the slots keep their objects until something sets them to null.
     */
    public static void close()
    {
         for(int i=0;imgThreadPool!=null&&i<imgThreadPool.length;i++)
          {
        	 if(imgThreadPool[i]!=null)
        	 {
        		 imgThreadPool[i].isCut=false;
        		 imgThreadPool[i].layouttype=-1;
        		 imgThreadPool[i].structIndex=-1;
        		 imgThreadPool[i].close();
        	 }
         }
    }
}
