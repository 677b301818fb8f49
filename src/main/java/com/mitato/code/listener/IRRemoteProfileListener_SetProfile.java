/*
 * Handles the cloud client's replies to infrared remote profile requests for one target source:
 * create, select, load, list, delete, edit, and save of the current position. Each callback first
 * unregisters this instance, so one listener serves one reply. Follow-up requests register a fresh
 * instance with the dialog flag false before they are sent: create leads to save position, which
 * then leads to a list fetch. Results update the source's profile data and current index, which is
 * stored in ir_remote_settings under the source's cloud ID. UI work is posted through
 * runOnUiThread.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudIRRemoteProfileData;
import com.mitato.cloud.object.CloudSource;
import com.mitato.view.adapter.CloudIRRemoteProfileAdapter;

import java.util.ArrayList;
import java.util.List;

public class IRRemoteProfileListener_SetProfile implements CloudClientAndroid.OnIRRemoteProfileListener
{
	private MainActivity m_MainActivity = null;
	private CloudSource m_TargetSource = null;
	/**
	 * Set only in OnReturnIRRemoteGetProfiles, and only when the reply holds a non-empty list.
	 */
	private CloudIRRemoteProfileData[] m_ProfileDataArray = null;
	/**
	 * When true, the list reply opens the profile dialog. When false, it can wake the source's
	 * thread instead. Every chained listener created here passes false.
	 */
	private boolean m_bDialogDisplay = false;

	public IRRemoteProfileListener_SetProfile(
			MainActivity MainActivity, CloudSource TargetSource, boolean dp)
	{
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
		m_bDialogDisplay = dp;
	}
	
	@Override
	public void OnReturnIRRemoteCreateProfile(long nPacketIndex, final int nResult) 
	{
		final int result = nResult;
		// Removing this instance before adding the follow-up listener keeps the later
		// save-position reply from reaching it.
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteProfileListener(this);		
		// Results 1 and 11 count as success here, in the set handler and in the delete handler.
		if ( nResult == 1 || nResult == 11 )
		{
			// The new profile's index is taken as the current count. With three profiles at
			// indices 0 to 2, the index becomes 3.
			m_TargetSource.CurrentProfileIndex = m_TargetSource.getIRRemoteProfileCount();
			// 存入Profile
			m_MainActivity.ir_remote_settings.edit().putInt(String.valueOf(m_TargetSource.GetSourceCloudID()), m_TargetSource.CurrentProfileIndex).commit();
			// A fresh listener receives the save-position reply, and that handler then requests
			// the profile list.
			IRRemoteProfileListener_SetProfile ResultListener = new IRRemoteProfileListener_SetProfile(
					m_MainActivity, m_TargetSource, false);
			m_MainActivity.m_CloudClient.AddOnIRRemoteProfileListener(ResultListener);
			m_MainActivity.m_CloudClient.IRRemoteSavePosition(m_TargetSource.GetSourceCloudID(), m_TargetSource.GetUserAccount(), m_TargetSource.GetUserPassword(), m_TargetSource.CurrentProfileIndex);
		}
		Runnable handle = new Runnable()
		{
			@Override
			public void run()
			{
				if ( result != 1 )
				{
					
				}
			}
		};
		m_MainActivity.runOnUiThread(handle);
	}

	@Override
	public void OnReturnIRRemoteSetProfile(long nPacketIndex, final int nResult) 
	{
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteProfileListener(this);
		Runnable handle = new Runnable()
		{
		
			@Override
			public void run()
			{
				// On -1/-11 and -2/-12, selectedIndex is reset to the source's current index, so
				// the UI returns to the profile that was active before.
				if ( nResult == -1 || nResult == -11)
				{
					m_MainActivity.selectedIndex = m_TargetSource.CurrentProfileIndex;
					// The IR remote UI is redrawn only in portrait.
					if (!m_MainActivity.IsLandscape())
					{
						m_MainActivity.UpdateIRRemoteUI();
					}
				}
				else if ( nResult == 1 || nResult == 11 )
				{
					// On success the source adopts the index held in selectedIndex. That index is
					// then stored under the cloud ID and the updated source is pushed to the
					// activity.
					m_TargetSource.CurrentProfileIndex = m_MainActivity.selectedIndex;
					m_MainActivity.ir_remote_settings.edit().putInt(String.valueOf(m_TargetSource.GetSourceCloudID()), m_TargetSource.CurrentProfileIndex).commit();
					m_MainActivity.UpdateCloudSource(m_TargetSource);

					if (!m_MainActivity.IsLandscape())
					{
						m_MainActivity.UpdateIRRemoteUI();
					}
				}
				else if ( nResult == -2 || nResult == -12)
				{
					m_MainActivity.selectedIndex = m_TargetSource.CurrentProfileIndex;
					if (!m_MainActivity.IsLandscape())
					{
						m_MainActivity.UpdateIRRemoteUI();
					}
				}
				else if ( nResult == -99 )
				{
					// -99 only closes the progress dialog and leaves both indices unchanged.
					m_MainActivity.CloseProgressDialog();
				}
			}
		};
		m_MainActivity.runOnUiThread(handle);
	}

	@Override
	public void OnReturnIRRemoteLoadProfile(long nPacketIndex, int nResult,
			CloudIRRemoteProfileData IRRemoteProfileDataArray) 
	{
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteProfileListener(this);
		
		// Only result 1 is accepted here. The single loaded profile is merged into the source at
		// its own m_ProfileIndex.
		if (nResult == 1)
		{
			m_TargetSource.UpdateProfileDataArray(IRRemoteProfileDataArray, IRRemoteProfileDataArray.m_ProfileIndex );
		}
		Runnable handle = new Runnable()
		{
			@Override
			public void run()
			{
				
			}
		};
		m_MainActivity.runOnUiThread(handle);
	}

	@Override
	public void OnReturnIRRemoteGetProfiles(long nPacketIndex, int nResult,
			int nProfileCount, CloudIRRemoteProfileData[] IRRemoteProfileDataArray) 
	{
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteProfileListener(this);
		// A negative result, a zero count or a null array resets the source's profile data.
		// Otherwise the array and count replace the old ones and the activity receives the updated
		// source.
		if (nResult < 0)
		{
			m_TargetSource.initProfileDataArray();
		}
		else
		{
			if (nProfileCount == 0 || IRRemoteProfileDataArray == null)
			{
				m_TargetSource.initProfileDataArray();
			}
			else
			{
				m_ProfileDataArray = IRRemoteProfileDataArray;
				m_TargetSource.SetProfileDataArray(m_ProfileDataArray);
				m_TargetSource.UpdateProfileCount(nProfileCount);
				m_MainActivity.UpdateCloudSource( m_TargetSource );
			}
		}

		// This runs on the callback thread before the posted UI work. Without the dialog, and on
		// one of these five views, the source's waiting thread is woken.
		if (!m_bDialogDisplay && (   m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIST 
								  || m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIVEVIEW_QUADMODE
								  || m_MainActivity.m_nOnView == MainActivity.ON_VIEW_ZIGBEE_INFO
								  || m_MainActivity.m_nOnView == MainActivity.ON_VIEW_ZIGBEE_SNAPSHOT
								  || m_MainActivity.m_nOnView == MainActivity.ON_VIEW_INIT
								  ) )
		{
			m_TargetSource.NotifyThread();
		}
		Runnable handle = new Runnable()
		{
			@Override
			public void run()
			{
				// On error, the progress dialog closes and the UI is refreshed only in portrait
				// fullscreen live view.
				if (nResult < 0)
				{
					m_MainActivity.CloseProgressDialog();
					if (!m_MainActivity.IsLandscape() && m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN)
					{
						m_MainActivity.UpdateIRRemoteUI();
					}
				}
				else if (m_bDialogDisplay)
				{
					m_MainActivity.CloseProgressDialog();

					List<String> ProfileList = new ArrayList<String>();
					// Profiles with empty names are left out. For names A, empty, C the list holds
					// A and C at positions 0 and 1.
					for (int i = 0; i < m_TargetSource.getIRRemoteProfileCount(); i++)
					{
						if (!m_TargetSource.getIRRemoteProfileName(i).equals(""))
						{
							ProfileList.add(m_TargetSource.getIRRemoteProfileName(i));
						}
					}
					final CloudIRRemoteProfileAdapter IRRemoteProfile = new CloudIRRemoteProfileAdapter(
							m_MainActivity, ProfileList, m_MainActivity.selectedIndex);
					IRRemoteProfile.SetOnButtonsClickListener(new CloudIRRemoteProfileAdapter.OnButtonsClickListener()
					{
						@Override
						public void onClick(int position, View v) 
						{
			            	// Row buttons only trigger a normal vibration here.
			            	m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
						}
					});
					
					View IRRemoteProfileDialogView = LayoutInflater.from(m_MainActivity).inflate(R.layout.source_ir_profile_list_dialog, null);
					((TextView)IRRemoteProfileDialogView.findViewById(R.id.ir_profileList_text_Title)).setSelected(true);
					((TextView)IRRemoteProfileDialogView.findViewById(R.id.ir_profileList_text_Title)).setText(m_MainActivity.m_Locale.IDS_LV_IR_REMOTE_PROFILE_LIST);
					
					// The add row is hidden when the activity's cs source already has 10 profiles
					// or its account has an owner account ID.
					if (m_MainActivity.cs.getIRRemoteProfileCount() == 10 || 
							m_MainActivity.cs.GetSourceAccount().m_szOwnerAccountID != null )
					{
						IRRemoteProfileDialogView.findViewById(R.id.ir_profileList_wrapper_Add).setVisibility(View.GONE);
					}
					
					((ListView)IRRemoteProfileDialogView.findViewById(R.id.ir_profileList_listView)).setAdapter(IRRemoteProfile);
					((ImageButton)IRRemoteProfileDialogView.findViewById(R.id.ir_profileList_imageButton_Add)).setOnClickListener(new View.OnClickListener()
					{
		
						@Override
						public void onClick(View v) 
						{
							// Clicking add opens a second dialog where the user types the name of
							// the new profile.
							final EditText editText = new EditText(m_MainActivity);
		
							AlertDialog.Builder builder = new AlertDialog.Builder(m_MainActivity);
							builder.setTitle(m_MainActivity.m_Locale.IDS_LV_IR_REMOTE_PROFILE_NAME);
							// Limits the profile name to 16 characters
							editText.setFilters(new InputFilter[]
							{
								new InputFilter()
								{
									@Override
									public CharSequence filter(CharSequence source, int start,	int end, Spanned dest, int dstart, int dend) 
									{
										String szSource = source.toString();
										String szDest = dest.toString();
										// Builds the text as it would read after the insertion.
										// If that exceeds 16 characters, the inserted text
										// is cut by the excess. For example, 14 existing
										// characters plus "xyz" gives 17, so only "xy" is kept.
										// Returning null accepts the input unchanged.
										String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
										int nTargetLen = 16;
										if (szResult.length() > nTargetLen)
										{
											// When the text outside the insertion already exceeds
											// 16 characters, nKeep turns negative. Math.max then
											// makes the kept part empty, so nothing is inserted.
											int nKeep = (end - start) - (szResult.length() - nTargetLen);
											szSource = szSource.substring(start, start + Math.max(0, nKeep));
											return szSource;
										}
										return null;
									}
								}
							});
							builder.setView(editText);
							builder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
								}
							});
							builder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									// An empty name sends nothing, and the dialog just closes.
									if ( editText.getText().length() != 0 )
									{
										m_MainActivity.m_ProgressDialog2 = ProgressDialog.show(m_MainActivity, 
												m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, 
												m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
										// The listener for cs is registered before the create
										// request carries the typed name.
										m_MainActivity.SetOnIRRemoteProfileListener(m_MainActivity.cs);
										m_MainActivity.m_CloudClient.IRRemoteCreateProfile(m_TargetSource.GetSourceCloudID(), 
												   m_TargetSource.GetUserAccount(),
												   m_TargetSource.GetUserPassword(),
												   editText.getText().toString());
									}
								}
							});
							// The dialog is stored on the activity and made non-cancelable, so
							// only its two buttons close it.
							m_MainActivity.Profile_add = builder.create();
							m_MainActivity.Profile_add.setCancelable(false);
							m_MainActivity.Profile_add.show();
						}
					});
					
					
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
					
					// The screen size is read here so the list panel can be sized after the dialog
					// is shown.
					DisplayMetrics metrics = new DisplayMetrics();
					m_MainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

					final LinearLayout ll = (LinearLayout)IRRemoteProfileDialogView.findViewById(R.id.ir_profileList);
					AlertBuilder.setView(IRRemoteProfileDialogView);
					
					m_MainActivity.Profile = AlertBuilder.create();	
					WindowManager.LayoutParams LayoutParam = m_MainActivity.Profile.getWindow().getAttributes();
					// Alpha 0.8 makes the dialog window partly transparent.
					LayoutParam.alpha = 0.8f;
					m_MainActivity.Profile.getWindow().setAttributes(LayoutParam);
					m_MainActivity.Profile.show();

					// Sizes are fractions of the screen. In landscape the height is 80%, so 1080
					// pixels gives 864. In portrait on 1080x1920 the width is 864 (80%) and the
					// height 960 (50%).
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					if ( m_MainActivity.IsLandscape() )
					{
						lp.height = (metrics.heightPixels * 8) / 10;
					}
					else
					{
						lp.width = (metrics.widthPixels * 8) / 10;
						lp.height = (metrics.heightPixels * 5) / 10;
					}											
				}
				else
				{
					// Without the dialog and on a successful list, the UI is refreshed only in
					// portrait fullscreen live view with flipper index 1.
					if (!m_MainActivity.IsLandscape() && m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN && m_MainActivity.m_nFlipperIndex == 1)
					{
						m_MainActivity.UpdateIRRemoteUI();
					}
				}
			}
		};
		m_MainActivity.runOnUiThread(handle);
	}

	@Override
	public void OnReturnIRRemoteDeleteProfile(long nPacketIndex, final int nResult) 
	{
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteProfileListener(this);

		// The current index is adjusted before the profile is removed. Deleting the current
		// profile resets it to 0. Deleting an earlier one shifts it down, so current 3 with index
		// 1 deleted becomes 2. A later index leaves it unchanged.
		if ( nResult == 1 || nResult == 11 )
		{
			if (m_MainActivity.deleteProfileIndex == m_TargetSource.CurrentProfileIndex)
			{
				m_TargetSource.CurrentProfileIndex = 0;
			}
			else if (m_MainActivity.deleteProfileIndex < m_TargetSource.CurrentProfileIndex)
			{
				m_TargetSource.CurrentProfileIndex--;
			}
			m_TargetSource.delIRRemoteProfile(m_MainActivity.deleteProfileIndex);
			
			Runnable handle = new Runnable()
			{
				@Override
				public void run()
				{
					// The adjusted index is stored under the cloud ID, so the next load starts on
					// the same profile.
					m_MainActivity.ir_remote_settings.edit().putInt(String.valueOf(m_TargetSource.GetSourceCloudID()), m_TargetSource.CurrentProfileIndex).commit();
					if (!m_MainActivity.IsLandscape() && m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN)
					{
						m_MainActivity.UpdateIRRemoteUI();
					}				
				}
			};
			m_MainActivity.runOnUiThread(handle);
		}
		// The progress dialog is closed for every result, directly from the callback.
		m_MainActivity.CloseProgressDialog();
	}

	@Override
	public void OnReturnIRRemoteSavePosition(long nPacketIndex, int nResult)
	{
		// Whatever the result, a fresh listener with no dialog is registered and the full profile
		// list is requested again.
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteProfileListener(this);
		IRRemoteProfileListener_SetProfile ResultListener = new IRRemoteProfileListener_SetProfile(
				m_MainActivity, m_TargetSource, false);
		m_MainActivity.m_CloudClient.AddOnIRRemoteProfileListener(ResultListener);
		m_MainActivity.m_CloudClient.IRRemoteGetProfiles(m_TargetSource.GetSourceCloudID());
		Runnable handle = new Runnable()
		{
			@Override
			public void run()
			{
				
			}
		};
		m_MainActivity.runOnUiThread(handle);
	}

	@Override
	public void OnReturnIRRemoteEditProfile(long nPacketIndex, final int nResult) 
	{		
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteProfileListener(this);		
		// Only result 1 triggers a list refetch. The progress dialog closes for every result.
		if ( nResult == 1 )
		{
			IRRemoteProfileListener_SetProfile ResultListener = new IRRemoteProfileListener_SetProfile(
					m_MainActivity, m_TargetSource, false);
			m_MainActivity.m_CloudClient.AddOnIRRemoteProfileListener(ResultListener);
			m_MainActivity.m_CloudClient.IRRemoteGetProfiles(m_TargetSource.GetSourceCloudID());
		}
		Runnable handle = new Runnable()
		{
			@Override
			public void run()
			{
				m_MainActivity.CloseProgressDialog();
			}
		};
		m_MainActivity.runOnUiThread(handle);
	}
}
