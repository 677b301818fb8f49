/*
 * Lists IR remote profile names in rows 1/13 of the screen tall; a check mark shows on the row
 * whose position equals the current profile index of the owner's source. Tapping a name asks the
 * cloud client to switch to that profile. The row's settings button opens a menu to delete, rename
 * or save the position of that profile. Each action shows a non-cancelable progress dialog on the
 * owner, then registers the owner's source as the profile listener, then sends the request. All
 * requests take the source's cloud ID, account and password. The profile is found by looking up
 * the row's current text in the name list.
 */
package com.mitato.view.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;

import java.util.ArrayList;
import java.util.List;

public class CloudIRRemoteProfileAdapter extends BaseAdapter{
	private List<String> m_IRRemoteProfileOption;
    private MainActivity m_Owner;
    private LayoutInflater m_LayoutInflater;
    public int IRRemoteProfileIndex;   
    private OnButtonsClickListener m_OnButtonClickListener;
    
	/**
	 * The activity is kept for its cloud client, locale strings, dialogs and source; nProfileIndex
	 * is only stored in the public field.
	 */
	public CloudIRRemoteProfileAdapter(MainActivity mainActivity, List<String> selectTitleList,int nProfileIndex) {  
        this.m_Owner = mainActivity;
        this.m_IRRemoteProfileOption = selectTitleList;
        this.m_LayoutInflater = LayoutInflater.from(mainActivity);
		this.IRRemoteProfileIndex = nProfileIndex;          
    }
	
	public void SetOnButtonsClickListener(OnButtonsClickListener listener){
		 m_OnButtonClickListener = listener;
    }

    public interface OnButtonsClickListener{
    	void onClick(int Index, View v);
    }
    
    public int getCount() {  
        return m_IRRemoteProfileOption.size();  
    }  
  
    public Object getItem(int position) {  
        return m_IRRemoteProfileOption.get(position);  
    }  
  
    public long getItemId(int position) {  
        return 0;  
    }  
      
