/*
 * Wraps a native media library that opens a source as a demuxer and decodes its video and audio
 * samples. Each Create call returns an int handle that the caller passes back to the matching
 * track, sample, decode and release or delete methods. The static int fields name the codec,
 * container and track subtype values that these calls take or return.
 */
package com.mitato.media;

import android.graphics.Bitmap;

import com.mitato.cloud.object.CloudTrackIndexData;

public class CloudDecoder
{
	static
	{
		// Runs once when the class is first loaded. Unlike in CloudDecoderMStar, a missing library
		// is not caught here, so its error stops the class from loading.
		System.loadLibrary("CloudDecoder");
	}

	public CloudDecoder()
	{
		// The boolean result of Init is ignored, so construction goes ahead even if native setup
		// reports failure.
		Init();
	}
	
	//Methods	
	public native int		CreateDemuxer(String strURL, int Nettype);
	public native int		GetTrackCount(int demuxer);
	public native int		GetVideoTrackIndex(int demuxer);
	public native int		GetAudioTrackIndex(int demuxer);
	public native int		GetTrackSubType(int demuxer, int iTrackIdx);
	public native int		GetVideoWidth(int demuxer, int iTrackIdx);
	public native int		GetVideoHeight(int demuxer, int iTrackIdx);
	public native byte[]	GetTrackExtraData(int demuxer, int iTrackIdx);
	public native long		GetFileDuration(int demuxer);
	public native CloudTrackIndexData[]	GetTrackIndexData(int demuxer, int iTrackIdx);
	public native byte[]	GetTrackSampleData(int demuxer, int iTrackIdx, int Index);
	public native void		ReleaseDemuxer(int demuxer);
	public native void		SetDebugMode(boolean bDebug);
	public native int		CreateVideoDecoder(int CodecType, int iWidth, int iHeight);
	public native boolean	DecodeVideoFrame(int decoder, byte[] frame_data_a, Bitmap bitmap_a);
	public native boolean	DeleteVideoDecoder(int decoder);
	public native int		CreateAudioDecoder(int CodecType, byte[] extra_data_a);
	public native short[]	DecodeAudioFrame(int decoder, byte[] frame_data_a);
	public native boolean	DeleteAudioDecoder(int decoder);
	private native boolean 	Init();
	public native void		Release();
	
	//Variables
	public static int	VIDEO_CODEC_TYPE_MJPEG	= 0;
	public static int	VIDEO_CODEC_TYPE_MPEG4	= 1;
	public static int	VIDEO_CODEC_TYPE_H264	= 2;
	public static int	AUDIO_CODEC_TYPE_MULAW	= 0;
	public static int	AUDIO_CODEC_TYPE_AAC	= 1;
	
	public static int	DEMUXER_TYPE_MP4		= 1;
	public static int	DEMUXER_TYPE_AVI		= 2;

	public static int	DEMUXER_SUBTYPE_MPEG4	= 0;
	public static int	DEMUXER_SUBTYPE_H264	= 1;
	public static int	DEMUXER_SUBTYPE_MJPG	= 2;
	public static int	DEMUXER_SUBTYPE_AAC		= 3;
	public static int	DEMUXER_SUBTYPE_WAVEFORMATEX	= 4;
}
