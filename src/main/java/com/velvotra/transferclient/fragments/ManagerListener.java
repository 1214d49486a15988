/*
 * Declares the callbacks that PageAdapter implements and hands to its mobile and server tabs,
 * covering connection, discovery, transfer steps, folder browsing, renaming and changing the
 * server password.
 */
package com.velvotra.transferclient.fragments;

import com.velvotra.transferclient.transfer.ItemTransfer;

public  interface	 ManagerListener
{
	 public void connect( String ip,String name_server,String pass,String newPass);
	 public void RefreshPrepare(  );
	 public void RefreshDiscovery();
	 public void ResetDiscovery(  );
	
	 public void   RequestItemTransfer( ItemTransfer aItemTransfer );
	 public void   setStep1Transfer( ItemTransfer aItemTransfer );
	 public void   StartTransfer( ItemTransfer aItemTransfer );
	 public void openFolder(String path);
	 public void setRename(String cwd, String oldName, String newName);
	 public void backDir( );
	 public void       openFolderAndPlay( String path,int position);
	 /**
	  * This is the only callback that returns a result.
	  */
	 public boolean  changePassServer(String ip,String oldName,String newName, 
			                              String oldPass,
			String newPass);
	
}