	/**
	 * Click listeners are attached only when a view is inflated. They read the holder's text when
	 * clicked, so a recycled view acts on whichever profile it shows now.
	 */
	public View getView(int position, View convertView, ViewGroup parent)   
    {   
    	IRRemoteProfileOptionViewHolder viewHolder = null;  
    	
    	if (convertView == null) { 
        	viewHolder = new IRRemoteProfileOptionViewHolder();  
        	
        	convertView = m_LayoutInflater.inflate(R.layout.source_ir_profile_list_item, null);  
        	
        	DisplayMetrics dm = new DisplayMetrics();
    		m_Owner.getWindowManager().getDefaultDisplay().getMetrics(dm);
    		
    		// Integer division, so on a 1920-pixel-tall screen each row is 147 pixels.
    		int nWantHeight = dm.heightPixels / 13;
    		AbsListView.LayoutParams LayoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, nWantHeight);
    		convertView.setLayoutParams(LayoutParam);
    		
	        viewHolder.ProfileOption = (TextView) convertView.findViewById(R.id.ir_profileItem_text_Name);
	        viewHolder.ProfileOption.setTextColor(Color.WHITE);
	        // The holder is final so the listeners can read the row's current text when clicked.
	        final IRRemoteProfileOptionViewHolder holder = viewHolder;
	        viewHolder.ProfileOption.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					m_Owner.DoVibrate(MainActivity.VIBRATE_NORMAL);
					m_Owner.m_ProgressDialog3 = ProgressDialog.show(m_Owner, m_Owner.m_Locale.COMMON_ALERT_NOTIFICATION, m_Owner.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
					// indexOf returns the first match, so profiles with the same name all resolve
					// to the first one. The index is stored on the owner and also sent to
					// IRRemoteSetProfile.
					m_Owner.selectedIndex = m_IRRemoteProfileOption.indexOf(holder.ProfileOption.getText());
					m_Owner.SetOnIRRemoteProfileListener(m_Owner.cs);
					m_Owner.m_CloudClient.IRRemoteSetProfile(m_Owner.cs.GetSourceCloudID(), m_Owner.cs.GetUserAccount(), m_Owner.cs.GetUserPassword(), m_IRRemoteProfileOption.indexOf(holder.ProfileOption.getText()));			
				}
			});
	        
	        viewHolder.OptionSelected = (ImageView) convertView.findViewById(R.id.ir_profileItem_selected);
	        
	        viewHolder.ProfileConfig = (ImageButton) convertView.findViewById(R.id.ir_profileItem_button_Configuration);
	        viewHolder.ProfileConfig.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					List<String> SelectTitleList = new ArrayList<String>();
					 // Delete is offered only when more than one profile exists, so the last
					 // profile cannot be removed from this menu.
					 if(m_Owner.cs.getIRRemoteProfileCount() > 1){
						   SelectTitleList.add(m_Owner.m_Locale.IDS_LV_IR_REMOTE_DELETE_PROFILE);
					   }
					 SelectTitleList.add(m_Owner.m_Locale.IDS_LV_IR_REMOTE_EDIT_PROFILE);
					 SelectTitleList.add(m_Owner.m_Locale.IDS_LV_IR_REMOTE_SAVE_POSITION);
					 
					 // Kept as a final array so the click handler can map `which` back to a label.
					 final String[] SelectItem = new String[SelectTitleList.size()];
					 SelectTitleList.toArray(SelectItem);
					 
					 AlertDialog.Builder SelectDialog = new AlertDialog.Builder(m_Owner);
					 SelectDialog.setItems(SelectItem, new DialogInterface.OnClickListener() {  
			                public void onClick(DialogInterface dialog, int which) { 
			                    // The choice is matched by label text, not by position, because
			                    // the delete entry is not always there and the other entries shift
			                    // when it is absent.
			                    if(SelectItem[which].equals(m_Owner.m_Locale.IDS_LV_IR_REMOTE_DELETE_PROFILE)){
			                    	m_Owner.m_ProgressDialog3 = ProgressDialog.show(m_Owner, m_Owner.m_Locale.COMMON_ALERT_NOTIFICATION, m_Owner.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
			                		m_Owner.SetOnIRRemoteProfileListener(m_Owner.cs);
			                		// The index being deleted is stored on the owner before the
			                		// request goes out.
			                		m_Owner.deleteProfileIndex = m_IRRemoteProfileOption.indexOf(holder.ProfileOption.getText());
			                		m_Owner.m_CloudClient.IRRemoteDeleteProfile(m_Owner.cs.GetSourceCloudID(), m_Owner.cs.GetUserAccount(), m_Owner.cs.GetUserPassword(), m_IRRemoteProfileOption.indexOf(holder.ProfileOption.getText())); 
			                    }
			                    if(SelectItem[which].equals(m_Owner.m_Locale.IDS_LV_IR_REMOTE_EDIT_PROFILE)){	
			                    	// The new name is typed into a bare EditText set as the
			                    	// dialog's content.
			                    	final EditText editText = new EditText(m_Owner);
		                    	    AlertDialog.Builder builder = new AlertDialog.Builder(m_Owner);
		                    	    builder.setTitle(m_Owner.m_Locale.IDS_LV_IR_REMOTE_PROFILE_NAME);
		                    	    
		                    	    editText.setFilters(new InputFilter[] {  
		                    	            new InputFilter() {  
		                    	                
		                    	                // Caps the name at 16 characters, counting the
		                    	                // existing text around the insertion point plus the
		                    	                // inserted text. An over-long insertion is cut from
		                    	                // its end. Example: with 14 characters typed,
		                    	                // pasting "xyz" at the end gives 17, one too many,
		                    	                // so "xy" is kept. Returning null accepts the input
		                    	                // unchanged.
		                    	                public CharSequence filter(CharSequence source,  
		                    	                        int start, int end, Spanned dest, int dstart,  
		                    	                        int dend) {  
		                    	                    String szSource = source.toString();
		                    	                    int nTargetLen = 16; 
		                    	                    String szDest = dest.toString();
		                    	                    String szResult = szDest.substring(0,dstart) + szSource.substring(start,end) + szDest.substring(dend);
		                    	                    if(szResult.length() > nTargetLen){  
		                    	                        return szSource.substring(start,start + Math.max(0,(end - start) - (szResult.length() - nTargetLen)));
		                    	                    }  
		                    	                    return null;  
		                    	                }  
		                    	            }  
		                    	    });
		                    	
		                    	    builder.setView(editText);  

		                    	    builder.setNegativeButton(m_Owner.m_Locale.COMMON_BUTTON_CANCEL,
		                    	        new DialogInterface.OnClickListener() {
		                    	            public void onClick(DialogInterface dialog, int which) {
		                    	            }
		                    	        });
		                    	    builder.setPositiveButton(m_Owner.m_Locale.COMMON_BUTTON_YES,
		                    	        new DialogInterface.OnClickListener() {
		                    	            public void onClick(DialogInterface dialog, int which) { 		                    	             
		                    	            	// An empty name sends no request; clearing
		                    	            	// already-empty text changes nothing.
		                    	            	if(editText.getText().length() == 0){
		                    	            		editText.getText().clear();
		                    	            	}else{
		                    	            		m_Owner.m_ProgressDialog3 = ProgressDialog.show(m_Owner, m_Owner.m_Locale.COMMON_ALERT_NOTIFICATION, m_Owner.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
		                    	            		String temp = editText.getText().toString();		                    	            		
			                               		    m_Owner.SetOnIRRemoteProfileListener(m_Owner.cs);
			                               		    // The old profile is found by the row's current
			                               		    // text, and the typed text is sent as the new name.
			                               		    m_Owner.m_CloudClient.IRRemoteEditProfile(m_Owner.cs.GetSourceCloudID(), m_Owner.cs.GetUserAccount(), m_Owner.cs.GetUserPassword(), m_IRRemoteProfileOption.indexOf(holder.ProfileOption.getText()), temp);
		                    	            	}
		                    	            }
		                    	        });
		                    	    m_Owner.Profile_item_editText = builder.create();
		                    	    // Not cancelable, so the dialog can only be closed with its
		                    	    // two buttons.
		                    	    m_Owner.Profile_item_editText.setCancelable(false);
		                    	    m_Owner.Profile_item_editText.show();
			                    }
			                    if(SelectItem[which].equals(m_Owner.m_Locale.IDS_LV_IR_REMOTE_SAVE_POSITION)){
			                    	// Sends the save-position request for this row's profile, with
			                    	// the same progress dialog and listener steps as the other
			                    	// actions.
			                    	m_Owner.m_ProgressDialog3 = ProgressDialog.show(m_Owner, m_Owner.m_Locale.COMMON_ALERT_NOTIFICATION, m_Owner.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
	                    		    m_Owner.SetOnIRRemoteProfileListener(m_Owner.cs);
	                    		    m_Owner.m_CloudClient.IRRemoteSavePosition(m_Owner.cs.GetSourceCloudID(), m_Owner.cs.GetUserAccount(), m_Owner.cs.GetUserPassword(), m_IRRemoteProfileOption.indexOf(holder.ProfileOption.getText()));
			                    }
			                }  
			            });  
	
					 	// The menu dialog is kept on the owner as well as shown.
					 	m_Owner.Profile_item = SelectDialog.create();  
					 	m_Owner.Profile_item.show();
		       		}
				});
		        convertView.setTag(viewHolder);  
        }else{  
            viewHolder = (IRRemoteProfileOptionViewHolder)convertView.getTag();  
        }  
          
        try{	
        	viewHolder.ProfileOption.setSelected(true);
        	viewHolder.ProfileOption.setText(m_IRRemoteProfileOption.get(position));
        	// Visibility is set in both branches so a recycled row does not keep another row's
        	// check mark.
        	if(position != m_Owner.cs.CurrentProfileIndex){
        		viewHolder.OptionSelected.setVisibility(View.INVISIBLE);
        	}else{
        		viewHolder.OptionSelected.setVisibility(View.VISIBLE);
        	}
        	// The settings button is hidden when the source account has an owner account ID; this
        	// code never makes it visible again, so a reused view keeps it hidden.
        	if(m_Owner.cs.GetSourceAccount().m_szOwnerAccountID != null){
        		viewHolder.ProfileConfig.setVisibility(View.INVISIBLE);
        	}
        }catch(Exception e){  
            e.printStackTrace();  
        }          
        return convertView;  
          
    }  
	
	/**
	 * Child views of one row, kept in the row's tag.
	 */
	public static class IRRemoteProfileOptionViewHolder{
        public TextView ProfileOption;   
        public ImageView OptionSelected;
        public ImageButton ProfileConfig;
    }
	
}
