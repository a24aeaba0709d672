/*
 * Vertical list of ListItem rows backed by a ListAdapter over an ArrayList it receives by
 * reference. addItem builds a row whose layout is chosen by itemStyle. It fills the row's image
 * from a cached file under MainApp.BUFFER_URL_PATH when one exists for the image URL, and
 * otherwise from a bitmap the parsed item already holds. It then styles the texts, appends the row
 * and invalidates the adapter.
 */
package com.torbedor.iReader.online.ctrllor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torbedor.iReader.online.activity.Explainer;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_ListItem;
import com.torbedor.iReader.online.tools.Tool;
import com.torbedor.iReader.online.view.Opnp_View_Parser;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class List extends ListView{
	private ListAdapter adapter;
	private ArrayList<ListItem> lstItems;
	public List(Context context) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setCacheColorHint(0);
        lstItems = new ArrayList<ListItem>();
        adapter = new ListAdapter(lstItems);
        setAdapter(adapter);
	}
	/**
	 * The same itemStyle goes to the ListItem constructor, so the inflated layout has the views
	 * the matching case uses. An unknown style still returns and appends a row, with no text or
	 * image set.
	 */
	public ListItem addItem(Opnp_Layout_ListItem item,int itemStyle) {
		ListItem listitem = new ListItem(this.getContext(),itemStyle);
      switch (itemStyle) {
		// two texts and an image
		case Opnp_AbsLayout.TYPE_LIST_TWO_TEXT:
			// A null item still gets a row appended, with nothing filled in.
			if(item==null){
				break;
			}
			 String _url = item.getImage().getImageSrc();
		     if (_url!=null)
		      	    {
       	            // The cache file name comes from passing the URL through Explainer.editUrl and
       	            // then Tool.urlToNum, joined to MainApp.BUFFER_URL_PATH.
       	            String saveName = Tool.urlToNum(Explainer.editUrl(_url));
       	            File file = new File(MainApp.BUFFER_URL_PATH+saveName);
       	            if(file.exists()){
       	            	byte[] data = Explainer.getSDCardFileByteArray(file);
                		// The cached bytes are decoded at full size; BitmapFactory returns null
                		// when they cannot be decoded, and that null is what the row receives.
                		Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
       	                listitem.setImage(temp);
       	                data = null;    			
       	            }else{
       	            	if(item.getImage().getBitMap()!=null)
       	            	listitem.setImage(item.getImage().getBitMap());
       	            }
       	    }	  
		String text1 = item.getText1().getTextStr().trim();
		int text1_color = item.getText1().getTextColor();
		int text1_size = item.getText1().getTextSize();
		// The parser's STYLE_BOLD maps to Typeface.BOLD; any other value gives Typeface.NORMAL.
		int text1_style = item.getText1().getStyle()==Opnp_AbsLayout.STYLE_BOLD?Typeface.BOLD:Typeface.NORMAL;
		
		String text2 = item.getText2().getTextStr().trim();
		int text2_color = item.getText2().getTextColor();
		int text2_size = item.getText2().getTextSize();
		int text2_style = item.getText2().getStyle()==Opnp_AbsLayout.STYLE_BOLD?Typeface.BOLD:Typeface.NORMAL;
		
		// Raw colour values from the item go through Opnp_View_Parser.getColor before they are
		// applied.
		listitem.setText1(text1, Opnp_View_Parser.getColor(text1_color), text1_size, text1_style);
		listitem.setText2(text2, Opnp_View_Parser.getColor(text2_color), text2_size, text2_style);
		
		listitem.setText1Padding(item.getText1().getPaddingLeft(), item.getText1().getPaddingTop(), item.getText1().getPaddingRight(), item.getText1().getPaddingBottom());
		listitem.setText2Padding(item.getText2().getPaddingLeft(), item.getText2().getPaddingTop(), item.getText2().getPaddingRight(), item.getText2().getPaddingBottom());
		listitem.setImagePadding(item.getImage().getPaddingLeft(), item.getImage().getPaddingTop(), item.getImage().getPaddingRight(), item.getImage().getPaddingBottom());
		break;
		// one text and an image
		case Opnp_AbsLayout.TYPE_LIST_ONE_TEXT:
		{
    	            // Same cache-file-then-bitmap lookup as the two-text case.
    	            String _imgUrl = item.getImage().getImageSrc();
    	            if (_imgUrl!=null)
    	    	    {
		             String saveName = Tool.urlToNum(Explainer.editUrl(_imgUrl));
		             File file = new File(MainApp.BUFFER_URL_PATH+saveName);
       	            if(file.exists()){
       	            	byte[] data = Explainer.getSDCardFileByteArray(file);
                		Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
       	                listitem.setImage(temp);
       	                data = null;    			
       	            }else{
       	            	if(item.getImage().getBitMap()!=null)
       	            	listitem.setImage(item.getImage().getBitMap());
       	            }
    	    	    }
    	            
			String _text1 = item.getText1().getTextStr().trim();
			int _text1_color = item.getText1().getTextColor();
			int _text1_size = item.getText1().getTextSize();
			int _text1_style = item.getText1().getStyle()==Opnp_AbsLayout.STYLE_BOLD?Typeface.BOLD:Typeface.NORMAL;
			
			listitem.setText1(_text1, Opnp_View_Parser.getColor(_text1_color), _text1_size, _text1_style);
			listitem.setText1Padding(item.getText1().getPaddingLeft(), item.getText1().getPaddingTop(), item.getText1().getPaddingRight(), item.getText1().getPaddingBottom());
			listitem.setImagePadding(item.getImage().getPaddingLeft(), item.getImage().getPaddingTop(), item.getImage().getPaddingRight(), item.getImage().getPaddingBottom());
		}
			break;
		// text only
		case Opnp_AbsLayout.TYPE_LIST_ONLY_TEXT:
		{
			// Text-only rows have no ImageView, so no image or image padding is set here.
			String textStr = item.getText1().getTextStr().trim();
			int textColor = item.getText1().getTextColor();
			int textSize = item.getText1().getTextSize();
			int textStyle = item.getText1().getStyle()==Opnp_AbsLayout.STYLE_BOLD?Typeface.BOLD:Typeface.NORMAL;
			listitem.setText1(textStr, Opnp_View_Parser.getColor(textColor), textSize, textStyle);
			listitem.setText1Padding(item.getText1().getPaddingLeft(), item.getText1().getPaddingTop(), item.getText1().getPaddingRight(), item.getText1().getPaddingBottom());
		}
		break;
		default:
			break;
		}
	      
		lstItems.add(listitem);
        // Invalidating the adapter makes the list redraw with the appended row.
        adapter.notifyDataSetInvalidated();
        return listitem;
	}
}
