package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.code.listener.OnClickListener_UpdateSourcePassword;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.SourceListView;
import com.mitato.view.adapter.CloudiWizardSourceAdapter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives cloud connection, source and event callbacks plus QR scan results. Page changes go
 * through ChangeLayout, and m_nOnView records which page is showing.
 */
public class MainActivity extends Activity implements
												CloudClientAndroid.OnCloudConnectListener,
												CloudClientAndroid.OnSourceEventListener,
												CloudClientAndroid.OnReceiveEventlistener,
												QrCodeScanner.IQrScanListener
{
	/**
	 * Page code of the current view. -1 is the welcome page and 10 is the source list.
	 * ReInitializeUI and ChangeLayout switch on these same codes.
	 */
	public int m_nOnView = -1;//welcome view
	public int m_DeviceSmallSidePixel = 0;
	public AlertDialog m_ProgressDialog2 = null;
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
	public SourceListView m_SourceListView = null;
	public CloudiWizardSourceAdapter m_iWizardSourceListAdapter = null;
	public LocaleParser m_Locale = null;

	public boolean m_bForceEventList = false;

	public QrCodeScanner m_QrCodeScanner = null;

	public int m_nFullScreenIndex = -1;
	public boolean m_bIsQuad2Fullscreen = false;
	public boolean m_bIsIOGateway2Fullscreen = false;
	public boolean m_bIsZigbee2Fullscreen = false;

	//for firmware upgrade
	public int m_nFirmwareSettingSourceIndex = 0;

	public CloudIOGateway m_LatestIOGateway = null;
	public CloudZigbee m_LatestZigbee = null;
	public CloudZigbee m_targetZigbee = null;
	public boolean m_breturnFromPlayback = false;
	public boolean m_SwitchListUpdatingEvent = false;

	/**
	 * Listeners are added before InitEngine, so any callback raised while the engine starts
	 * already reaches this activity.
	 */
	public CloudClientAndroid CreateCloudClient(boolean bDebug) {
		CloudClientAndroid cloudClient = new CloudClientAndroid(this);
		cloudClient.AddOnCloudConnectListener(this);
		cloudClient.AddOnCloudGetSourceEventListener(this);
		cloudClient.AddOnReceiveEventlistener(this);
		cloudClient.SetDebugMode(bDebug);
		cloudClient.InitEngine();
		return cloudClient;
	}

	// Reloads the page that is currently shown.
	public void ReInitializeUI() {
		DoVibrate(50);
		switch (m_nOnView) {
			case -1:
				LoadWelcomePage();
				break;
			case 0:
				LoadLoginPage(true, null);
				break;
			case 1:
				LoadClientSettingPage(true, 1);
				break;
			case 2:
				LoadCreateAccountPage(true);
				break;
			case 10:
				LoadSourceListPage(true);
				break;
			case 11:
				LoadClientSettingPage(true, 11);
				break;
			case 12:
				LoadAddSourcePage(true, null);
				break;
			case 20:
				LoadiWizardSearchSourcePage(true);
				break;
			case 21:
				LoadiWizardSourceInfoPage(true);
				break;
			case 22:
				LoadiWizardSourceWifiPage(true);
				break;
			case 23:
				LoadiWizardFinishPage(true);
				break;
			case 30:
				LoadSourceSettingPage(true, 0, null, null);
				break;
			case 31:
				LoadStreamSettingPage(true, 0);
				break;
			case 32:
				LoadNotificationSettingPage(true, 0, null);
				break;
			case 33:
				LoadSharingSettingPage(true, 0, false, null);
				break;
			case 34:
				LoadSharingNoticePage(true, null, 0);
				break;
			case 35:
				// The firmware page is reopened for the source saved in
				// m_nFirmwareSettingSourceIndex, not a default.
				SwitchFirmUpdatePage(m_nFirmwareSettingSourceIndex);
				break;
			case 36:
				LoadFirmwareUpgratePage(true, 0, false, null);
				break;
			case 40:
				LoadLiveViewQuadViewScreenPage(true, -1);
				break;
			case 41:
				LoadLiveViewFullScreenPage(true, -1);
				break;
			case 42:
				LoadEventSnapshotPlaybackPage(true, 0, null);
				break;
			case 43:
				LoadEventVideoPlaybackPage(true, null);
				break;
			case 54:
				LoadiWizardZigbeeSearchPage(true);
				break;
			case 55:
				LoadiWizardZigbeeInfoPage(true);
				break;
			case 56:
				LoadiWizardZigbeeDevicePage(true);
				break;
			case 57:
				LoadiWizardZigbeeDeviceInfoPage(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Leaves page nFrom for page nTo. A pair with no matching branch loads nothing, except where a
	 * case falls back to the source list.
	 */
	public void ChangeLayout(int nFrom,int nTo){
		// Snapshot searches stop only when leaving the list (m_nOnView still 10) while the event
		// switcher is selected. Any exception from this check is ignored so the page change still
		// happens.
		try {
			View ListEventWitcher = (View) this.findViewById(R.id.list_button_EventSwitcher);
			if (ListEventWitcher != null) {
				if (m_nOnView == 10) {
					if (nTo != 10){
						if (ListEventWitcher.isSelected()) {
							StopSearchEventSnapshot();
							StopSearchEventSnapshot2();
						}
					}
				}
			}
		} catch (Exception e3) {}
		// The current view is cleared before the next page is loaded.
		ViewChangeClear();
		switch (nFrom) {
			case -1:
				LoadLoginPage(false,null);
				break;
				
			case 0:	// Login
				if (nTo == 1) {
					LoadClientSettingPage(false,1);				
				} else if (nTo == 2){
					LoadCreateAccountPage(false);		
				} else if (nTo == 41) {
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);		
				} else {
					LoadSourceListPage(false);
				}
				break;
				
			case 1:	//Login settings
				LoadLoginPage(false, null);
				break;
			
			case 2:	// Register
				if (nTo == 0) {
					LoadLoginPage(false,null);
				}
				break;
				
			case 10: // List view
			{
				if (nTo == 40) {
					if (m_SourceListView != null) {
						int startIndex = m_SourceListView.getFirstVisiblePosition();
						// The quad page starts on a multiple of 4. For example, first visible row
						// 6 gives start 4.
						startIndex = (startIndex/4)*4;
						LoadLiveViewQuadViewScreenPage(false, startIndex);
					}
				} else if (nTo == 41) {
					int startIndex = m_nFullScreenIndex;
					// m_nFullScreenIndex must be a valid index into m_SourceList here, or get
					// throws.
					CloudSource TargetSource = m_SourceList.get(startIndex);
					if (TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE) {
						DoVibrate(50);
						if (!TargetSource.IsPrivacyMode()) {
							SwitchLiveViewFullScreenPage(startIndex);
						}					
					} else if (TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID && TargetSource.GetOwner() == null) {
						DoVibrate(50);
						AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
				        AlertBuilder.setTitle(m_Locale.IDS_LIST_INPUT_CAMERA_PASSWORD);
				        final EditText input = new EditText(this);
				        input.setTransformationMethod(new PasswordTransformationMethod());
				        // Only letters and digits, at most 16 characters.
				        input.setFilters(new InputFilter[]{

					            new InputFilter() {

					                // If any inserted character is not a letter or digit,
					                // returning "" rejects the whole insertion. Returning null
					                // accepts the insertion unchanged.
					                public CharSequence filter(CharSequence source, int start, int end,

					                                           Spanned dest, int dstart, int dend) {

					                	String szSource = source.toString();
						                String szDest = dest.toString();
						                // This is the text up to the insert point plus the new
						                // characters. The text after dend is not counted.
						                String szResult = szDest.substring(0, dstart)+szSource.substring(start, end);
										String szValidCharacter = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
										for (int i = start; i < end; i++) {
											if (szValidCharacter.indexOf(szSource.charAt(i)) == -1) { return ""; }
										}
										// The insertion is cut by the amount over 16. For example,
										// 14 existing characters plus "abcd" at the end gives 18,
										// so only "ab" is kept.
										if (szResult.length() > 16){
											szSource = szSource.substring(0, szSource.length()-(szResult.length()-16));										
										}
										else {
											szSource = null;
										}
					                    return szSource;
					                }

					            }
					    }); 
				        AlertBuilder.setView(input);				        
				        AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new OnClickListener_UpdateSourcePassword(this, TargetSource, input));
				        AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				                DoVibrate(50);
				            }
				        });
				        // The password dialog is kept in m_ProgressDialog2.
				        m_ProgressDialog2 = AlertBuilder.show();
				        Timer timer = new Timer();
				        // After a 300 ms delay the soft keyboard is toggled. The delay lets the
				        // dialog show first, and the task runs on the Timer's thread.
				        timer.schedule(new TimerTask() {
							@Override
							public void run() {
								((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);						    		
							}
						}, 300);
					}
				} else if (nTo ==12) {
					LoadAddSourcePage(false,null);
				} else if (nTo == 54) {
					LoadiWizardZigbeeSearchPage(false);
					iWizardZigbeeStartSearch();
				} else if (nTo == 11) {
					// This flag makes leaving the settings page (11) reload the list with true.
					m_breturnFromPlayback = true;
					LoadClientSettingPage(false,11);
				} else if (nTo == 60) {
					// This flag makes leaving the license page (60) reload the list with true.
					m_breturnFromPlayback = true;
					LoadLicenseInfoPage(false);					
				} else if (nTo == 63) {
					LoadAddSop_1();
				}
				break;
			}
			case 11: // Setting
				if (m_breturnFromPlayback) {
					LoadSourceListPage(true);
				} else {
					LoadSourceListPage(false);
				}
				break;
				
			case 12: // Add New
				if (nTo == 20){
					LoadiWizardSearchSourcePage(false);
					iWizardStartSearch(true);
				} else if (nTo == 14) {
					LoadQRCodeScanningPage(12);
				} else if (nTo == 68) {
					LoadAddSop_end();
				} else {
					LoadSourceListPage(false);
				}
				break;
				
			case 14:
				// Scanning stops and this listener is removed before the next page loads. The
				// result is read before the scanner is set to null, so m_QrCodeScanner must not be
				// null on entry.
				m_QrCodeScanner.StopScan();
				m_QrCodeScanner.removeListener(this);

				if (nTo == 12) {
					LoadAddSourcePage(false,m_QrCodeScanner.GetResult());
				} else if (nTo == 68) {
					LoadAddSop_end();
				} else if (nTo == 0){
					LoadLoginPage(false, m_QrCodeScanner.GetResult());
				} else if (nTo == 1) {
					LoadClientSettingPage(false,1);
				}
				m_QrCodeScanner = null;
				break;
				
			case 20:
				if (nTo == 12) {	
					LoadAddSourcePage(false,null);
				} else if (nTo == 68) {
					LoadAddSop_end();
				} else {
					// The wizard's found-source list is emptied before moving on to the info, wifi
					// or finish page.
					m_iWizardSourceListAdapter.setData(new ArrayList<>());
					UpdateiWizardSourceList();
					if (nTo == 21) {
						LoadiWizardSourceInfoPage(false);
					} else if (nTo == 22) {
						LoadiWizardSourceWifiPage(false);
					} else if (nTo == 23) {
						LoadiWizardFinishPage(false);
					}
				}
				break;
			case 21:
				if (nTo == 20) {
					LoadiWizardSearchSourcePage(false);										
				}
				break;
			case 22:
				if (nTo == 20) {
					LoadiWizardSearchSourcePage(false);										
				} else if (nTo == 23) {
					LoadiWizardFinishPage(false);
				} else {
					LoadSourceListPage(false);
				}
				break;
			case 23:
				LoadSourceListPage(false);
				break;
			case 30: // Source Setting view
				LoadSourceListPage(false);
				break;		

			case 36:
				if (nTo == 0) {
					LoadLoginPage(false, null);
				}
				break;
				
			case 40: // Quad View
				if (nTo == 41) {
					// This records that full screen was opened from the quad view.
					m_bIsQuad2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);						
				}
				if (nTo == 10) {
					LoadSourceListPage(false);
				}
				break;			

			case 41: // Full Screen
				if (nTo == 40) {
					m_bIsQuad2Fullscreen = false;
					int startIndex = m_nFullScreenIndex;
					// The index rounds down to its quad's first slot. 5 gives 4, and -1 gives 0
					// because integer division truncates toward zero.
					startIndex = (startIndex/4)*4;
					LoadLiveViewQuadViewScreenPage(false, startIndex);
				} else if (nTo == 50) {
					m_bIsIOGateway2Fullscreen = false;
					if(m_LatestIOGateway != null){
						CloudSource TargetSource = FindSourceById(m_LatestIOGateway.m_nOwnerSourceCloudID);
						if (TargetSource != null) {
							LoadIOGatewayInfoPage(TargetSource,m_LatestIOGateway);
						}else {
							LoadSourceListPage(false);
						}
						// The break skips the reset below, so m_nFullScreenIndex keeps its value
						// for the info page's way back into full screen.
						break;
					}				
				} else if (nTo == 52) {
					m_bIsZigbee2Fullscreen = false;
					if(m_LatestZigbee != null) {
						CloudSource TargetSource = FindSourceById(m_LatestZigbee.m_nOwnerSourceCloudID);
						if (TargetSource != null) {
							LoadZigbeeInfoPage(TargetSource,m_LatestZigbee);					
						}else {
							LoadSourceListPage(false);
						}
						break;
					}				
				} else if (nTo == 10) {
					// The list reloads with true only after a playback return when the event list
					// is not forced.
					if (m_breturnFromPlayback && !m_bForceEventList) {
						LoadSourceListPage(true);	
					} else {
						LoadSourceListPage(false);
					}
				}								
				// The full-screen index is reset to -1 for the paths that do not break out early.
				m_nFullScreenIndex = -1;
				break;
				
			case 42: // Event Snapshot Playback
				// A forced event list reloads with false and sets m_SwitchListUpdatingEvent
				// instead.
				if(!m_bForceEventList) {
					LoadSourceListPage(true);	
				} else {
					m_SwitchListUpdatingEvent = true;
					LoadSourceListPage(false);
				}
				break;
				
			case 43: // Event Video Playback
				LoadSourceListPage(true);	
				break;
				
			case 50: // Gateway Info
				if (nTo == 41) {
					// This records that full screen was opened from the gateway page. Case 41
					// clears it again when going back to 50.
					m_bIsIOGateway2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);
				}				
				break;
				
			case 51:
				if (nTo == 50) {
					if(m_LatestIOGateway != null){
						CloudSource TargetSource = FindSourceById(m_LatestIOGateway.m_nOwnerSourceCloudID);
						if (TargetSource != null) {
							LoadIOGatewayInfoPage(TargetSource,m_LatestIOGateway);
						}else {
							LoadSourceListPage(false);
						}
					}
				} else if (nTo == 41) {
					m_bIsIOGateway2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);
				}
				break;
				
			case 52:
				if (nTo == 41) {
					// This records that full screen was opened from the Zigbee page. Case 41
					// clears it again when going back to 52.
					m_bIsZigbee2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);
				} else if(nTo == 10) {
					LoadSourceListPage(false);
				}				
				break;	
				
			case 53:
				if (nTo == 52) {
					if(m_LatestZigbee != null){
						CloudSource TargetSource = FindSourceById(m_LatestZigbee.m_nOwnerSourceCloudID);
						if (TargetSource != null) {
							LoadZigbeeInfoPage(TargetSource,m_LatestZigbee);
						}else {
							LoadSourceListPage(false);
						}
					}										
				} else if (nTo == 41) {
					m_bIsZigbee2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);
				}				
				break;
				
				
			case 54: // Zigbee Search
				if (nTo == 55){
					LoadiWizardZigbeeInfoPage(false);
				}else if (nTo == 56) {
					LoadiWizardZigbeeDevicePage(false);
				}else {
					LoadSourceListPage(false);
				}
				break;
			case 55:// Zigbee Info
				if (nTo == 54){
					LoadiWizardZigbeeSearchPage(false);
					
				}				
				break;
			case 56: // Zigbee device
				if (nTo == 54){
					LoadiWizardZigbeeSearchPage(false);
				}else if (nTo == 57){
					LoadiWizardZigbeeDeviceInfoPage(false);						
				}else if (nTo == 58) {
					LoadZigbeeSetupPage(true, m_targetZigbee);
				}else {
					LoadSourceListPage(false);
				}
				break;
			case 57:
				if (nTo == 56){
					LoadiWizardZigbeeDevicePage(false);
				}								
				break;	
			case 58: // Zigbee Device Setup
				if (nTo == 56){
					LoadiWizardZigbeeDevicePage(false);
				}else if (nTo == 10) {
					LoadSourceListPage(false);
				}				
				break;
			case 60:// License Info
				if (m_breturnFromPlayback) {
					LoadSourceListPage(true);	
				} else {
					LoadSourceListPage(false);
				}
				break;
			case 61:
				if (nTo != 62){
					LoadLicenseInfoPage(false);
				}
				break;
			case 62:
				if (nTo == 60) {
					LoadLicenseInfoPage(false);
				}
				break;
			case 63:
			{
				if (nTo == 64) {
					LoadAddSop_2();
				}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 64:
			{
				if (nTo == 65) {
					LoadAddSop_3();
				}
				else if (nTo == 63) {LoadAddSop_1();}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 65:
			{
				if (nTo == 66) {
					LoadAddSop_4();
				}
				else if (nTo == 64) {LoadAddSop_2();}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 66:
			{
				if (nTo == 67) {
					LoadAddSop_5();
				}
				else if (nTo == 65) {LoadAddSop_3();}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 67:
			{
				if (nTo == 68) {
					LoadAddSop_end();
				}
				if (nTo == 66) {LoadAddSop_4();}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 68:
			{
				if (nTo == 14) {LoadQRCodeScanningPage(12);}
				else if (nTo == 20){
					LoadiWizardSearchSourcePage(false);
					iWizardStartSearch(true);
				}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			default:
				// Any unlisted source page falls back to the source list.
				LoadSourceListPage(false); break;
		}	
	}
		// Welcome
	public void LoadWelcomePage() {
		m_nOnView = -1;
		setContentView(R.layout.welcome);
		// The welcome page allows any orientation and leaves full-screen mode.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int nlogoH,nlogoW;
		if (IsLandscape()) {
			// In landscape the logo is a square, 0.75 of the short side. For example, 1080 gives
			// 810 by 810.
			nlogoH = (int)Math.rint(m_DeviceSmallSidePixel*0.75);
			nlogoW = (int)Math.rint(nlogoH*1.0);
		} else {
			// In portrait the width is 0.65 of the short side and the height is scaled from the
			// width. For example, 1080 gives width 702 and height 372.
			nlogoW =  (int)Math.rint(m_DeviceSmallSidePixel*0.65);
			nlogoH = (int)Math.rint(nlogoW*0.5297872340425532);
		}

		ImageView ivWelCome = (ImageView)findViewById(R.id.welcome_ImageView);
		ivWelCome.getLayoutParams().width = nlogoW;
		ivWelCome.getLayoutParams().height = nlogoH;
	}
}
