/*
 * Holds a single image entry, made up of its URL, the index and type code of its layout, and its
 * item index within that layout. ImageStruct fills it through the setters and reads it through the
 * getters.
 */
package com.torbedor.iReader.online.imgstruct;

public class NetImageStruct {
      private String url;
      private int layoutIndex,layoutType;
      private int itemIndex;
      public String getUrl() {
		return url;
	  }
	  public void setUrl(String url) {
		this.url = url;
	  }
	  public int getLayoutIndex() {
		return layoutIndex;
	  }
	  public void setLayoutIndex(int layoutIndex) {
		this.layoutIndex = layoutIndex;
	  }
	  public int getLayoutType() {
		 return layoutType;
	  }
	  public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	  }
	  public int getItemIndex() {
		return itemIndex;
	  }
	  public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	  }
}
