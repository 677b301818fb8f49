/*
 * Describes one sharing configuration menu row: display text, a reference to a
 * CloudSourceSharingSetting, a permission mask index, and show-check and enable flags.
 */
package com.mitato.cloud.object;

public class CloudSourceSharingConfigMenu
{
	public String		m_szItemText;
	public CloudSourceSharingSetting		m_SharingSetting;
	/**
	 * The index is only stored; nothing here reads or changes any bit of the setting's mask.
	 */
	public int			m_nPermissionMaskIndex;
	public boolean		m_bShowChecked;
	public boolean		m_bEnable;

	public CloudSourceSharingConfigMenu(
			String szItemText,
			CloudSourceSharingSetting SharingSetting,
			int nPermissionMaskIndex,
			boolean bShowChecked,
			boolean bEnable
	)
	{
		this.m_szItemText = szItemText;
		this.m_SharingSetting = SharingSetting;
		this.m_nPermissionMaskIndex = nPermissionMaskIndex;
		this.m_bShowChecked = bShowChecked;
		this.m_bEnable = bEnable;
	}		
}
