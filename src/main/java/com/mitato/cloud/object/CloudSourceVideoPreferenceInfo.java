package com.mitato.cloud.object;

/**
 * Video settings kept as raw codes. The ranges and code meanings noted on the fields are not
 * enforced here, so out-of-range values pass straight through.
 */
public class CloudSourceVideoPreferenceInfo 
{
	public int m_nBrightness;					// in percent value. 
	public int m_nSharpness;				// in percent value. 
	public int m_nContrast;				// in percent value. 
	public int m_nSaturation;				// in percent value. 
	public int m_nAWB;					// 0 = Auto  , 1 = Cloudy , 2 = Sunny  , 3 = Flouerscent, 4 = Incandescent, 5 = Fixed 
	public int m_nBLC;					// 0 = Off  , 1 = Low , 2 = Middle  , 3 = High
	public int m_nAutoMaximumExposure;			// 0 = Off  , 1 = 1/3  , 2 = 1/4  , 3 = 1/6  , 4 = 1/8 , 5 = 1/15 
	public int m_nAutoMaximumGain;				// 0 ~ 25
	public int m_nManualShutterSpeed;			// 0 = Auto , 1 = 1/4 , 2 = 1/8 , 3 = 1/15, 4 = 1/30 , 5 = 1/60 , 6 = 1/120 , 7 = 1/250, 8 = 1/500 , 9 = 1/1000 , 10 = 1/2000 , 11 = 1/5000
	public int m_nLowLightBehavior;			// 0 = Auto  , 1 = Manual
	public int m_nGOP;							// 10 ~ 30;
	public int m_nSceneMode;					// 0 = Disable, 1 = Main Stream , 2 = Sub Stream
	public int m_nCurrentSceneMode;			// 0 = Scene Mode disabled, 1 = Scene Mode Main Stream is applied, 2 = Scene Mode Sub Stream is applied
	
	/**
	 * The arguments follow field order. All thirteen are int, so swapping two arguments still
	 * compiles and silently stores the wrong setting.
	 */
	public CloudSourceVideoPreferenceInfo(int nBrightness,
			int nSharpness, int nContrast, int nSaturation, int nAWB, int nBLC,
			int nAutoMaximumExposure, int nAutoMaximumGain,
			int nManualShutterSpeed, int nLowLightBehavior, int nGOP,
			int nSceneMode, int nCurrentSceneMode) {
		super();
		m_nBrightness = nBrightness;
		m_nSharpness = nSharpness;
		m_nContrast = nContrast;
		m_nSaturation = nSaturation;
		m_nAWB = nAWB;
		m_nBLC = nBLC;
		m_nAutoMaximumExposure = nAutoMaximumExposure;
		m_nAutoMaximumGain = nAutoMaximumGain;
		m_nManualShutterSpeed = nManualShutterSpeed;
		m_nLowLightBehavior = nLowLightBehavior;
		m_nGOP = nGOP;
		m_nSceneMode = nSceneMode;
		m_nCurrentSceneMode = nCurrentSceneMode;
	}
}
