/*
 * Shows one floor as a screen object that holds child buildings, floors, zones and keys, and
 * routes gestures and menu picks for it. Entering the floor pushes its name onto the shared
 * Utility.Path_Control list and reloads the header. Back pops that list and hands control to the
 * parent listener set through setOnFinishListener. Each Add method builds a child view, places it
 * on the shared screen layout and makes this Floor its listener, so camera, gallery and level
 * requests from children pass through here to the parent.
 */
package com.velvotra.mhcontrol.MhObjects;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvotra.mhcontrol.MhItems.InfoObjects;
import com.velvotra.mhcontrol.MhItems.MhObject;
import com.velvotra.mhcontrol.R;
import com.velvotra.mhcontrol.adapter.MakeMenu;
import com.velvotra.mhcontrol.utils.ControlSave;
import com.velvotra.mhcontrol.utils.Interfaces;
import com.velvotra.mhcontrol.utils.Utility;
import com.velvotra.mhcontrol.utils.defines;

import java.io.File;

public class Floor extends MhObject implements MhObject.ObjectListener, Interfaces.ListenerControl, Interfaces.ListenSavePosition{
	
	ListView ListMenu;
	FrameLayout screen;
	ControlSave save;
	Floor floor;
	/**
	 * Static, so every Floor constructor overwrites it, and the last Floor built sets the protocol
	 * that any Floor passes to the children it adds.
	 */
	static int Protocol = defines.WIFI;
	Activity mActivity;
	Interfaces.ListenerControl mListenerControl;
	Interfaces.ListenSavePosition mListenSavePosition;
	public Floor(Activity mActivity, InfoObjects info, int Protocol) {
		super(mActivity, info);
		Floor.Protocol = Protocol;
		SetOnListener(this);
		Init(mActivity);
		this.mActivity = mActivity;
	}
	
	public Floor(Activity mActivity, String Path, int ID, int Res, int Protocol ) {
		super(mActivity, Path, ID, Res, Protocol);
		Floor.Protocol = Protocol;
		SetOnListener(this);
		Init(mActivity);
		this.mActivity = mActivity;
	}
	/**
	 * Looks up the drawer list and screen by id on the activity, so the activity's layout must
	 * already hold both ids; LoadBackgroundOk runs it again.
	 */
	public  void Init(Activity mActivity){
		ListMenu = (ListView)mActivity.findViewById(R.id.list_slidermenu);
		screen = (FrameLayout)mActivity.findViewById(R.id.screen_ID);
		save = new ControlSave(mActivity);
		floor = this;
		setIconType(R.drawable.ic_floor);
		
	}
	
	private void Load(){
		
		LoadHeader();
	
	}

	@Override
	public void BtnDeleteClicked(LinearLayout mLayout, InfoObjects info) {
		// Removes the child's view and then its saved record, and asks this Floor to remove the
		// picture for the deleted item's CurrentLevel.
		this.screen.removeView(mLayout);
		save.RemoveObject(info);
		
		this.RemovePicture(info.CurrentLevel);
	}

	@Override
	public void BtnEventClicked() {
		
	}

	@Override
	public void BtnPropertiesClicked() {
		
	}

	@Override
	public void BtnClicked(InfoObjects info) {
        // Pushes the floor name onto the shared path list before reloading; Back pops the last
        // entry of the same list.
        Utility.Path_Control.add(info.name);
    	Load();
	}

	@Override
	public void BtnLongClicked() {
		this.setVisible(false);
	}

	@Override
	public void BtnNameClicked() {
		LoadRenameMenu(mActivity, this);
	}

	@Override
	public void Back() {
		// Sockets are closed before leaving, and the path list is popped only when it is not
		// empty; mListenerControl must already be set through setOnFinishListener, or this call
		// throws a NullPointerException.
		KillAllMBSocket();
		int i = Utility.Path_Control.size();
		if(i > 0)
		   Utility.Path_Control.remove(i-1);
		mListenerControl.finish();
	}

	@Override
	public void finish() {
		// A child Key's Back calls finish on this Floor, so going back from a key reloads the
		// floor.
		Load();
	}
	@Override
	public void Reload() {
		mListenerControl.finish();
	}



