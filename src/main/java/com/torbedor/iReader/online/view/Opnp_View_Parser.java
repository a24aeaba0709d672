/*
 * Turns a parsed page of layout blocks into an Android view tree. parser(byte[]) lets the
 * superclass parse the data, then resets per-page state and fetches the block array. render()
 * walks that array in order and switches on each block's type code to build the matching view
 * wrapper. It appends each result to a vertical page layout, except the title bar, which gets its
 * own layout. Getters expose the built layouts and the flags, part-render value and pay data
 * gathered during render; the click callbacks here do nothing. parser must run before render,
 * since render returns at once while the block array is null.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torbedor.iReader.online.activity.MyLinearLayout;
import com.torbedor.iReader.online.imgstruct.ImageStruct;
import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_GridImageLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_A;
import com.torbedor.iReader.online.parser.Opnp_Layout_Abstruct;
import com.torbedor.iReader.online.parser.Opnp_Layout_DownLoadLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Exp_List;
import com.torbedor.iReader.online.parser.Opnp_Layout_Gallery;
import com.torbedor.iReader.online.parser.Opnp_Layout_Input;
import com.torbedor.iReader.online.parser.Opnp_Layout_List;
import com.torbedor.iReader.online.parser.Opnp_Layout_PreNextPage;
import com.torbedor.iReader.online.parser.Opnp_Layout_TabButton;
import com.torbedor.iReader.online.parser.Opnp_Layout_TableText;
import com.torbedor.iReader.online.parser.Opnp_Layout_Text;
import com.torbedor.iReader.online.parser.Opnp_Layout_TitleBar;
import com.torbedor.iReader.online.parser.Opnp_Parser;

public class Opnp_View_Parser extends Opnp_Parser{
	/**
	 * Shared by every instance: created on the first parse and cleared, not replaced, on each
	 * later one.
	 */
	public static ImageStruct imgStruct;
	public static int i;
	/**
	 * The image and layout counters below are set back to 0 by every parser() call.
	 */
	public int listImgIndex;
	public int galleryImgIndex;
	public int gridImageIndex;
	public int layoutIndex;

	/**
	 * Set by render on meeting a type 1 block; isListLayout is set on meeting a type 0 block. Both
	 * are reset to false on each parse.
	 */
	private boolean isListInLayout;
	private boolean isListLayout;
	
	/**
	 * Blocks of the current page, in the order they are rendered. Each entry's getType() must
	 * match the class it is cast to in render, because the casts sit outside the try blocks.
	 */
	public Opnp_AbsLayout[] layout;
	public LinearLayout lPage;
	public LinearLayout lTitle;
	/**
	 * Written only when the root background is "default" or starts with "#". Any other value
	 * leaves the colour from an earlier render, or 0 on a first render.
	 */
	private int backColor;
	public static boolean isStop;
	public Activity activity;
	public Context context;
	/**
	 * -1 after a parse. render overwrites it with the part-render value of each block that has
	 * one, so the last such block wins. Types 15 and 13 and unknown types never change it.
	 */
	private int partrender;
	/**
	 * Points at the most recently constructed instance, set in the constructor.
	 */
	public static Opnp_View_Parser sParser;
	
	/**
	 * Pay data, cleared on each parse and filled in by render from type 8 and type 2 blocks.
	 */
	private boolean isPayPage;
	private String payUrl;
	private String payMessage;
	
	public boolean isPop;
	
	public Opnp_View_Parser(Activity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
		sParser = this;
	}

	@Override
	public void parser(byte[] data)
	{
		// Must run first so that getLayout() below returns this page's blocks rather than the
		// previous page's.
		super.parser(data);
		listImgIndex = 0;
		galleryImgIndex = 0;
		gridImageIndex = 0;
		layoutIndex = 0;
		isStop = false;
		isListInLayout = false;
		layout = getLayout();
		isListLayout = false;
		
		partrender = -1;
		isPop = false;
		
		if (imgStruct == null) {
			imgStruct = new ImageStruct();
		} else {
			imgStruct.clear();
		}
		
		// Resets a static flag held by MyLinearLayout so it starts over for the new page.
		MyLinearLayout.onlyFlushOneTime = false; 
		
		isPayPage = false;
		payUrl = null;
		payMessage = null;
		
	}
	
	/**
	 * Drops the static references that the list, abstract, gallery, grid image and download view
	 * classes keep to their last built view. Each item array is emptied slot by slot before the
	 * array itself is dropped, and the gallery's click listener is detached first. This lets the
	 * previous page's views be garbage collected.
	 */
	public void clearLayout()
	{
		
		if(Opnp_View_Layout_List.mViewList!=null)
		{
			if(Opnp_View_Layout_List.mViewList.listItemArray!=null)
			{
				for(int i=0;i<Opnp_View_Layout_List.mViewList.listItemArray.length;i++)
				{
					Opnp_View_Layout_List.mViewList.listItemArray[i]=null;
				}
				Opnp_View_Layout_List.mViewList.listItemArray=null;
			}	
			Opnp_View_Layout_List.mViewList = null;
		}
		if (Opnp_View_Layout_Abstruct.mViewAbstruct != null)
		{
			if(Opnp_View_Layout_Abstruct.mViewAbstruct != null)
			{
				Opnp_View_Layout_Abstruct.mViewAbstruct=null;
			}
			Opnp_View_Layout_Abstruct.mViewAbstruct = null;
		}
		if (Opnp_View_Layout_Gallery.mViewGallery != null)
		{
			if(Opnp_View_Layout_Gallery.mViewGallery.mGallery !=null)
			{
				Opnp_View_Layout_Gallery.mViewGallery.mGallery.setOnItemClickListener(null);
			}
			if(Opnp_View_Layout_Gallery.mViewGallery.galleryItemArray!=null)
			{
				for(int i=0;i<Opnp_View_Layout_Gallery.mViewGallery.galleryItemArray.length;i++)
				{
					Opnp_View_Layout_Gallery.mViewGallery.galleryItemArray[i]=null;
				}
				Opnp_View_Layout_Gallery.mViewGallery.galleryItemArray=null;
			}
			Opnp_View_Layout_Gallery.mViewGallery = null;
		}
		if (Opnp_View_Layout_GridImageLayout.mViewGridImage != null)
		{
			if(Opnp_View_Layout_GridImageLayout.mViewGridImage.imageGridItemArray!=null)
			{
				for(int i=0;i<Opnp_View_Layout_GridImageLayout.mViewGridImage.imageGridItemArray.length;i++)
				{
					Opnp_View_Layout_GridImageLayout.mViewGridImage.imageGridItemArray[i]=null;
				}
				Opnp_View_Layout_GridImageLayout.mViewGridImage.imageGridItemArray=null;
			}
			Opnp_View_Layout_GridImageLayout.mViewGridImage = null;
		}
		
		if (Opnp_View_Layout_DownLoadLayout.mViewDown != null)
		{
			if (Opnp_View_Layout_DownLoadLayout.mViewDown.down != null) {
				Opnp_View_Layout_DownLoadLayout.mViewDown.down = null;
			}
			Opnp_View_Layout_DownLoadLayout.mViewDown = null;
		}
	}
	@Override
	public void render() {
				
		// Without a prior parser() call there are no blocks. In that case lPage and lTitle keep
		// whatever an earlier render left in them.
		if (layout == null)
			return;
		lPage = null;
		// Cleared so that getTitleLayout() returns null for a page with no type 10 block.
		lTitle = null;
		lPage = new LinearLayout(context);
		lPage.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lPage.setOrientation(LinearLayout.VERTICAL);
		// Compared case-insensitively with "default", which gives white. Otherwise the digits
		// after "#" are read as base 16 and made opaque. For example, "#336699" parses to
		// 0x336699, and getColor turns that into 0xFF336699.
		String background = getRootBackGround();
		if(background!=null)
		{
			if(background.toLowerCase().equals("default"))
			{
				backColor = Color.WHITE;
			}
			else if(background.toLowerCase().startsWith("#"))
			{
				backColor = getColor(Integer.parseInt(background.substring(1), 16));
			}
		}
		// Insertion position in lPage; only views actually placed in lPage advance it, so the
		// title bar, or a layout block that fails, does not.
		int addedCount=0;
		for (int i = 0; i < layout.length; i++) 
		{
			// Each type code selects one block class and its view wrapper. Codes with no case fall
			// to default and are skipped without any view.
			switch (layout[i].getType()) {
			case 5:
				{
					Opnp_Layout_Abstruct oabstruct = (Opnp_Layout_Abstruct) layout[i];
					partrender = oabstruct.getPartRender();
					Opnp_View_Layout_Abstruct abstruct = new Opnp_View_Layout_Abstruct(
							activity, context, oabstruct);
					try
					{
						lPage.addView(abstruct.render(i), addedCount++);
					}
					catch (Exception e){}
				}
				break;
				
			case 7:
				{
					Opnp_Layout_Gallery ogallery = (Opnp_Layout_Gallery) layout[i];
					partrender = ogallery.getPartRender();
					Opnp_View_Layout_Gallery gallery = new Opnp_View_Layout_Gallery(
							activity, context, ogallery);
					try
					{	
						lPage.addView(gallery.render(i), addedCount++);
					}
					catch (Exception e){}
				}
				break;
			case 14:
				{
					Opnp_GridImageLayout gridImageLayout = (Opnp_GridImageLayout) layout[i];
					partrender = gridImageLayout.getPartRender();
					Opnp_View_Layout_GridImageLayout vGridImage = new Opnp_View_Layout_GridImageLayout(
							activity, context, gridImageLayout);
					try
					{	
						lPage.addView(vGridImage.render(i), addedCount++);
					}
					catch (Exception e){}
				}
				break;
			case 4:
				{
					Opnp_Layout_Input oinput = (Opnp_Layout_Input) layout[i];
					partrender = oinput.getPartRender();
					Opnp_View_Layout_Input vInput = new Opnp_View_Layout_Input(
							activity, context, oinput);
					try
					{
						lPage.addView(vInput.render(), addedCount++);
					}
					catch (Exception e){}
				}
				break;
			case 15:
				{
					// This case and the type 13 case do not read a part-render value, so
					// partrender keeps the value from the previous block.
					Opnp_Layout_DownLoadLayout downLoadLayout = (Opnp_Layout_DownLoadLayout) layout[i];   
					Opnp_View_Layout_DownLoadLayout vDownLoad = new Opnp_View_Layout_DownLoadLayout(
							activity, context, downLoadLayout);
					try
					{	
						lPage.addView(vDownLoad.render(i), addedCount++);
					}
					catch (Exception e){}
				}
				break;
			case 13:
				{
					Opnp_Layout_PreNextPage oprenextpage = (Opnp_Layout_PreNextPage) layout[i];
					Opnp_View_Layout_PreNextPage prenextpage = new Opnp_View_Layout_PreNextPage(
							activity, context, oprenextpage);
					try
					{	
						lPage.addView(prenextpage.render(), addedCount++);
					}
					catch (Exception e)
					{}
					break;
				}
			case 12:
				{
					Opnp_Layout_TabButton otabButton = (Opnp_Layout_TabButton) layout[i];
					partrender = otabButton.getPartRender();
					Opnp_View_Layout_TabButton tabButton = new Opnp_View_Layout_TabButton(
							activity, context, otabButton);
					try
					{	
						lPage.addView(tabButton.render(), addedCount++);
					}
					catch (Exception e){}
					break;
				}
			case 6:
				{
					Opnp_Layout_TableText otableText = (Opnp_Layout_TableText) layout[i];
					partrender = otableText.getPartRender();
					Opnp_View_Layout_TableText tableText = new Opnp_View_Layout_TableText(
							activity, context, otableText);
					try
					{	
						lPage.addView(tableText.render(), addedCount++);
					}
					catch (Exception e){}
				}
				break;
			case 10:
				{
					// A new title layout is built for every type 10 block, replacing any earlier
					// one. It stays outside lPage and outside any try, so a failure here ends
					// render.
					lTitle = new LinearLayout(context);
					lTitle.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					lTitle.setOrientation(LinearLayout.VERTICAL);
					Opnp_Layout_TitleBar otitlebar = (Opnp_Layout_TitleBar) layout[i];
					partrender = otitlebar.getPartRender();
					Opnp_View_Layout_Titlebar titlebar = new Opnp_View_Layout_Titlebar(
							activity, context, otitlebar);
					lTitle.addView(titlebar.render());	
				}
				break;
			case 1:
				{	
					// Set before the view is built, so it stays true even if that block's render
					// fails.
					isListInLayout = true;
					Opnp_Layout_Exp_List oexpList = (Opnp_Layout_Exp_List) layout[i];
					partrender = oexpList.getPartRender();
					Opnp_View_Layout_ExpList expList = new Opnp_View_Layout_ExpList(activity,context,oexpList);
					try
					{	
						lPage.addView(expList.render(), addedCount++);
					}
					catch (Exception e){}
				}
				break;
			case 0:
				{
					isListLayout = true;
					Opnp_Layout_List olist = (Opnp_Layout_List) layout[i];
					partrender = olist.getPartRender();
					Opnp_View_Layout_List list = new Opnp_View_Layout_List(
							activity, context, olist);
					try
					{	
						lPage.addView(list.render(i), addedCount++);					
					}
					catch (Exception e){}
				}
				break;
			case 2:
				{
					Opnp_Layout_Text otext = (Opnp_Layout_Text) layout[i];
					partrender = otext.getPartRender();
					Opnp_View_Layout_Text text = new Opnp_View_Layout_Text(
							activity,context,otext);
					try
					{	
						lPage.addView(text.render(), addedCount++);
					}
					catch (Exception e){}
					// Read whether or not the add above succeeded. With several text blocks, the
					// last one's trimmed text becomes the pay message.
					payMessage = text.text.getTextStr().trim();
				}
				break;
			case 8:
				{
					// Any type 8 link block marks the page as a pay page. Its href becomes payUrl,
					// and a later type 8 block overwrites it.
					isPayPage = true;
					Opnp_View_Layout_A a = new Opnp_View_Layout_A(activity,
							context, (Opnp_Layout_A) layout[i]);
					try
					{	
						lPage.addView(a.render(), addedCount++);
					}
					catch (Exception e){}
					payUrl = a.text.getHref();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * ORs a full alpha byte onto the colour, so 0x00FF00 becomes 0xFF00FF00. Any alpha bits
	 * already present in the argument are only ever widened, never cleared.
	 */
	public static int getColor(int color)
	{
		return 0xff000000 | color;
	}
	
	public boolean isListInLayout()
	{
		return isListInLayout;
	}
	
	public boolean isListLayout()
	{
		 return isListLayout;
	 }
	
	/**
	 * Gives -1 when no rendered block supplied a part-render value since the last parse.
	 */
	public int getPartRender()
	{
		return partrender;
	}
	
	public int getBackColor()
	{
		return backColor;
	}
	
	/**
	 * Null until render meets a type 10 block; after that, the layout built for the last such
	 * block.
	 */
	public LinearLayout getTitleLayout()
	{
		return lTitle;
	}
	
	public LinearLayout getPageLayout()
	{
		return lPage;
	}
	
	public boolean getIsPop()
	{
		return isPop;
	}
	
	/**
	 * The click callbacks from here on have empty bodies, so a click reaches no action unless a
	 * subclass overrides them.
	 */
	public void onListClick(String url, int index, boolean pop)
	{
	}
	
	public void onExpListClick(String url,int groupIndex,int childIndex)
	{
	}
	
	public void onTextClick(String url, boolean isWap)
	{
	}
	
	public void onInputClick(String url, String str,int actionType) 
	{
	}
	
	public void onAbstructButtonClick(String url, String src,int actionType, String fileName,String author)
	{
	}
	
	public void onTableTextClick(String url, boolean isWap)
	{
	}
	public void onGalleryClick(String url, int index)
	{
	}
	
	public void onAClick(String url) {
		
	}
	
	public void onTitleBarLeftButtonClick(String url, int actionType){}
	
	public void onTitleBarRightButtonClick(String url, int actionType){}
	/**
	 * Returns false when not overridden.
	 */
	public boolean onTabButtonClick(String url,int prePos,int curPos) 
	{
		
		return false;
	}
	
	public void onPreNextPageClick(String url)
	{
	}
	
	public void onGridImageLayoutClick(String url, boolean pop)
	{
	}
	
	public void onDownLoadLayoutClick(String url)
	{
	}
	/**
	 * The pay getters reflect the last render and return false or null after a parse that has not
	 * yet been rendered.
	 */
	public boolean getIsPayPage()
	{
		return isPayPage;
	}
	public String getPayUrl()
	{
		return payUrl;
	}
	public String getPayMessage()
	{
		return payMessage;
	}
	
}
