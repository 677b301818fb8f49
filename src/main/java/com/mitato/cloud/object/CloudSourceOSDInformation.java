/*
 * Holds on-screen display settings as public fields: an enable flag, opacity, time format, font,
 * font size, font and background colours, position and a label. Each instance also has its own
 * list of three date-time pattern strings.
 */
package com.mitato.cloud.object;

public class CloudSourceOSDInformation
{
	/**
	 * The array is public, non-final and created for each instance, so changing one object's
	 * entries does not affect another; it holds three entries, at indexes 0 to 2.
	 */
	public String[] DATE_TIME_FORMAT = {"YYYY-MM-DD hh:mm:ss",
										"MM-DD-YYYY hh:mm:ss",
										"DD-MM-YYYY hh:mm:ss",}; 
			
	public boolean			m_bEnable;
	public int				m_nOpacity;
	public int				m_nTimeFormat;
	public int				m_nFont;
	
	public int				m_nFontSize;
	public int				m_nFontColor;
	public int				m_nBackgroundColor;
	public int				m_nPosition;
	public String			m_szLabel;

	public CloudSourceOSDInformation(
			boolean bEnable,
			int nOpacity,
			int nTimeFormat,
			int nFont,
			
			int nFontSize,
			int nFontColor,
			int nBackgroundColor,
			int nPosition,
			String sLabel
	)
	{
		this.m_bEnable = bEnable;
		this.m_nOpacity = nOpacity;
		this.m_nTimeFormat = nTimeFormat;
		this.m_nFont = nFont;
		
		this.m_nFontSize = nFontSize;
		this.m_nFontColor = nFontColor;
		this.m_nBackgroundColor = nBackgroundColor;
		this.m_nPosition = nPosition;
		this.m_szLabel = sLabel;
	}
}
