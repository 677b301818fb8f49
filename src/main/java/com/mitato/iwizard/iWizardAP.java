/*
 * Plain holder for one access point entry: index, SSID, channel, security and key, plus in-use,
 * selected and customized flags, all with defaults.
 */
package com.mitato.iwizard;

public class iWizardAP {
    public int m_nIndex = -1;
    public String m_szSSID = "";
    public int m_nSingleLevel = 0;
    public int m_nChannel = 0;
    public int m_nSecurity = 0;
    public boolean m_bInUse = false;
    public boolean m_bSelected = false;
    public boolean m_bCustomized = false;
    public String m_szKey = "";
}
