/*
 * Holds one source's license terms in private fields behind read-only getters. The constructor
 * stores its ten arguments and derives m_nNextPayTime from the end time. No method changes a field
 * afterwards, so an instance keeps its construction values. The start time and the capacity
 * figures are stored but have no getter here.
 */
package com.mitato.cloud.object;

public class CloudSourceLicense
{
	private long	 m_nSourceCloudID = 0;
	private int		 m_nLicenseType = 0;
	private long	 m_nLicenseStartTime = 0;
	private long	 m_nLicenseEndTime = 0;
	/**
	 * The status is declared as -1 while the other fields are declared as 0, but the constructor
	 * assigns every field, so these declared values never show.
	 */
	private int		 m_nLicenseStatus = -1;
	private int		 m_nLicenseCapacityCount = 0;
	private long	 m_nLicenseCapacityCapacity = 0;
	private int		 m_nLicenseCapacityDay = 0;
	private int		 m_nSubscribeStatus = 0;
	private int		 m_nBuycase = 0;
	private long	 m_nNextPayTime = 0;

	public CloudSourceLicense(
			long SourceCloudID,
			int LicenseType,
			long LicenseStartTime,
			long LicenseEndTime,
			int LicenseStatus,
			int LicenseCapacityCount,
			long LicenseCapacityCapacity,
			int LicenseCapacityDay,
			int SubscribeStatus,
			int Buycase
	)
	{
		this.m_nSourceCloudID = SourceCloudID;
		this.m_nLicenseType = LicenseType;
		this.m_nLicenseStartTime = LicenseStartTime;
		this.m_nLicenseEndTime = LicenseEndTime;
		this.m_nLicenseStatus = LicenseStatus;
		this.m_nLicenseCapacityCount = LicenseCapacityCount;
		this.m_nLicenseCapacityCapacity = LicenseCapacityCapacity;
		this.m_nLicenseCapacityDay = LicenseCapacityDay;
		this.m_nSubscribeStatus = SubscribeStatus;
		this.m_nBuycase = Buycase;
		// next payment falls one day (86400 seconds) before the license ends
		this.m_nNextPayTime = m_nLicenseEndTime - 86400L;
	}

	
	public long GetSourceCloudID()
	{
		return this.m_nSourceCloudID;
	}
	
	public int GetStatus()
	{
		return m_nLicenseStatus;
	}
	
	public long GetEndDate()
	{
		return m_nLicenseEndTime;
	}
		
	public int GetType()
	{
		return m_nLicenseType;
	}
		
	public int GetSubscribeStatus()
	{
		return this.m_nSubscribeStatus;
	}
		
	public int GetBuycase()
	{
		return this.m_nBuycase;
	}
	
	/**
	 * Returns the value fixed at construction. An end time of 1000000 gives 913600, and an end
	 * time of 0 gives -86400.
	 */
	public long GetNextPay()
	{
		return m_nNextPayTime;
	}
}