	public void LoadMainMenu() {
		ListMenu.setAdapter(MakeMenu.GetMainMenu(mActivity));
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	@Override
	public void LoadAddMenu() {
		ListMenu.setAdapter(MakeMenu.GetAddMenuFloor(mActivity));
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}
	public void setOnFinishListener(Interfaces.ListenerControl mListenerControl, Interfaces.ListenSavePosition mListenSavePosition) {
		this.mListenSavePosition = mListenSavePosition;
		this.mListenerControl = mListenerControl;
				
	}

	@Override
	public void SwipLeft() {
		Back();
	}

	@Override
	public void SwipRight() {
		LoadAddMenu();
	}

	@Override
	public void SwipUp() {
		mListenerControl.GotoHome();
	}

	@Override
	public void ActionLongPress(MotionEvent e) {
		LoadAddMenu();
	}

	@Override
	public void RemoveWallpaper(String fileName) {
		// The path is the external storage directory followed by the Default_Path string resource;
		// File.delete returns false without throwing when the file is absent, and finish still
		// reloads in that case.
		String Path = Environment.getExternalStorageDirectory() + mActivity.getString(R.string.Default_Path);
        File destination = new File(Path, fileName);
        destination.delete();
        finish();
	}

	@Override
	public void LoadGallery() {
		mListenerControl.StartGalleryFloor(floor);
	}

	@Override
	public void TakePicture() {
		mListenerControl.StartCameraFloor(floor);
	}
	
	@Override
	public void AddBuilding(InfoObjects mInfo) {
		// Each Add method sets Level and DefaultResource on the caller's InfoObjects in place
		// before building the child.
		mInfo.Level = "Building";
		mInfo.DefaultResource = R.drawable.building;
		Building building = new Building(mActivity, mInfo, Protocol);
		screen.addView(building);
		building.setOnTouchListener(building.mOnTouch);
		// Passing this for both listeners makes the child's Back, finish, level and camera
		// requests land on this Floor.
		building.setOnFinishListener(this, this);
		
	}

	@Override
	public void AddFloor(InfoObjects mInfo) {
		mInfo.Level = "Floor";
		mInfo.DefaultResource = R.drawable.floor;  
		Floor floor = new Floor(mActivity, mInfo, Protocol);
		screen.addView(floor);
		floor.setOnTouchListener(floor.mOnTouch);
		floor.setOnFinishListener(this, this);
		
	}

	@Override
	public void AddKey(InfoObjects mInfo) {
		mInfo.Level = "Key";
		mInfo.DefaultResource = R.drawable.btn_rounded;  
		Key key = new Key(mActivity, mInfo, Protocol);
		screen.addView(key);
		key.setOnTouchListener(key.mOnTouch);
		key.setOnFinishListener(this, this);
		// Of the four Add methods, only AddKey reloads the floor after adding.
		Load();
	}

	@Override
	public void AddZone(InfoObjects mInfo) {
		mInfo.Level = "Zone";
		mInfo.DefaultResource = R.drawable.zone;    
		Zone zone = new Zone(mActivity, mInfo, Protocol);
		screen.addView(zone);
		zone.setOnTouchListener(zone.mOnTouch);
		zone.setOnFinishListener(this, this);
	}
	@Override
	public void StartCameraBuilding(Building building) {
		mListenerControl.StartCameraBuilding(building);
		
	}

	@Override
	public void StartCameraFloor(Floor floor) {
		mListenerControl.StartCameraFloor(floor);
		
	}

	@Override
	public void StartCameraZone(Zone zone) {
		mListenerControl.StartCameraZone(zone);
		
	}

	@Override
	public void StartGalleryBuilding(Building building) {
		mListenerControl.StartGalleryBuilding(building);
		
	}

	@Override
	public void StartGalleryFloor(Floor floor) {
		mListenerControl.StartGalleryFloor(floor);
		
	}

	@Override
	public void StartGalleryZone(Zone zone) {
		mListenerControl.StartGalleryZone(zone);
		
	}

	@Override
	public void GotoHome() {
		mListenerControl.GotoHome();
		
	}

	@Override
	public void SetLevelBuilding(Building building) {
		mListenerControl.SetLevelBuilding(building);
	}
	@Override
	public void SetLevelFloor(Floor floor) {
		mListenerControl.SetLevelFloor(floor);
	}
	@Override
	public void SetLevelZone(Zone zone) {
		mListenerControl.SetLevelZone(zone);
	}
	@Override
	public void UpdateKey(InfoObjects mInfo) {
		// Hands the update to the listener held in the info instead of handling it here.
		mInfo.mObjectListener.UpdateKey(mInfo);
	}
	@Override
	public void setLocation(Interfaces.ListenerControl mListenerControl) {
		mListenSavePosition.setLocation(mListenerControl);
	}
	@Override
	public void LoadBackgroundOk() {
		// Runs once the background is ready: it loads zones and keys with this Floor as their
		// listener, looks the views up again, and then reports this Floor to the parent as the
		// current level.
		LoadZone(this, this);
		LoadKey(this, this);
		Init(mActivity);
		mListenerControl.SetLevelFloor(floor);
	}
	@Override
	public void CloseMenu() {
		mListenerControl.CloseMenu();
	}
}
