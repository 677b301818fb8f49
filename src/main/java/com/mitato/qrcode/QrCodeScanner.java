package com.mitato.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.mitato.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * @brief QR CODE 파싱 클래스
 */
public class QrCodeScanner implements SurfaceHolder.Callback
{
	/**
	 * @brief 객체 생성
	 * @param Owner           관리 Activity 객체 전달
	 * @param sfvDisplayView  카메라 표시용 SurfaceView 객체 전달
	 * @param vTargetView     목표 표시용 View 객체 전달 (카메라 View 의 Crop 범위로 사용됨)
	 * @param ivPreviewView   미리보기용 ImageView 객체 전달
	 */
	public QrCodeScanner(MainActivity Owner, SurfaceView sfvDisplayView, View vTargetView, ImageView ivPreviewView)
	{
		m_Holder = sfvDisplayView.getHolder();
		m_Holder.addCallback(this);
		m_Holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		m_sfvDisplayView = sfvDisplayView;
		m_vTargetView = vTargetView;
		m_ivPreviewView = ivPreviewView;

		m_ReaderHints = new Hashtable<>(1);
		Vector<BarcodeFormat> decodeFormats = new Vector<>();
		if (decodeFormats == null || decodeFormats.isEmpty())
		{
			decodeFormats = new Vector<>();
			decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
		}
		m_ReaderHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		m_Reader.setHints(m_ReaderHints);
	}

	private SurfaceHolder m_Holder = null; //로컬 SurfaceHolder
	private Camera m_DeviceCamera = null; //카메라 객체
	private int m_nPreviewWidthDefault = 860; //미리보기 기본 가로 크기
	private int m_nPreviewHeightDefault = 480; //미리보기 기본 세로 크기
	private int m_nPreviewWidth = 0; //미리보기 가로 크기
	private int m_nPreviewHeight = 0; //미리보기 세로 크기
	private volatile boolean m_bProcessing = false; //처릭중 여부
	private volatile boolean m_bStopProcess = false; //강제 종료 여부
	private byte[] m_pSourceData; //소스 바이트 배열
	private int m_nDstLeft = 0; //CROP 시작 X 좌표
	private int m_nDstTop = 0; //CROP 시작 Y 좌표
	private int m_nDstWidth = 0; //CROP 가로 크기
	private int m_nDstHeight = 0; //CROP 세로 크기
	private SurfaceView m_sfvDisplayView = null; //카메라 표시용 SurfaceView
	private View m_vTargetView = null; //목표 표시용 View (카메라 View 의 Crop 범위로 사용됨)
	private ImageView m_ivPreviewView = null; //미리보기 표시용 View

	private MultiFormatReader m_Reader = new MultiFormatReader();
	private String m_szResult = null; //QR Code 파싱 결과 문자열
	private Hashtable<DecodeHintType, Object> m_ReaderHints;
	
