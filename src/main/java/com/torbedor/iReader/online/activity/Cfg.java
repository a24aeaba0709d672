/*
 * Holds the app's shared constants and static settings: preference file and key names, the labels
 * for menus and settings lists, option arrays, and folders under external storage. The non-final
 * static fields are mutable state shared by every class that reads them. The final path fields are
 * built once, from the external storage directory, when the class is first loaded.
 */
package com.torbedor.iReader.online.activity;

import android.os.Environment;

/**
 * config
 *
 */
public class Cfg {
    public static final String VERSION = "1.1.0.0";
    public static final String  CHECKSOFTWAREUPDATE="http://mobi.example:15000/MTK/";    //软件更新信息
    public static final String SETFILENAME = "plamblamsettings";  //Preferences文件名
    public static final String TEXTSIZENEME = "textsize";    //文字大小Preferences键
    /**
     * This is an index into textSize, so the default 0 selects "20".
     */
    public static int textSizeSelectIndex = 0;        //文字大小默认索引
    public static final String TURNMODENAME = "trunmode";   //翻页效果Preferences键
    /**
     * This is an index into turnOptions, so the default 0 selects its first entry.
     */
    public static int turnOptionsSelectIndex = 0;     //翻页效果默认索引
    public static final String ENCODE = "UTF-8";
    public static String p="7";
    public static int pc=20;
    public static String p1="";
    public static int p2=105247;
    public static int p3=5201;
    public static String aboutVersion="5.2.00";//关于页面的版本号
    public static String aboutCompanyName="示例企业";//关于页面的公司名
    public static int p4=501603;
    public static int p5=14;
    public static String p6="";
    public static String p7="";
    public static String p8="";
    public static int p10=20;
    public static  int p11=0;
    public static  int p15=0;
    public static  int p9;
    public static  String p16="";
    public static String p17="newspaper";
    public static String p19="palmenews_android_1.0.1";
    public static String key="1T1";
    public static final String FEEDBACK = "http://mobi.example:15000/MTK/";
    public static final String NO_NEED_UPDATE="OK";
    public static final String ENCODING = "UTF-8";
    public static final String[] setListText = {"翻页效果", "屏幕亮度", "关闭屏幕时间", "可用空间", "清除缓存"};    //设置列表的文字
    public static final String[] optionsMenuText = {"软件设置", "反馈", "更新", "关于", "退出软件"};  //选项菜单文字
    public static final String[] optionsMenuTextRead = {"软件设置", "退出阅读"};  //开始阅读选项菜单
    public static final String[] netOptionsMenuText = {"我的报纸", "退出软件"};
    public static final String[] contextMenuText = {"报纸详情", "删除", "全部删除"};      //长按报纸列表菜单文字
    /**
     * The storage root is read once, when the class loads, so these paths do not change
     * afterwards.
     */
    public static final String ICON_PATH = Environment.getExternalStorageDirectory().getPath()+"/newpaper/icon";
    public static final String TEMP = Environment.getExternalStorageDirectory().getPath()+"/newpapertemp";
    /**
     * Both log files share TEMP's prefix, so they sit inside that directory.
     */
    public static final String LOGPATH = Environment.getExternalStorageDirectory().getPath()+"/newpapertemp/magalog.log";
    public static final String LOGTEMPPATH = Environment.getExternalStorageDirectory().getPath()+"/newpapertemp/temp.lt";
    public static int turnEffect = 0;   //翻页效果
    public static final String[] turnOptions = {"渐隐", "滑动", "仿真"};  //翻页效果
    /**
     * This array runs parallel to lockScreenTimeArrayMinutes: index 3 gives 10 here and "10分钟"
     * there, so both must keep the same six entries in the same order.
     */
    public static final int[] lockScreenTimeArray = {1, 2, 5, 10, 30, 60}; //关闭屏幕时间（分钟）
    public static final String[] lockScreenTimeArrayMinutes = {"1分钟", "2分钟", "5分钟", "10分钟", "30分钟", "60分钟"};  //关闭屏幕时间（分钟）
    /**
     * The sizes are held as strings, so numeric use needs parsing.
     */
    public static final String[] textSize = {"20", "30", "40"};
    public static final int MENU_DOWNMANAGE_ID = 1;

    /**
     * The trailing slash lets maggCacheDir append "cache/" directly, which gives the path ending
     * "/newpaper/cache/".
     */
    public static final String maggDir = Environment.getExternalStorageDirectory().getPath() +"/newpaper/";  //软件根目录
    public static final String maggCacheDir =maggDir+"cache/";   //缓存目录
}
