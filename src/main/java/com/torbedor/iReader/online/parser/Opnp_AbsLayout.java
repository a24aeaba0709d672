/*
 * Shared base for the parsed layout nodes. It defines int codes for a node's kind (the LAYOUT_*
 * values) and for backgrounds, width, alignment, text style, action type, list styles and
 * list-item parts. It also keeps one type field that every subclass reads and writes through
 * setType and getType. The code groups sit in separate numeric ranges that don't overlap, so one
 * int can be compared with constants from any group without a false match. The LAYOUT_* codes run
 * without gaps from 0x0000 to 0x000f.
 */
package com.torbedor.iReader.online.parser;

/**
 * layout抽象布局
 */
public class Opnp_AbsLayout {
	/**列表*/
	public final static int LAYOUT_LIST = 0x0000;
	/**展开列表*/
	public final static int LAYOUT_EXP_LIST = 0x0001;
	/**文本*/
	public final static int LAYOUT_TEXT = 0x0002;
	/**图像*/
	public final static int LAYOUT_IMAGE = 0x0003;
	/**可输入框*/
	public final static int LAYOUT_INPUT = 0x0004;
	/**目录*/
	public final static int LAYOUT_ABSTRUCT = 0x0005;
	/**列表/表格(罗列数据)*/
	public final static int LAYOUT_TABLETEXT = 0x0006;
	/**画廊*/
	public final static int LAYOUT_GALLERY = 0x0007;
	/**链接*/
	public final static int LAYOUT_ATAG = 0x0008;
	/**中部的主要展示部分*/
	public final static int LAYOUT_LAYOUT = 0x0009;
	/**标题栏*/
	public final static int LAYOUT_TITLEBAR = 0x000a;
	/**列表项*/
	public final static int LAYOUT_LISTITEM = 0x000b;
	/**标签按钮*/
	public final static int LAYOUT_TABBUTTON = 0x000c;
	/**前一页/后一页*/
	public final static int LAYOUT_PRENEXTPAGE = 0x000d;
	/**图片列表*/
	public final static int LAYOUT_GRIDIMAGELAYOUT = 0x000e;
	/**下载列表*/
	public final static int LAYOUT_DOWNLOADLAYOUT = 0x000f;
	
	
	/**标题条背景*/
	public final static int BACKGROUND = -0x0064;
	/**标题条无背景*/
	public final static int BACKGROUND_NULL = -0x0068;

	
	/**最大宽度*/
	public final static int WIDTH_MAX = -0x07d0;
	
	/** 左对齐*/
	public final static int ALIGN_LEFT = 0x04b0;
	/** 右对齐*/
	public final static int ALIGN_RIGHT = 0x04b1;
	/** 上对齐*/
	public final static int ALIGN_TOP = 0x04b2;
	/** 下对齐*/
	public final static int ALIGN_BOTTOM = 0x04b3;
	/** 左上对齐*/
	public final static int ALIGN_TOP_LEFT = 0x04b4;
	/** 右上对齐*/
	public final static int ALIGN_TOP_RIGHT = 0x04b5;
	/** 左下对齐*/
	public final static int ALIGN_BOTTOM_LEFT = 0x04b6;
	/** 中下对齐*/
	public final static int ALIGN_BOTTOM_CENTER = 0x04b7;
	/** 右下对齐*/
	public final static int ALIGN_BOTTOM_RIGHT = 0x04b8;
	/** 中间对齐*/
	public final static int ALIGN_CENTER = 0x04b9;
	
	/**普通样式*/
	public final static int STYLE_NORMAL = 0x044c;
	/**粗体样式*/
	public final static int STYLE_BOLD = 0x044d;
	
	/**提交*/
	public final static int ACTION_TYPE_SUBMIT = 0x03e8;
	/**下载*/
	public final static int ACTION_TYPE_DOWNLOAD = 0x03e9;
	/**搜索*/
	public final static int ACTION_TYPE_SEARCH = 0x03ea;
	/**返回*/
	public final static int ACTION_TYPE_BACK = 0x03eb;
	/**书架*/
	public final static int ACTION_TYPE_BOOKCASE = 0x03ec;
	/**空*/
	public final static int ACTION_TYPE_NULL = 0x03ed;
	
	/**两行一文件*/
	public final static int TYPE_LIST_TWO_TEXT = 0x0514;
	/**一行一文件*/
	public final static int TYPE_LIST_ONE_TEXT = 0x0515;
	/**仅文本*/
	public final static int TYPE_LIST_ONLY_TEXT = 0x0516;
	
	/**两行一文件*/
	public final static int LAYOUT_TYPE_LIST_TWO_TEXT = 0x0578;
	/**一行一文件*/
	public final static int LAYOUT_TYPE_LIST_ONE_TEXT = 0x0579;
	/**仅文本*/
	public final static int LAYOUT_TYPE_LIST_ONLY_TEXT = 0x057a;
	/** 无具体类型，只是该layout含有子layout*/
	public final static int LAYOUT_TYPE_TEXT = 0x057b;
	/**按钮*/
	public final static int LAYOUT_TYPE_BUTTON = 0x057c;
	/**画廊*/
	public final static int LAYOUT_TYPE_GALLERY = 0x057d;
	
	/**列表项布局*/
	public final static int LISTITEM_LAYOUT=0x05dc;
	/**列表项*/
	public final static int LISTITEM_ITEM=0x05dd;
	
	/**
	 * Kind code of this node. It stays 0 until setType is called, and 0 equals LAYOUT_LIST, so a
	 * node whose type was never set reads as a list.
	 */
	protected int type;
	
	/**
	 * No check is made, so any int is stored, including codes from the non-LAYOUT groups above.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * Returns the last value passed to setType, or 0 if setType was never called.
	 */
	public int getType(){
		return type;
	}
}