	/**
	 * @brief QR Code Parsing 콜백 인터페이스
	 */
	private Camera.PreviewCallback m_PreviewCallback = new Camera.PreviewCallback()
	{
		@Override
		public void onPreviewFrame(byte[] data, final Camera DeviceCamera)
		{
			// Only one frame is handled per focus cycle: the callback is cleared here and set
			// again in onAutoFocus, so frames arriving while a decode runs are dropped.
			m_DeviceCamera.setPreviewCallback(null);

			if (m_bStopProcess) //강제종료 요청시
			{
				MainActivity.DumpMsg("m_bStopProcess A Stop");
				m_bProcessing = false;
				return;
			}

			// Maps the target view from SurfaceView pixels to preview pixels, e.g. left 270 on a
			// 1080-wide surface with an 860-wide preview gives 270*860/1080 = 215. The views must
			// already be laid out when the first frame arrives.
			if(m_nDstLeft == 0) //처음 한번만 호출됨
			{
				m_nDstLeft = (m_vTargetView.getLeft() * m_nPreviewWidth) / m_sfvDisplayView.getWidth();
				m_nDstTop = (m_vTargetView.getTop() * m_nPreviewHeight) / m_sfvDisplayView.getHeight();
				m_nDstWidth = ((m_vTargetView.getRight() - m_vTargetView.getLeft()) * m_nPreviewWidth) / m_sfvDisplayView.getWidth();
				m_nDstHeight = ((m_vTargetView.getBottom() - m_vTargetView.getTop()) * m_nPreviewHeight) / m_sfvDisplayView.getHeight();
			}

			// Copied into the shared buffer, clipped to the shorter length, so a frame of an
			// unexpected size cannot overrun it.
			System.arraycopy(data, 0, m_pSourceData, 0, Math.min(data.length, m_pSourceData.length));
			final PlanarYUVLuminanceSource QRYUVSource = new PlanarYUVLuminanceSource(m_pSourceData, m_nPreviewWidth, m_nPreviewHeight, m_nDstLeft, m_nDstTop, m_nDstWidth, m_nDstHeight, false);

			if(m_ivPreviewView != null) //미리보기용 ImageView 가 존재하는가
			{
				Matrix vMatrix = new Matrix();
				int[] nData = QRYUVSource.renderCroppedGreyscaleBitmap();
				Bitmap BitmapTemp = Bitmap.createBitmap(nData, m_nDstWidth, m_nDstHeight, Bitmap.Config.RGB_565);
				Bitmap mBitmap = Bitmap.createBitmap(BitmapTemp, 0, 0, BitmapTemp.getWidth(), BitmapTemp.getHeight(), vMatrix, true);
				m_ivPreviewView.setImageBitmap(mBitmap);
			}

			// Checked again after the preview bitmap is drawn, so no decode thread starts once a
			// stop is requested.
			if (m_bStopProcess) //강제종료 요청시
			{
				MainActivity.DumpMsg("m_bStopProcess B Stop");
				m_bProcessing = false;
				return;
			}

			m_bProcessing = true;
			new Thread()
			{
				public void run()
				{
					try
					{
						final HybridBinarizer QRBinarySource = new HybridBinarizer(QRYUVSource);
						BinaryBitmap QRSource = new BinaryBitmap(QRBinarySource);
						final Result result = m_Reader.decodeWithState(QRSource);
						m_szResult = result.getText(); //파싱결과 문자열로 반환
					}
					catch (Exception e)
					{
					}
					// Runs after both success and failure so no decoder state carries into the
					// next frame. The format hints from the constructor stay in place.
					m_Reader.reset();

					if (m_bStopProcess) //강제종료 요청시
					{
						MainActivity.DumpMsg("m_bStopProcess C Stop");
						m_bProcessing = false;
					}
					else if(m_szResult != null) //파싱 결과가 존재하면
					{
						MainActivity.DumpMsg("m_szResult Stop");
						m_bProcessing = false;
						// Listeners are called on this worker thread, not on the UI thread. Focus
						// is not restarted after a result, so scanning stops here.
						FireOnQrScanGetResult(); //콜백 처리
					}
					else //파싱 결과가 존재하지 않으면
					{
						try
						{
							// Waits 30 x 10 ms but checks the stop flag every 10 ms, so StopScan
							// is held up by at most about one step.
							for (int i = 0; i < 30; i++) //300 mSec 대기
							{
								if (m_bStopProcess) break; //강제종료 요청시
								Thread.sleep(10);
							}
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}

						if (m_bStopProcess) //강제종료 요청시
						{
							MainActivity.DumpMsg("m_bStopProcess C Stop");
							m_bProcessing = false;
						}
						else
						{
							MainActivity.DumpMsg("Set m_AutoFocusCallback");
							// Restarts the cycle: focus, then one preview frame, then decode.
							m_DeviceCamera.autoFocus(m_AutoFocusCallback); //다시 AutoFocus
							m_bProcessing = false;
						}
					}
				}
			}.start();
		}
	};

