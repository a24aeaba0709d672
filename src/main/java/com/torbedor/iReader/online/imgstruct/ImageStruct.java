/*
 * Keeps an ordered list of images to load for a page, each entry giving a URL, a layout index, a
 * layout type code and an item index within that layout; callers read entries back by position in
 * the list.
 */
package com.torbedor.iReader.online.imgstruct;

import java.util.List;
import java.util.Vector;

public class ImageStruct {
	/**
	 * Vector is a synchronized list, and the position of an entry here is the struct index other
	 * code uses to refer to that image.
	 */
	public List<NetImageStruct> img_list=new Vector<NetImageStruct>();
    public ImageStruct(){};
    public void add(String url,int layoutIndex,int layoutType,int itemIndex)
    {
    	NetImageStruct nis=new NetImageStruct();
    	nis.setItemIndex(itemIndex);
    	nis.setLayoutIndex(layoutIndex);
    	nis.setUrl(url);
    	nis.setLayoutType(layoutType);
    	img_list.add(nis);
    }
    /**
     * Any failure to read the entry, such as an index past the end, is caught and gives null
     * instead of an exception.
     */
    public String getUrl(int index)
    {
    	String s=null;
    	try{
    	   s=img_list.get(index).getUrl();
    	}catch(Exception e){}
    	return s;
    }
    public int getLayoutIndex(int index)
    {
    	return img_list.get(index).getLayoutIndex();
    }
    /**
     * An index at or past the size gives -1, the same value other code uses for an unknown layout.
     */
    public int getLayoutType(int index)
    {
    	if(index>=img_list.size())return -1;
    	return img_list.get(index).getLayoutType();
    }
    public int getItemIndex(int index)
    {
    	return img_list.get(index).getItemIndex();
    }
    public void clear()
    {
    	img_list.clear();
    }
    public int length()
    {
    	return img_list.size();
    }
}
