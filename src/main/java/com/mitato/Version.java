/*
 * Holds app-wide build settings: four version number parts, a build date string, feature switches
 * and the hardware decoder choice. All are public static fields without final, so any code can
 * change them at run time.
 */
package com.mitato;

public class Version 
{
	/**
	 * 版本號 - 01
	 */
	public static int VERSION_01 = 2;
	/**
	 * 版本號 - 02
	 */
	public static int VERSION_02 = 2;
	/**
	 * 版本號 - 03 
	 */
	public static int VERSION_03 = 0;
	/**
	 * 版本號 - 04
	 */
	public static int VERSION_04 = 7;
	/**
	 * 開發日期
	 */	
	public static String BUILD_DATE = "71508041400";
	
	/**
	* Beta 版
	*/
	public static boolean APP_BETA_RELEASE = false;

   /**
	* IO閘道 支援閘
	*/
	public static boolean APP_IO_GATEWAY_FUNCTION = false;

	
	/**
	*  Zigbee 支援閘
	*/
	public static boolean APP_ZIGBEE_FUNCTION = false;
		
	/**
	* 展覽用
	*/
	public static boolean APP_DEMO_FUNCTION = true;	
		
	/**
	 * 解碼核心
	 */
	public enum HW_DECODER_TYPE 
	{
		/**
		 * SYSTEM_HW_DECODER_TYPE starts with this constant.
		 */
		HW_DECODER_COMPRO    ,
		HW_DECODER_MSTAR
	};
	
	/**
	 * 硬體解碼類型
	 */
	public static HW_DECODER_TYPE SYSTEM_HW_DECODER_TYPE = HW_DECODER_TYPE.HW_DECODER_COMPRO;
}
