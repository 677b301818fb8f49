/*
 * Describes one cloud source's identity and capabilities as public fields: type, names and
 * firmware; channel and relay counts; support flags for playback, PTZ, lighting, privacy, sensors
 * and media; a private IP; video adjustment values; and a feature word. Every field is declared
 * with a default of 0, false or an empty string. The only constructor then overwrites each field
 * with its matching argument, so those defaults are always replaced during construction. No value
 * is checked or derived, and callers read and write the fields directly.
 */
package com.mitato.cloud.object;

public class CloudSourceInformation
{
    public int			m_nDeviceType = 0;
    /**
     * The strings default to empty, but the constructor assigns its arguments unchanged, so a null
     * argument leaves the field null rather than empty.
     */
    public String		m_szAlias = "";
    public String		m_szManufacturer = "";
    public String		m_szModel = "";
    public String		m_szFirmware = "";

    /**
     * Counts are stored without checks against zero or against each other; m_nCloudChannel is a
     * separate channel number, not a count.
     */
    public int			m_nChannelCount = 0;
    public int			m_nInputRelayCount = 0;
    public int			m_nOutputRelayCount = 0;
    public int			m_nCloudChannel = 0;

    /**
     * Each capability flag is set on its own. For example, m_bPanControlSupported can be true
     * while m_bTiltControlSupported is false.
     */
    public boolean		m_bChannelSetupSupported = false;
    public boolean		m_bRemtoePlaybackSupported = false;
    public boolean		m_bEventSearchSupported = false;
    public boolean		m_bRemoteTalkSupported = false;
    public boolean		m_bRelayControlSupported = false;
    public boolean		m_bPanControlSupported = false;
    public boolean		m_bTiltControlSupported = false;
    public boolean		m_bZoomControlSupported = false;

    /**
     * m_nPresetPointMaxCount is a short, so an int count must be cast before it is passed, and
     * large values wrap: an int of 40000 cast to short becomes -25536.
     */
    public int			m_nUserLevel = 0;
    public short		m_nPresetPointMaxCount = 0;
    /**
     * m_nCloudModelIndex is a long, unlike the int counts around it.
     */
    public long			m_nCloudModelIndex = 0;

    public boolean		m_bWhiteLEDSupported = false;
    public boolean		m_bIRLEDSupported = false;
    public boolean		m_bDynamicAdjustSupported = false;
    /**
     * Privacy support and the privacy-mode flag are stored independently; nothing here requires
     * support before the mode flag can be true.
     */
    public boolean		m_bPrivacyModeSupported = false;
    public boolean		m_bPrivacyMode = false;
    /**
     * m_nPoorWirelessDisconnect is an int among boolean flags, and its values are not defined
     * here.
     */
    public int			m_nPoorWirelessDisconnect = 0;
    public boolean		m_bEventVideoSupported = false;

    public boolean		m_bIOGatewaySupported = false;
    public boolean		m_bCameraFlipSupported = false;
    public boolean		m_bEventAVIRecordingSupported = false;
    public boolean      m_bZigbeeSupported = false;
    public boolean      m_bIRRemoteSupported = false;
    public boolean      m_bTemperatureSupported = false;

    public boolean		m_bOSDSupported = false;
    public boolean		m_bVideoSupported = false;
    public boolean		m_bAudioSupported = false;
    public boolean		m_bSDSupported = false;
    public boolean		m_bExtraButtonSupported = false;
    public boolean		m_bWirelessSupported = false;

    /**
     * The private IP is kept as plain text with no format check.
     */
    public String		m_szPrivateIP = "";

    /**
     * These fields are ints despite their Supported names, so each can hold more than on or off;
     * their encoding is not defined in this class.
     */
    public int			m_nVideoBrightnessSupported = 0;
    public int			m_nVideoSharpnessSupported = 0;
    public int			m_nVideoContrastSupported = 0;
    public int			m_nVideoSaturationSupported = 0;
    public int			m_nVideoAWBSupported = 0;
    public int			m_nVideoBLCSupported = 0;
    public int			m_nVideoExposureControlSupported = 0;
    public int			m_nLowLightBehaviorSupported = 0;
    public int			m_nGOPSupported = 0;
    /**
     * m_nCameraFeature is a long with no bits defined in this class.
     */
    public long			m_nCameraFeature = 0;


