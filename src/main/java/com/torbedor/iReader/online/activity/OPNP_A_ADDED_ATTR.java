/*
 * Reads download and SMS attributes from the first element of type 8 in a parsed layout array,
 * casting it to Opnp_Layout_A; later elements of that type are ignored. The getters then tell
 * whether the page offers a download or an SMS and split the SMS fields into parts.
 */
package com.torbedor.iReader.online.activity;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_A;
import com.torbedor.iReader.online.tools.Tool;

public class OPNP_A_ADDED_ATTR 
{
	String filename;
	String smscontent;
	int is_open_wap;//是否彈出彈窗.0,不彈出.>0彈出
	int filesize;
	String fileid;
	String smsaddr;//short msg's address to send message
	public OPNP_A_ADDED_ATTR(Opnp_AbsLayout[] netData)
	{
		init(netData);
	}
	private void init( Opnp_AbsLayout[] netData )
	{
		filesize = 0;
		filename = null;
		smscontent = null;
		smsaddr = null;
		fileid = null;
		is_open_wap = 0;
	    // When no element has type 8 every field keeps its null or zero default, and a size that
	    // does not parse leaves filesize at 0.
	    for ( int i=0;i<netData.length;i++)
	    {
	    	if ( netData[i].getType()!=8)
	    	{
	    		continue;
	    	}
    		filename = ((Opnp_Layout_A) netData[i]).getFileName();
    		
    		String temp = ((Opnp_Layout_A) netData[i]).getFileSize();
    		if ( temp!=null)
    		{
    			try
    			{
    				filesize = Integer.parseInt( temp );	    					
    			}
    			catch(Exception e)
    			{
    				filesize = 0;
    			}
    		}
    		
    		smscontent = ((Opnp_Layout_A) netData[i]).getSmsContent();
    		smsaddr = ((Opnp_Layout_A) netData[i]).getSmsAddr();
    		fileid = ((Opnp_Layout_A) netData[i]).getFileId();
    		break;
    	}
	}
	/**
	 * Builds Tool.urlToNum of the stored name plus everything from its first dot, so "a.b.txt"
	 * keeps ".b.txt"; isDownLoadPage relies on the null result when no name was read.
	 */
	public String getFileName()
	{
		String s = null;
		if ( filename==null)
		{
			return null;
		}
		// The extension, from the first dot on; a name without a dot has none.
		String end = filename.indexOf(".") < 0 ? "" : filename.substring( filename.indexOf("."), filename.length() );
		s = Tool.urlToNum( filename ) + end;
		
		return s;
	}
	public String getFileShowName()
	{
		return filename;
	}
	public int getFileSize()
	{
		return filesize;
	}
	public boolean isDownLoadPage()
	{
		return ( getFileName()!=null );
	}
	public boolean isOpenWap()
	{
		return (is_open_wap!=0);
	}
	public boolean isSendSms()
	{
		return ( smsaddr!=null );
	}
	/**
	 * Both split methods test only smsaddr, return null when it is absent, and split on single
	 * spaces.
	 */
	public String[] getSmsAddr()
	{
		String[] result = null;
		if ( isSendSms() )
		{
			result = this.smsaddr.split(" ");
		}
		return result;
	}
	public String[] getSmsContent()
	{
		String[] result = null;
		if ( isSendSms() )
		{
			result = this.smscontent.split(" ");
		}
		return result;
	}
	public int getFileId()
	{
		return Integer.parseInt(this.fileid);
	}
}
