/*
 * Binds a list of CloudSource objects to list rows that show a snapshot, a poor-network overlay,
 * name and model, a status line or firmware progress bar, a license badge, and delete and setup
 * buttons. getView builds a view holder once per inflated row and then, on every bind, derives
 * each widget from the source's connect status, privacy mode, owner and license count, and from
 * the adapter's delete mode. The overlay, delete button and setup button all send clicks to the
 * one listener set by setOnButtonsClickListener, using the row position stored in each view's tag
 * on every bind. The list is shared by reference, so remove, insert and setData change what the
 * list view sees without sending a notification.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSource.CONNECT_STATUS;
import com.mitato.cloud.object.CloudSource.FirmwareUpgradeStatus;
import com.mitato.config.LocaleParser;
import com.mitato.view.TextProgressBar;

import java.io.InputStream;
import java.util.List;

public class CloudSourceAdapter extends BaseAdapter {
	private LayoutInflater m_LayoutInflater;
	private List<CloudSource> m_SourceList;
	private boolean m_IsDeleteable = false;
	private LocaleParser m_Locale;
	private MainActivity m_MainActivity;
	
	public CloudSourceAdapter(Context context, List<CloudSource> SourceList, LocaleParser locale) {
		m_LayoutInflater = LayoutInflater.from(context);
		m_SourceList = SourceList;
		m_Locale = locale;
		m_MainActivity = (MainActivity)context;
	}
	
	/**
	 * After release the list reference is null, so getCount, getItem and getView must not be
	 * called until setData supplies a list.
	 */
	public void release() {
		m_LayoutInflater = null;
		m_SourceList = null;
		m_IsDeleteable = false;
		m_Locale = null;
		m_OnButtonClickListener = null;
	}
	
	public void setLocaleParser(LocaleParser locale) {
		m_Locale = locale;
	}
	
	public void setData(List<CloudSource> data) {
		m_SourceList = data;
	}
	
	public int getCount() { 
		return m_SourceList.size();
	}

	public long getItemId(int pos) { 
		return pos;
	}

	public Object getItem(int pos) { 
		return m_SourceList.get(pos) ;
	}
	
	/**
	 * Caches the row's child views, looked up once per inflated row, and the source last bound to
	 * it.
	 */
	static public class SourceViewHolder  {
		ImageView tagSnapshot;
		ImageView tagSnapshotOverlay;
		TextView tagAlias;
		TextView tagModel;
		TextProgressBar tagSourceUpgradeProgressBar;
		TextView tagState;
		ImageView tagLicenseType;
		ImageButton tagDeleteButton;
		ImageButton tagSourceSetupButton;
		CloudSource m_Source;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SourceViewHolder viewHolder;
		
		if(convertView == null) {
			viewHolder = new SourceViewHolder();
			// The holder is stored as the view's tag before the button lookups, so recycled rows
			// reuse every cached view in the else branch.
			convertView = m_LayoutInflater.inflate(R.layout.source_list_item, null);
			viewHolder.tagSnapshot = (ImageView)convertView.findViewById(R.id.SourceList_image_Snapshot);
			viewHolder.tagSnapshotOverlay = (ImageView)convertView.findViewById(R.id.SourceList_image_SnapshotOverlay);
			// The poor-network overlay bitmap is decoded once per inflated row. Later binds only
			// move its tag and toggle its visibility.
			viewHolder.tagSnapshotOverlay.setImageBitmap(BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.poor_network));
			viewHolder.tagSnapshotOverlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					// Reading the position from the tag keeps clicks correct after the row is
					// recycled to another position. The listener must be set before any click.
					int pos = (Integer)(v.getTag());
		        	m_OnButtonClickListener.onClick(pos, v);
				}
			});
			viewHolder.tagAlias = (TextView)convertView.findViewById(R.id.SourceList_text_SourceInfoA);
			viewHolder.tagModel = (TextView)convertView.findViewById(R.id.SourceList_text_SourceInfoB);
			viewHolder.tagState = (TextView)convertView.findViewById(R.id.SourceList_text_SourceInfoC);
			viewHolder.tagLicenseType = (ImageView)convertView.findViewById(R.id.SourceList_image_LicenseType);
			convertView.setTag(viewHolder);
			
			viewHolder.tagDeleteButton = (ImageButton)convertView.findViewById(R.id.SourceList_button_Delete);
			viewHolder.tagDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					int pos = (Integer)(v.getTag());
		        	m_OnButtonClickListener.onClick(pos, v);
				}
			});
			
			viewHolder.tagSourceSetupButton = (ImageButton)convertView.findViewById(R.id.SourceList_button_SourceConfiguration);
			// Left non-focusable so the ListView row keeps receiving its own item clicks.
			viewHolder.tagSourceSetupButton.setFocusable(false);
			viewHolder.tagSourceSetupButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					int pos = (Integer)(v.getTag());
		        	m_OnButtonClickListener.onClick(pos, v);
				}
			});
			
			viewHolder.tagSourceUpgradeProgressBar = (TextProgressBar)convertView.findViewById(R.id.SourceList_progressBar_FirmwareUpgrade);
		} else viewHolder = (SourceViewHolder)convertView.getTag();
		// Marking the state text selected is what lets a marquee-ellipsized TextView scroll.
		viewHolder.tagState.setSelected(true);
		
		try {
			CloudSource TargetSource = m_SourceList.get(position);
			viewHolder.m_Source = TargetSource;
			
			/* Snapshot */
			Bitmap snapshot;
			// An online source in privacy mode shows the privacy drawable. An online source with
			// snapshot bytes shows them decoded. An online source without bytes, and any source
			// that is not online, shows the fail drawable.
			if(TargetSource.GetStatus() == CONNECT_STATUS.ONLINE) {
				/* Privacy Mode */
				if(TargetSource.IsPrivacyMode()) {
					snapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_privacy);
				} else {
					byte SnapshotData[] = TargetSource.GetSnapshotData();
					if(SnapshotData == null) {
						snapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_failt);
					} else {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						// A sample size of 2 halves both dimensions, so a 640x480 snapshot decodes
						// to 320x240, a quarter of the pixels.
						options.inSampleSize = 2;
						snapshot = BitmapFactory.decodeByteArray(SnapshotData, 0, SnapshotData.length, options);
					}
				}
			}
			else snapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_failt);
			
			viewHolder.tagSnapshot.setImageBitmap(snapshot);
			viewHolder.tagSnapshotOverlay.setTag(position);
			// The overlay appears only when the source reports a poor network. GONE also removes
			// it from layout, so it takes no clicks.
			viewHolder.tagSnapshotOverlay.setVisibility((TargetSource.IsPoorNetwork() ? View.VISIBLE : View.GONE));
			
			/* Alias & Source Model */
			viewHolder.tagAlias.setText(TargetSource.GetName());
			viewHolder.tagModel.setText(TargetSource.GetSourceModel());
			
			/* Status */
			int nSourceSetupButtonVisibily = View.GONE;
			// Upgrading and rebooting show the progress bar in place of the state text. In those
			// states nSourceSetupButtonVisibily stays GONE, so the setup button is hidden.
			if(TargetSource.GetStatus() == CONNECT_STATUS.UPGRADING) {
				viewHolder.tagSourceUpgradeProgressBar.setVisibility(View.VISIBLE);
				viewHolder.tagState.setVisibility(View.GONE);
				
				FirmwareUpgradeStatus upgradeStatus = TargetSource.GetFirmwareUpgradeProgress();
				
				// The bounds of the old progress drawable are copied onto the new one, because a
				// freshly loaded drawable would otherwise sit at its own bounds until the next
				// layout.
				Rect Bounds = viewHolder.tagSourceUpgradeProgressBar.getProgressDrawable().getBounds();
				viewHolder.tagSourceUpgradeProgressBar.setProgressDrawable(m_MainActivity.getResources().getDrawable(R.drawable.progressbar_color_green));
				viewHolder.tagSourceUpgradeProgressBar.getProgressDrawable().setBounds(Bounds);
				// With no upgrade status, or a status of 0, the bar keeps whatever progress and
				// text it last had, possibly from another row.
				if(upgradeStatus == null || upgradeStatus.m_nFirmwareUpgradeStatus == 0)
					;
				else {
					viewHolder.tagSourceUpgradeProgressBar.setProgress(upgradeStatus.m_nFirmwareUpgradeProgress);
					viewHolder.tagSourceUpgradeProgressBar.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING + " " + upgradeStatus.m_nFirmwareUpgradeProgress + "%");
				}
			} else if(TargetSource.GetStatus() == CONNECT_STATUS.REBOOTING) {
				viewHolder.tagSourceUpgradeProgressBar.setVisibility(View.VISIBLE);
				viewHolder.tagState.setVisibility(View.GONE);
				
				Rect Bounds = viewHolder.tagSourceUpgradeProgressBar.getProgressDrawable().getBounds();
				viewHolder.tagSourceUpgradeProgressBar.setProgressDrawable(m_MainActivity.getResources().getDrawable(R.drawable.progressbar_color_blue));
				viewHolder.tagSourceUpgradeProgressBar.getProgressDrawable().setBounds(Bounds);
				// The reboot fraction is scaled and truncated, so 0.457 gives progress 45 and the
				// text ends in "45%".
				viewHolder.tagSourceUpgradeProgressBar.setProgress((int)(TargetSource.m_fFirmwareUpgradeRebootProgress*100));
				viewHolder.tagSourceUpgradeProgressBar.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_UPGRADING + " " + (int)(TargetSource.m_fFirmwareUpgradeRebootProgress*100) + "%");
			}
			else
			{
				// Every other status resets the bar to 0 before hiding it, so a recycled row does
				// not carry an old upgrade state.
				viewHolder.tagSourceUpgradeProgressBar.setVisibility(View.GONE);
				viewHolder.tagSourceUpgradeProgressBar.setProgress(0);
				viewHolder.tagSourceUpgradeProgressBar.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING + " 0%");
				
				viewHolder.tagState.setVisibility(View.VISIBLE);
				if(TargetSource.GetStatus() == CONNECT_STATUS.ONLINE) {
					// Online priority: privacy mode if supported, then new or too-old firmware
					// (both show the same text), then an empty line for a null or empty owner,
					// then the owner name. In debug mode, when the source has an account, the
					// permission mask is appended to the owner name.
					if(TargetSource.IsSupportPrivacyMode() && TargetSource.IsPrivacyMode()) {
						viewHolder.tagState.setText(m_MainActivity.m_Locale.IDS_LIST_PRIVACY_MODE);
					} else {
						if(TargetSource.IsNewFirmware()) {
							viewHolder.tagState.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_NEW);
						} else if (TargetSource.IsFirmwareTooOld()) {
							viewHolder.tagState.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_NEW);
						} else if (TargetSource.GetOwner() == null || TargetSource.GetOwner().length() <= 0){
							viewHolder.tagState.setText("");
						} else {
							if(TargetSource.GetCloudClient().IsDebugMode() && TargetSource.GetSourceAccount() != null) viewHolder.tagState.setText(TargetSource.GetOwner() + " (Permission = " + TargetSource.GetSourceAccount().m_nPermissionMask + ")");
							else viewHolder.tagState.setText(TargetSource.GetOwner());
						}
					}
				} else if (TargetSource.GetStatus() == CONNECT_STATUS.OFFLINE) {
					// Statuses not matched here leave the state text as it was when the row was
					// last bound.
					viewHolder.tagState.setText(m_Locale.EVENT_TYPE_STATUS_1);
				} else if (TargetSource.GetStatus() == CONNECT_STATUS.INVALID) {
					viewHolder.tagState.setText(m_Locale.IDS_LIST_CAMERASTATUS_INVALID);
				} else if (TargetSource.GetStatus() == CONNECT_STATUS.CONNECTING) {
					viewHolder.tagState.setText(m_Locale.COMMON_ALERT_PROCESSING);
				}
				// Only a null owner shows the setup button, whereas an empty-string owner still
				// counts as unowned for the state text and the badge.
				if(TargetSource.GetOwner() == null) nSourceSetupButtonVisibily = View.VISIBLE;
			}
			
			// Outside debug mode neither colour is set, so the alias keeps its current background
			// and text colour.
			if(TargetSource.GetCloudClient().IsDebugMode()) {
				if(TargetSource.GetP2PConnectionID() != 0) viewHolder.tagAlias.setBackgroundColor(0xFFFF0000);
				else viewHolder.tagAlias.setBackgroundColor(0x00000000);
				if(TargetSource.haveLicense() > 0) viewHolder.tagAlias.setTextColor(Color.parseColor("#0066FF"));
				else viewHolder.tagAlias.setTextColor(Color.BLACK);
			}
			
			/* License Type */
			InputStream is = null;
			Bitmap btp = null;
			// Owned sources hide the badge. Unowned ones pick license_01 for a count of 1,
			// license_02 above 1, and no stream otherwise.
			if(TargetSource.GetOwner()!= null && TargetSource.GetOwner().length() > 0) viewHolder.tagLicenseType.setVisibility(View.GONE);
			else {
				if(TargetSource.haveLicense() == 1) {
					is = m_LayoutInflater.getContext().getResources().openRawResource(R.drawable.license_01);
				} else if(TargetSource.haveLicense() > 1) {
					is = m_LayoutInflater.getContext().getResources().openRawResource(R.drawable.license_02);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;			
				// With no stream opened, decodeStream returns null and the badge image is cleared.
				// The stream, when present, is closed right after decoding.
				btp=BitmapFactory.decodeStream(is, null, options);
				if(is != null) {
					try { is.close(); } catch (Exception e) { e.printStackTrace(); }
				}
				
				viewHolder.tagLicenseType.setImageBitmap(btp);
				// In delete mode the badge is hidden so the delete button can take its place.
				viewHolder.tagLicenseType.setVisibility(m_IsDeleteable == true ? View.GONE : View.VISIBLE);
			}
					
			viewHolder.tagDeleteButton.setTag(position);
			viewHolder.tagDeleteButton.setVisibility(m_IsDeleteable == true ? View.VISIBLE : View.GONE);
			viewHolder.tagSourceSetupButton.setTag(position);
			// The setup button needs all three: delete mode off, an unowned source in a
			// non-upgrade state, and the activity not in demo mode.
			viewHolder.tagSourceSetupButton.setVisibility(m_IsDeleteable != true && nSourceSetupButtonVisibily == View.VISIBLE && m_MainActivity.m_bDemo == false ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	public void remove(Object item) {
		m_SourceList.remove(item);
	}
	
	public void remove(int pos) {
		m_SourceList.remove(pos);
	}
	
	/**
	 * The item must be a CloudSource or the cast throws, and pos must be within 0 to the list
	 * size. The index is recorded on the source before the later entries shift right.
	 */
	public void insert(Object item, int pos) {
		CloudSource TargetSource = (CloudSource)item;
		TargetSource.m_nReorderIndex = pos;
		m_SourceList.add(pos, TargetSource);
	}
	
	/**
	 * Refreshes the source only when the time since its last update is strictly greater than the
	 * limit. Exactly equal ages are left alone.
	 */
	public void checkImageUpdate(CloudSource TargetSource) {
		long nowTime = System.currentTimeMillis();
		// DEFAULT_UPDATE_TIME is five minutes, so a source last updated 360000 ms ago exceeds 300000 and
		// is refreshed.
		if(nowTime - TargetSource.GetLastUpdateTime() > CloudSource.DEFAULT_UPDATE_TIME)
			TargetSource.UpdateState(false, false, true, true);
	}
	
	/**
	 * The flag is read on the next getView, so visible rows change only after the list view
	 * rebinds them.
	 */
	public void setDeleteable(boolean deleteable) {
		m_IsDeleteable = deleteable;
	}
	
	public boolean isDeleteable() {
		return m_IsDeleteable;
	}
	
	public interface OnButtonsClickListener {
		void onClick(int position, View view);
	}

	public void setOnButtonsClickListener(OnButtonsClickListener listener) {
		m_OnButtonClickListener = listener;
	}	
	
	private OnButtonsClickListener m_OnButtonClickListener;
}