	/**
	 * @brief AutoFocus 콜백 인터페이스
	 */
	private Camera.AutoFocusCallback m_AutoFocusCallback = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean success, Camera DeviceCamera)
		{
			if(m_bStopProcess) //강제종료 요청시
			{
				MainActivity.DumpMsg("m_AutoFocusCallback Stop");
			}
			else
			{
				MainActivity.DumpMsg("Set m_PreviewCallback");
				 //PreviewCallback 설정
				DeviceCamera.setPreviewCallback(m_PreviewCallback);
			}
		}
	};

	/**
	 * @brief 강제종료 요청 처리
	 * @return void
	 */
	private void ForceStop()
	{
		if (m_DeviceCamera != null)
		{
			m_DeviceCamera.release();
		}
		m_DeviceCamera = null;
		new Thread()
		{
			public void run()
			{
				// Gives listeners a fixed marker result even when the camera could not be opened,
				// so they are still notified.
				m_szResult = "___NoSourceDevice__";
				MainActivity.DumpMsg("m_szResult Stop");
				m_bProcessing = false;
				FireOnQrScanGetResult(); //콜백 처리
			}
		}.start();
	}

	/**
	 * @brief QR Code 파싱 시작
	 * @return void
	 */
	public void StartScan()
	{
		try
		{
			m_bStopProcess = false;
			m_szResult = null;
			//카메라 객체 생성
			m_DeviceCamera = Camera.open();

		}
		catch (Exception e)
		{
			ForceStop();
		}
	}

	/**
	 * @brief QR Code 파싱 종료
	 * @return void
	 */
	public void StopScan()
	{
		MainActivity.DumpMsg("StopScan");
		if (m_DeviceCamera != null)
		{
			// Set before cancelling focus so any focus or preview callback still pending sees it
			// and does not re-arm the cycle.
			m_bStopProcess = true; //강제종료 요청
			m_DeviceCamera.cancelAutoFocus(); //AutoFocus 중단

			int nStopCount = 0;
			// m_bProcessing is set only while a decode thread runs, and every exit path clears it.
			// Waits up to 50 x 100 ms = 5 s before releasing the camera anyway.
			while (m_bProcessing) //처리중인가
			{
				if (++nStopCount > 50) //5 Sec
				{
					MainActivity.DumpMsg("QRCode, Force Stop!!");
					break;
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			// Callbacks are removed before the preview stops and the camera is released. Setting
			// the field to null makes a second StopScan do nothing.
			m_DeviceCamera.autoFocus(null);
			//PreviewCallback 제거
			m_DeviceCamera.setPreviewCallback(null);
			//미리보기 중단
			m_DeviceCamera.stopPreview();
			//카메라 객체 종료
			m_DeviceCamera.release();
			m_DeviceCamera = null;

			try
			{
				Canvas CanvasTemp = m_sfvDisplayView.getHolder().lockCanvas();
				if (CanvasTemp != null)
				{
					CanvasTemp.drawRGB(0, 0, 0); //화면을 검은색으로 지움
					m_sfvDisplayView.getHolder().unlockCanvasAndPost(CanvasTemp);
				}
			}
			catch (Exception e)
			{
			}


		}
	}

	@Override
	/**
	 * @brief SurfaceView Change 이벤트 콜백
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		MainActivity.DumpToFile("surfaceChanged, " + format + ", " + width + ", " + height);
		MainActivity.DumpToFile("View, " + m_sfvDisplayView.getLeft() + ", " + m_sfvDisplayView.getTop() + ", " + m_sfvDisplayView.getRight() + ", " + m_sfvDisplayView.getBottom());

		// Skipped when opening the camera failed, because ForceStop has already cleared
		// m_DeviceCamera.
		if (m_DeviceCamera != null)
		{
			try
			{
				//미리보기 중단
				m_DeviceCamera.stopPreview();

				Camera.Parameters CamParameters = m_DeviceCamera.getParameters();
				List<Camera.Size> SupportedPreviewSizes = CamParameters.getSupportedPreviewSizes();
				// Starts high so the first size is normally taken; the i == 0 branch also seeds
				// the size if every distance is 1000000 or more.
				long nResolutionAbs = 1000000;
				for (int i = 0; i < SupportedPreviewSizes.size(); i++)
				{
					MainActivity.DumpMsg("Preview, " + SupportedPreviewSizes.get(i).width + " * " + SupportedPreviewSizes.get(i).height);
					MainActivity.DumpToFile("Preview, " + SupportedPreviewSizes.get(i).width + " * " + SupportedPreviewSizes.get(i).height);
					if (i == 0) //한번 실행 후 다음 비교
					{
						m_nPreviewWidth = SupportedPreviewSizes.get(i).width;
						m_nPreviewHeight = SupportedPreviewSizes.get(i).height;
					}
					// Distance from 860x480 is |w-860| + |h-480|, e.g. 800x480 gives 60 and
					// 1280x720 gives 660; the smallest distance wins and ties keep the earlier
					// size.
					long nResolutionAbsTemp = Math.abs(SupportedPreviewSizes.get(i).width - m_nPreviewWidthDefault) 
										 + Math.abs(SupportedPreviewSizes.get(i).height - m_nPreviewHeightDefault);
					if(nResolutionAbsTemp < nResolutionAbs)
					{
						nResolutionAbs = nResolutionAbsTemp;
						m_nPreviewWidth = SupportedPreviewSizes.get(i).width;
						m_nPreviewHeight = SupportedPreviewSizes.get(i).height;
					}
				}
				MainActivity.DumpMsg("Selected, " + m_nPreviewWidth + " * " + m_nPreviewHeight);
				MainActivity.DumpToFile("Selected, " + m_nPreviewWidth + " * " + m_nPreviewHeight);

				// Two bytes per pixel is more than the default NV21 preview frame needs (1.5 bytes
				// per pixel). The decoder reads only the first width*height luminance bytes;
				// 800*480 gives a 768000-byte buffer.
				m_pSourceData = new byte[m_nPreviewWidth * m_nPreviewHeight * 2];
				CamParameters.setPreviewSize(m_nPreviewWidth, m_nPreviewHeight);
				CamParameters.setPictureFormat(ImageFormat.JPEG);
				m_DeviceCamera.setParameters(CamParameters);
				m_DeviceCamera.setPreviewDisplay(m_Holder);
				//미리보기 시작
				m_DeviceCamera.startPreview();
				//Set AutoFocus
				m_DeviceCamera.autoFocus(m_AutoFocusCallback);
			}
			catch (Exception e)
			{
				ForceStop();
			}
		}
	}

	@Override
	/**
	 * @brief SurfaceView Ready 이벤트 콜백
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Only opens the camera here; the preview starts in surfaceChanged, once the surface size
		// is known.
		StartScan();
	}

	@Override
	/**
	 * @brief SurfaceView Destroy 이벤트 콜백
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		StopScan();
	}

	/**
	 * @brief QR Code 파싱 결과 문자열 반환
	 * @return String
	 */
	public String GetResult()
	{
		return m_szResult;
	}

	/**
	 * @brief QR Code 파싱 콜백 인터페이스 정의
	 */
	public interface IQrScanListener extends EventListener
	{
		void OnQrScanGetResult();
	}
	List<IQrScanListener> m_ListenerList = new ArrayList<IQrScanListener>();

	/**
	 * @brief 콜백 인터페이스 등록
	 * @param NewQrScanListener
	 *            콜백 인터페이스 객체
	 * @return void
	 */
	public void addListener(IQrScanListener NewQrScanListener)
	{
		m_ListenerList.add(NewQrScanListener);
	}

	/**
	 * @brief 콜백 인터페이스 해제
	 * @param NewQrScanListener
	 *            콜백 인터페이스 객체
	 * @return void
	 */
	public void removeListener(IQrScanListener NewQrScanListener)
	{
		m_ListenerList.remove(NewQrScanListener);
	}

	/**
	 * @brief 콜백 호출 처리
	 * @return void
	 */
	public void FireOnQrScanGetResult()
	{
		for (int i = 0; i < m_ListenerList.size(); i++)
		{
			m_ListenerList.get(i).OnQrScanGetResult(); //콜백 호출
		}
	}
}
