/*
 * Holds mutable process-wide settings as static fields: a dialog theme value, a recognition
 * language tag with its index, a property code with its index, and four sound and display flags.
 * Each setter takes an index and writes both the index and its paired value, so the pair stays in
 * step when changed through the setter. An index outside the known cases resets the pair to its
 * index-0 values.
 */
package com.evnovex.liangtongbao.config;

public class Config
{
	
	
	public static int DIALOG_THEME = 0x01000001;

	/**
	 * 定义当前识别插件语言
	 */
	public static String CURRENT_LANGUAGE = "cmn-Hans-CN";
	/**
	 * Only setCurrentLanguageIndex writes this; assigning CURRENT_LANGUAGE directly leaves the
	 * index unchanged.
	 */
	private static int CURRENT_LANGUAGE_INDEX = 0;
	/**
	 * The starting value 20000 equals what setCurrentPropIndex(0) assigns, so the initial state
	 * matches index 0.
	 */
	public static int CURRENT_PROP = 20000;
	private static int CURRENT_PROP_INDEX = 0;

	public static boolean PLAY_START_SOUND = true;
	public static boolean PLAY_END_SOUND = true;
	public static boolean DIALOG_TIPS_SOUND = true;
	public static boolean SHOW_VOL = true;

	



	 
	 public static String getCurrentLanguage()
	 {
		return CURRENT_LANGUAGE;
	 }


	 public static int getCurrentLanguageIndex()
	 {
	 	return CURRENT_LANGUAGE_INDEX;
	 }



	 /**
	  * Indexes 0, 1 and 2 select three language tags; any other index, such as -1 or 3, falls to
	  * default and gives index 0 with the index-0 tag, so the stored index is always 0 to 2 after
	  * this call.
	  */
	 public static void setCurrentLanguageIndex(int index)
	 {
		switch (index) {
		case 0:
			CURRENT_LANGUAGE_INDEX = index;
			CURRENT_LANGUAGE = "cmn-Hans-CN";
			break;
		case 1:
			CURRENT_LANGUAGE_INDEX = index;
			CURRENT_LANGUAGE = "yue-Hans-CN";
			break;
		case 2:
			CURRENT_LANGUAGE_INDEX = index;
			CURRENT_LANGUAGE = "en-GB";
			break;
		default:
			CURRENT_LANGUAGE_INDEX = 0;
			CURRENT_LANGUAGE = "cmn-Hans-CN";
			break;
		}
	 }



	 public static int getCurrentPropIndex()
	 {
	 	return CURRENT_PROP_INDEX;
	 }



	 /**
	  * Indexes 0 to 9 each pick one code, and the codes are not in index order (index 1 gives
	  * 10005, index 3 gives 10001), so read the case rather than compute. Any other index, such as
	  * 10, resets to index 0 and 20000.
	  */
	 public static void setCurrentPropIndex(int index)
	 {


	 	switch (index) {
	 	case 0:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 20000;
	 		break;
	 	case 1:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10005;
	 		break;
	 	case 2:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10060;
	 		break;
	 	case 3:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10001;
	 		break;
	 	case 4:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10002;
	 		break;
	 	case 5:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10003;
	 		break;
	 	case 6:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10004;
	 		break;
	 	case 7:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10007;
	 		break;
	 	case 8:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10006;
	 		break;
	 	case 9:
	 		CURRENT_PROP_INDEX = index;
	 		CURRENT_PROP = 10008;
	 		break;
	 	default:
	 		CURRENT_PROP_INDEX = 0;
	 		CURRENT_PROP = 20000;
	 		break;		
	 	}
	 }

	

	
	}
