/*
 * Shows the device's files in a ListView and lets the user browse them, open media files, and
 * queue copy, cut, paste and delete operations. A FileManager subclass supplies the listings and
 * calls back on rescanComplete, which rebuilds the list adapter. Init(Activity, ManagerListener)
 * must run before the view is created, because onCreateView calls Init(), which needs mActivity
 * and an initialised fManager. The itemTransfer field is shared state: copy or cut fills it and
 * hands it to the listener's setStep1Transfer, and a later paste adds the destination and passes
 * it to StartTransfer. Delete confirms through a dialog and starts its transfer at once.
 */
package com.velvotra.transferclient.fragments.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.dialog.DeleteDialog;
import com.velvotra.transferclient.dialog.NewFolderDialog;
import com.velvotra.transferclient.dialog.NoFileDialog;
import com.velvotra.transferclient.dialog.RenameDialog;
import com.velvotra.transferclient.filemanager.FileManager;
import com.velvotra.transferclient.filemanager.ItemExplorer;
import com.velvotra.transferclient.fragments.ManagerListener;
import com.velvotra.transferclient.spinner.ActionItem;
import com.velvotra.transferclient.spinner.QuickAction;
import com.velvotra.transferclient.transfer.ItemTransfer;
import com.velvotra.transferclient.utility.Compares;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MobileTabs extends Fragment {

	/**
	 * Each completed rescan rebuilds the adapter from the new listing. setExplorerItems touches
	 * the views only through runOnUiThread, so this callback does not have to run on the UI
	 * thread.
	 */
	FileManager fManager =new FileManager()
		 {
			 public void rescanComplete() 
			 {
				 setExplorerItems(fManager.getExplorerItems());
			 }
		 };;
		 Activity mActivity;
		 AdapterExplorer aExplorer;
		 ImageView Btnback,BtnMenu,BtnCancel,BtnRefresh;
		 TextView tvpath;
		 ListView listview;
		 ItemTransfer itemTransfer;
		 ManagerListener mManagerListener;
		 /**
		  * Holds this fragment so the anonymous listeners below can pass it to dialogs, where a
		  * plain "this" would mean the listener.
		  */
		 Fragment mList_File_Fragment;
		
		 /**
		  * Sets itemTransfer to a fresh ItemTransfer so the PASTE branch has an object to read
		  * even before any copy or cut.
		  */
		 public void Init(Activity activity,ManagerListener managerListener)
		 {
			 mActivity=activity;
			 fManager.Init(mActivity);
			 mList_File_Fragment=MobileTabs.this;
			 mManagerListener=managerListener;
			 itemTransfer=new ItemTransfer();
		 }
		 
		 /**
		  * Builds a new adapter on every call and attaches the rename handler. A confirmed name
		  * goes to fManager.Rename together with the current directory. The adapter is created on
		  * the calling thread, but the path label and setAdapter run on the UI thread, because
		  * Android views may only be changed there.
		  */
		 private void setExplorerItems(final ItemExplorer item)
		 {			
			 aExplorer=new AdapterExplorer(mActivity,item,0);
			 aExplorer.SetOnRenameListener(new AdapterExplorer.ListenerRename() {
				 
				 @Override
				 public void ClickRename(int ID, int Position,final String OldName) {
					 new RenameDialog(OldName,new RenameDialog.ListenerDialogRename() {
						
						@Override
						public void Rename(String newName) {
							fManager.Rename(OldName, newName, fManager.getCurrentDir());
							
						}
					},mList_File_Fragment);
				}
			 });
			 mActivity.runOnUiThread(new Runnable() 
			 {
				 public void run() 
				 {
					 setTvPath(item.Path);
					 listview.setAdapter(aExplorer);
				 }
			 });
		 }
		 void setTvPath(String path)
		 {
			 tvpath.setText(path);
		 }
		 /**
		  * Every view is looked up before Init() runs, because Init() attaches listeners to them
		  * and would fail on null fields.
		  */
		 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		 {
			 View rootView = inflater.inflate(R.layout.device, container, false);
			 listview=(ListView)rootView.findViewById(R.id.listMedia);
			 tvpath=(TextView)rootView.findViewById(R.id.tvPath_id);
			 Btnback=(ImageView)rootView.findViewById(R.id.btnBack_list);
			 BtnMenu=(ImageView)rootView.findViewById(R.id.btnMenu);
			 BtnCancel=(ImageView)rootView.findViewById(R.id.BtnCancel);
			 BtnRefresh=(ImageView)rootView.findViewById(R.id.btnRefresh);
			 Init();
			 return rootView;
		 }
		/**
		 * Shows the current listing first so that aExplorer exists, then builds the action menu
		 * and wires every click handler.
		 */
		public void Init()
		{
			 setExplorerItems(fManager.getExplorerItems());	
			 ActionItem CopyItem =new ActionItem(Compares.COPY,"Copy",getResources().getDrawable(R.drawable.copy));
			 ActionItem CutItem=new ActionItem(Compares.CUT,"Cut",getResources().getDrawable(R.drawable.cut));
			 ActionItem DeleteItem=new ActionItem(Compares.DELETE,"Delete",getResources().getDrawable(R.drawable.delete));
			 ActionItem SelectAllItem=new ActionItem(Compares.SELECT_ALL,"Select All",getResources().getDrawable(R.drawable.select_all));

			 /*************************************************************************
			 ************************* Menu Create New Folder- Paste**********************
			 **************************************************************************/
			 ActionItem PasteItem=new ActionItem(Compares.PASTE,"Paste",getResources().getDrawable(R.drawable.paste));
			 CopyItem.setSticky(true);
			 CutItem.setSticky(true);
			 DeleteItem.setSticky(true);
			 SelectAllItem.setSticky(true);
			 PasteItem.setSticky(true);
		       // The menu lists Copy, Cut, Paste, Delete and Select All in that order. The click
		       // handler switches on actionId, not on position, so reordering these calls changes
		       // only what is displayed.
		       final QuickAction quickAction = new QuickAction(mActivity, QuickAction.VERTICAL);
		       quickAction.addActionItem(CopyItem,mActivity);
		       quickAction.addActionItem(CutItem,mActivity);
		       quickAction.addActionItem(PasteItem,mActivity);
		       quickAction.addActionItem(DeleteItem,mActivity);
		       quickAction.addActionItem(SelectAllItem,mActivity);
		 
		     
		       //setup the action item click listener
		       quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
		    		   {
		    	   			@Override
		    	   			public void onItemClick(QuickAction source, int pos,int actionId)
		    	   			{	        		  
		    	   				quickAction.dismiss();
		    	   				quickAction.getActionItem(pos);
		    	   				// Computed once per menu click. Copy, cut and delete require a
		    	   				// selection and show NoFileDialog without one. Paste checks
		    	   				// itemTransfer.ListSelected instead.
		    	   				boolean hasItem=fManager.hasItemForManage();
		    	   				switch(actionId)
		    	   				{
		    	   				case Compares.COPY:
		    	   						if(!hasItem)
		    	   						{
		    	   							new NoFileDialog(mList_File_Fragment);
		    	   						}
		    	   						else
		    	   						{
		    	   								// Builds a new COPY transfer from the device. For
		    	   								// each selected path, the children and their sizes
		    	   								// are gathered and added; two selected entries mean
		    	   								// two Add calls. The transfer stays in itemTransfer
		    	   								// so a later Paste can complete it.
		    	   								itemTransfer=new ItemTransfer();
		    	   								itemTransfer.Action=actionId;
		    	   								itemTransfer.From=Compares.DEVICE;
		    	   								itemTransfer.SetSelectedList(fManager.getSelectedItems());
		    	   								
		    	   								itemTransfer.PathSrc=aExplorer.getDir();
		    	   								for(int i=0;i<itemTransfer.ListSelected.size();i++)
		    	   								{
		    	   									String Path=itemTransfer.ListSelected.get(i);
		    	   									ArrayList<String> list=new ArrayList<String>();
		    	   									list=fManager.getChildOfFolder(list,Path );
		    	   									ArrayList<Long> listSize=new ArrayList<Long>();
		    	   									listSize=fManager.getSizeChildOfFolder(listSize, Path);
		    	   									itemTransfer.Add(list,listSize,itemTransfer.Action);
		    	   								}
		    	   								mManagerListener.setStep1Transfer(itemTransfer);
		    	   								setEditMode(false);
		    	   						}
		    	   						break;		    	   						
		    	   				case Compares.CUT:
		    	   						if(!hasItem)
		    	   						{
		    	   							new NoFileDialog(mList_File_Fragment);
		    	   						}
		    	   						else
		    	   						{
		    	   							// Same as COPY except the action is CUT. PathSrc is
		    	   							// set before the selected list here, which does not
		    	   							// affect the result.
		    	   							itemTransfer=new ItemTransfer();
			    								itemTransfer.Action=actionId;
			    								itemTransfer.From=Compares.DEVICE;
			    								itemTransfer.PathSrc=aExplorer.getDir();
			    								itemTransfer.SetSelectedList(fManager.getSelectedItems());
			    								
			    								for(int i=0;i<itemTransfer.ListSelected.size();i++)
			    								{
			    									String Path=itemTransfer.ListSelected.get(i);
			    									ArrayList<String> list=new ArrayList<String>();
			    									list=fManager.getChildOfFolder(list,Path );
			    									ArrayList<Long> listSize=new ArrayList<Long>();
			    									listSize=fManager.getSizeChildOfFolder(listSize, Path);
			    									itemTransfer.Add(list,listSize,itemTransfer.Action);
			    								}
			    								mManagerListener.setStep1Transfer(itemTransfer);
			    								setEditMode(false);
		    	   						}
		    	   						break;
		    	   				case Compares.DELETE:
			    							if(!hasItem)
			    							{
			    								new NoFileDialog(mList_File_Fragment);
			    							}
			    							else
			    							{
			    								// Nothing is built until the user confirms. The
			    								// delete transfer is then started at once, and
			    								// itemTransfer is replaced with an empty one. This
			    								// also drops any copy or cut that was waiting to be
			    								// pasted.
			    								new DeleteDialog(new DeleteDialog.ListenerDialogDelete() {
						    						
						    						@Override
						    						public void Delete() 
						    						{
						    							itemTransfer=new ItemTransfer();
							    						itemTransfer.Action=Compares.DELETE;
							    						itemTransfer.From=Compares.DEVICE;
							    						itemTransfer.SetSelectedList(fManager.getSelectedItems());
							    						itemTransfer.PathSrc=aExplorer.getDir();
							    						for(int i=0;i<itemTransfer.ListSelected.size();i++)
							    						{
							    							String Path=itemTransfer.ListSelected.get(i);
							    							ArrayList<String> list=new ArrayList<String>();
							    							list=fManager.getChildOfFolder(list,Path );
							    							ArrayList<Long> listSize=new ArrayList<Long>();
							    							listSize=fManager.getSizeChildOfFolder(listSize, Path);
							    							itemTransfer.Add(list,listSize,itemTransfer.Action);
							    						}
							    						mManagerListener.StartTransfer(itemTransfer);
							    						itemTransfer=new ItemTransfer();
							    						setEditMode(false);
						    						}
						    					},mList_File_Fragment);
			    							}
			    							break;
		    	   				case Compares.PASTE:
		    	   						// Paste needs entries left by an earlier copy, cut or
		    	   						// SyncItemTransfer. It asks for a new folder name, sets
		    	   						// the destination to the directory currently shown, starts
		    	   						// the transfer and resets itemTransfer.
		    	   						if(itemTransfer.ListSelected.size()==0)
		    	   						{
		    	   							new NoFileDialog(mList_File_Fragment);
		    	   						}
		    	   						else
		    	   						{
		    	   							new NewFolderDialog(new NewFolderDialog.ListenerDialogNewFolder() {
														
														@Override
														public void CreateNewFolder(String newFolder) {
															itemTransfer.NewFolder=newFolder;
					    			    		    		itemTransfer.To=Compares.DEVICE;
					    			    		    		itemTransfer.PathDest=aExplorer.getDir();
					    			    		    		mManagerListener.StartTransfer(itemTransfer);
					    			    		    		itemTransfer=new ItemTransfer();
					    			    		    		setEditMode(false);
														}
													},mList_File_Fragment);
		    	   						}
		    	   						break;
		    	   				case Compares.SELECT_ALL:
		    	   						// Marks every row through the adapter, then redraws so the
		    	   						// marks become visible.
		    	   						aExplorer.SelectAll();
										aExplorer.notifyDataSetChanged();
											
		    	   				}
		    	   			}
		    	   		});
		    	   quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {         
		    	   			@Override
		    	   			public void onDismiss() {                      
		    	   			}
		    	   	});

		    	   
		    	   BtnMenu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The menu is anchored to the tapped button.
						quickAction.show(v);
						quickAction.setAnimStyle(QuickAction.ANIM_AUTO);
					}
				});
		    	   Btnback.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// fManager moves up one level. The list is then redrawn, and the label is
						// taken from the adapter's directory.
						fManager.ClickedBack();
						aExplorer.notifyDataSetChanged();
						setTvPath(aExplorer.getDir());
					}
				});
		    	   BtnCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setEditMode(false);
					}
				});
		    	   BtnRefresh.setOnClickListener(new View.OnClickListener() 
		    	   {
					
					@Override
					public void onClick(View v) 
					{
						
						// Refresh prepares the retriever again, then rebuilds the adapter from a
						// fresh listing of the current dir.
						fManager.mRetriever.Prepare();
						setExplorerItems(fManager.getExplorerItems());
					}
				});
		    	   listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// Returning true consumes the long press, so no ordinary item click fires
						// for the same touch.
						setEditMode(true);
						return true;
					}
				});	   
		    	   listview.setOnScrollListener(new AbsListView.OnScrollListener() {
 
		   			@Override
		   			public void onScrollStateChanged(AbsListView view,int scrollState)
		   			{
		   				// When scrolling stops, the adapter's flinging flag is set and the list is
		   				// redrawn. Any other scroll state only clears the flag, with no redraw.
		   				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		   				{
		   					aExplorer.flinging=true;
		   					aExplorer.notifyDataSetChanged();
		   				}
		   				else
		   				{
		   					aExplorer.flinging=false;
		   				}
		   				
		   			}
		   			
		   			@Override
		   			public void onScroll(AbsListView view, int firstVisibleItem,
		   					int visibleItemCount, int totalItemCount)
		   			{
		   				
		   			}
		   		});
		    	   listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
					{
						// Both values are read from the adapter attached to the list. The
						// ItemExplorer is captured before fManager.Clicked runs, and the FOLDER
						// case reuses it.
						boolean Edit=((AdapterExplorer)parent.getAdapter()).getEdit();
						ItemExplorer item=((AdapterExplorer)parent.getAdapter()).getItem();
						if(Edit)
						{
							// In edit mode a tap toggles the row's selection instead of opening
							// it.
							aExplorer.itemClicked(position);
							aExplorer.notifyDataSetChanged();
						}
						else
						{
							// Outside edit mode, fManager handles the tap and returns a type
							// constant that chooses the action below. PathName is read after
							// Clicked has run.
							int Type=fManager.Clicked(position);
							String PathName=fManager.getExplorerItems().getPathName(position);
							
							 // allow file:// URIs to be handed to other apps
							 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								    // The method is looked up by reflection and invoked with a
								    // null receiver, so it is static. Any failure is only printed,
								    // and the intent below is still sent.
								    try {
								        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
								        m.invoke(null);
								    } catch (Exception e) {
								        e.printStackTrace();
								    }
								}
							switch (Type) {
							case Compares.FOLDER:
								// The label shows the Path of the ItemExplorer that was captured
								// before the click was handled.
								setTvPath(item.Path);
								aExplorer.notifyDataSetChanged();
								break;
						
							case Compares.MUSIC:
								Intent viewAudioIntent = new Intent();    
					            viewAudioIntent.setAction(android.content.Intent.ACTION_VIEW);
					            File file = new File(PathName);
					            // Music and pictures build a file Uri from a File, while video
					            // parses the raw path string.
					            viewAudioIntent.setDataAndType(Uri.fromFile(file), "audio/*");
					            startActivity(viewAudioIntent);
								break;
							case Compares.VIDEO:
								Intent mediaFile = new Intent(Intent.ACTION_VIEW, Uri.parse(PathName));  
								mediaFile.setDataAndType(Uri.parse(PathName),  "video/*");
								startActivity(mediaFile);
								break;
							case Compares.PICTURE:
								Intent viewImageIntent = new Intent();    
					            viewImageIntent.setAction(android.content.Intent.ACTION_VIEW);
					            File fileimages = new File(PathName);
					            // Pictures always declare the image/png type, whatever the file's
					            // extension.
					            viewImageIntent.setDataAndType(Uri.fromFile(fileimages), "image/png");
					            startActivity(viewImageIntent);
								break;
								
							default:
								break;
							}
							}
							
					}
				});
		}
		/**
		 * Entering edit mode always shows the menu and cancel buttons and hides back. Leaving
		 * changes the buttons only if the adapter is in edit mode, so calling it while already out
		 * of edit mode just redraws the list.
		 */
		public void setEditMode(boolean Edit)
		{
			if(Edit)
			{
				BtnMenu.setVisibility(ImageView.VISIBLE);
 				Btnback.setVisibility(ImageView.GONE);
 				BtnCancel.setVisibility(ImageView.VISIBLE);
 				aExplorer.setEdit(true);
			}
			else
			{
				boolean isEdit=aExplorer.getEdit();
				if(isEdit)
				{
					BtnMenu.setVisibility(ImageView.GONE);
	 				Btnback.setVisibility(ImageView.VISIBLE);
	 				BtnCancel.setVisibility(ImageView.GONE);
	 				aExplorer.setEdit(false);
				}
			}
			aExplorer.notifyDataSetChanged();
		}
		/**
		 * Replaces the pending transfer that a later Paste will complete.
		 */
		public void SyncItemTransfer(ItemTransfer item)
		{
			itemTransfer=item;
		}
		 /**
		  * Only records the path with fManager. The list is rebuilt when fManager calls
		  * rescanComplete.
		  */
		 public void ReScan(String pathName) 
		 {
			 fManager.setRescan(pathName);
		 }
		 
}
