/*
 * Describes one settings menu row: main text, sub text, a checked state and a flag for whether the
 * check mark is shown, all stored as given.
 */
package com.mitato.cloud.object;

public class CloudSourceSettingMenu
{
	public String	m_szItemText;
	public String	m_szItemSubText;
	public boolean	m_bItemChecked;
	public boolean	m_bShowChecked;

	public CloudSourceSettingMenu(
			String szItemText,
			String szItemSubText,
			boolean bItemChecked,
			boolean bShowChecked
	)
	{
		this.m_szItemText = szItemText;
		this.m_szItemSubText = szItemSubText;
		this.m_bItemChecked = bItemChecked;
		this.m_bShowChecked = bShowChecked;
	}		
}