    /**
     * Argument order must match the field groups exactly. Many neighbouring parameters share a
     * type, so a swapped boolean or int still compiles and lands in the wrong field.
     */
    public CloudSourceInformation(
            int nDeviceType,
            String szAlias,
            String szManufacturer,
            String szModel,
            String szFirmware,

            int nChannelCount,
            int nInputRelayCount,
            int nOutputRelayCount,
            int nCloudChannel,

            boolean bChannelSetupSupported,
            boolean bRemtoePlaybackSupported,
            boolean bEventSearchSupported,
            boolean bRemoteTalkSupported,
            boolean bRelayControlSupported,
            boolean bPanControlSupported,
            boolean bTiltControlSupported,
            boolean bZoomControlSupported,

            int nUserLevel,
            short nPresetPointMaxCount,
            long nCloudModelIndex,

            boolean bWhiteLEDSupported,
            boolean bIRLEDSupported,
            boolean bDynamicAdjustSupported,
            boolean bPrivacyModeSupported,
            boolean bPrivacyMode,
            int nPoorWirelessDisconnect,
            boolean bEventVideoSupported,
            boolean bIOGatewaySupported,
            boolean bCameraFlipSupported,
            boolean bEventAVIRecordingSupported,
            boolean bZigbeeSupported,
            boolean bIRRemoteSupported,
            boolean bTemperatureSupported,

            boolean bOSDSupported,
            boolean bVideoSupported,
            boolean bAudioSupported,
            boolean bSDSupported,
            boolean bExtraButtonSupported,
            boolean bWirelessSupported,

            String szPrivateIP,

            int nVideoBrightnessSupported,
            int nVideoSharpnessSupported,
            int nVideoContrastSupported,
            int nVideoSaturationSupported,
            int nVideoAWBSupported,
            int nVideoBLCSupported,
            int nVideoExposureControlSupported,
            int nLowLightBehaviorSupported,
            int nGOPSupported,
            long nCameraFeature
    )
    {
        this.m_nDeviceType = nDeviceType;
        this.m_szAlias = szAlias;
        this.m_szManufacturer = szManufacturer;
        this.m_szModel = szModel;
        this.m_szFirmware = szFirmware;

        this.m_nChannelCount = nChannelCount;
        this.m_nInputRelayCount = nInputRelayCount;
        this.m_nOutputRelayCount = nOutputRelayCount;
        this.m_nCloudChannel = nCloudChannel;

        this.m_bChannelSetupSupported = bChannelSetupSupported;
        this.m_bRemtoePlaybackSupported = bRemtoePlaybackSupported;
        this.m_bEventSearchSupported = bEventSearchSupported;
        this.m_bRemoteTalkSupported = bRemoteTalkSupported;
        this.m_bRelayControlSupported = bRelayControlSupported;
        this.m_bPanControlSupported = bPanControlSupported;
        this.m_bTiltControlSupported = bTiltControlSupported;
        this.m_bZoomControlSupported = bZoomControlSupported;

        this.m_nUserLevel = nUserLevel;
        this.m_nPresetPointMaxCount = nPresetPointMaxCount;
        this.m_nCloudModelIndex = nCloudModelIndex;

        this.m_bWhiteLEDSupported = bWhiteLEDSupported;
        this.m_bIRLEDSupported = bIRLEDSupported;
        this.m_bDynamicAdjustSupported = bDynamicAdjustSupported;
        this.m_bPrivacyModeSupported = bPrivacyModeSupported;
        this.m_bPrivacyMode = bPrivacyMode;
        this.m_nPoorWirelessDisconnect = nPoorWirelessDisconnect;
        this.m_bEventVideoSupported = bEventVideoSupported;
        this.m_bIOGatewaySupported = bIOGatewaySupported;
        this.m_bCameraFlipSupported = bCameraFlipSupported;
        this.m_bEventAVIRecordingSupported = bEventAVIRecordingSupported;
        this.m_bZigbeeSupported = bZigbeeSupported;
        this.m_bIRRemoteSupported = bIRRemoteSupported;
        this.m_bTemperatureSupported = bTemperatureSupported;

        this.m_bOSDSupported = bOSDSupported;
        this.m_bVideoSupported = bVideoSupported;
        this.m_bAudioSupported = bAudioSupported;
        this.m_bSDSupported = bSDSupported;
        this.m_bExtraButtonSupported = bExtraButtonSupported;
        this.m_bWirelessSupported = bWirelessSupported;

        this.m_szPrivateIP = szPrivateIP;

        this.m_nVideoBrightnessSupported = nVideoBrightnessSupported;
        this.m_nVideoSharpnessSupported = nVideoSharpnessSupported;
        this.m_nVideoContrastSupported = nVideoContrastSupported;
        this.m_nVideoSaturationSupported = nVideoSaturationSupported;
        this.m_nVideoAWBSupported = nVideoAWBSupported;
        this.m_nVideoBLCSupported = nVideoBLCSupported;
        this.m_nVideoExposureControlSupported = nVideoExposureControlSupported;
        this.m_nLowLightBehaviorSupported = nLowLightBehaviorSupported;
        this.m_nGOPSupported = nGOPSupported;
        this.m_nCameraFeature = nCameraFeature;
    }
}
