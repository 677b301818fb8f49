/*
 * Wraps a single operation-mode integer, stored unchanged from the constructor.
 */
package com.mitato.cloud.object;

public class CloudSourceIRLightInformation
{
	public int				m_nOperationMode;

	public CloudSourceIRLightInformation(int nOperationMode)
	{
		this.m_nOperationMode = nOperationMode;
	}
}
