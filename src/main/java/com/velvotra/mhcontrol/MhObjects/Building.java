/*
 * A Building is a nested screen object that shows its own child buildings, floors, zones and keys
 * and acts as the parent listener for every child it creates. Camera, gallery, level and home
 * requests from children, and the building's own such requests, are passed up to the parent given
 * in setOnFinishListener, so they end at the root Control. Entering a building pushes its name
 * onto the shared Utility.Path_Control list, and Back pops it before telling the parent to reload.
 * The Protocol value is static, so every Building shares the last one set, and new children
 * receive that value.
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

public class Building extends MhObject implements
		MhObject.ObjectListener, Interfaces.ListenerControl, Interfaces.ListenSavePosition {

	/**
	 * Static, so each constructor overwrites it for all Building instances, and AddBuilding,
	 * AddFloor, AddKey and AddZone pass on whatever value the most recent Building set.
	 */
	static int Protocol = defines.WIFI;
	ControlSave save;
	Interfaces.ListenerControl mListenerControl;
	Building building;
	FrameLayout screen;
	Activity mActivity;
	ListView ListMenu;
	Interfaces.ListenSavePosition mListenSavePosition;

	public Building(Activity act, String Path, int ID, int Res, int protocol) {
		super(act, Path, ID, Res, protocol);
		Protocol = protocol;
		SetOnListener(this);
		Init(act);
		this.mActivity = act;
	}

	public Building(Activity act, InfoObjects info, int protocol) {
		super(act, info);
		Protocol = protocol;
		SetOnListener(this);
		Init(act);
		this.mActivity = act;
	}

	/**
	 * Looks up the slider menu list and the screen container in the activity's layout, so both
	 * views must exist there. LoadBackgroundOk calls it again to rebind them and to reset the icon
	 * after the children load.
	 */
	public void Init(Activity act) {
		ListMenu = (ListView) act.findViewById(R.id.list_slidermenu);
		screen = (FrameLayout) act.findViewById(R.id.screen_ID);
		save = new ControlSave(act);
		building = this;
		setIconType(R.drawable.ic_building);
	}

	private void Load() {
		LoadHeader();
	}

	/**
	 * Removes the child's view from the screen, then deletes its saved record, then deletes the
	 * picture stored under its CurrentLevel.
	 */
	@Override
	public void BtnDeleteClicked(LinearLayout mLayout, InfoObjects info) {
		screen.removeView(mLayout);
		save.RemoveObject(info);
		RemovePicture(info.CurrentLevel);
	}

	@Override
	public void BtnEventClicked() {

	}

	@Override
	public void BtnPropertiesClicked() {

	}

	@Override
	public void BtnClicked(InfoObjects info) {
		// Pushes this building's name onto the shared navigation path; Back removes it again, so
		// the two calls must stay paired.
		Utility.Path_Control.add(info.name);
		Load();
	}

	@Override
	public void BtnLongClicked() {
		setVisible(false);
	}

	@Override
	public void BtnNameClicked() {
	LoadRenameMenu(mActivity,this);
	}

	/**
	 * Stops the sockets, drops the last path entry and then asks the parent to finish, which
	 * reloads the parent's view.
	 */
	@Override
	public void Back() {
		KillAllMBSocket();
		int Size = Utility.Path_Control.size();
		// Checking the size first means Back on an empty path removes nothing instead of throwing.
		if (Size > 0) {
			Utility.Path_Control.remove(Size - 1);
		}
		mListenerControl.finish();
	}

	@Override
	public void finish() {
		Load();
	}

	@Override
	public void Reload() {
		// Reloading means asking the parent to finish, so the parent rebuilds its view instead of
		// this building.
		mListenerControl.finish();
	}

	@Override
	public void LoadAddMenu() {
		ListMenu.setAdapter(MakeMenu.GetAddMenuBuilding(mActivity));
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * Must be called before Back, Reload, SwipUp, the gallery or camera calls or CloseMenu,
	 * because each of those uses these listeners without a null check.
	 */
	public void setOnFinishListener(Interfaces.ListenerControl listener,
			Interfaces.ListenSavePosition savePosition) {
		mListenSavePosition = savePosition;
		mListenerControl = listener;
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
		// The file is resolved under external storage plus the Default_Path string. The result of
		// delete is ignored, and finish reloads the view either way.
		String Path = Environment.getExternalStorageDirectory()
				+ mActivity.getString(R.string.Default_Path);
		File destination = new File(Path, fileName);
		destination.delete();
		finish();
	}

	@Override
	public void LoadGallery() {
		mListenerControl.StartGalleryBuilding(building);
	}

	@Override
	public void TakePicture() {
		mListenerControl.StartCameraBuilding(building);

	}

	/**
	 * The new child gets this building as both of its listeners, so its requests come back through
	 * this building before they reach the root.
	 */
	@Override
	public void AddBuilding(InfoObjects mInfo) {
		mInfo.Level = "Building";
		mInfo.DefaultResource = R.drawable.building;
		Building building = new Building(mActivity, mInfo, Protocol);
		screen.addView(building);
		building.setOnTouchListener(building.mOnTouch);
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
		// Unlike the other Add methods, adding a key also rebuilds this building's header at once.
		Load();
	}


	@Override
	public void AddZone(InfoObjects mInfo) {
		mInfo.Level = "Zone";
		mInfo.DefaultResource = R.drawable.zone;
		Zone zone = new Zone(mActivity,mInfo, Protocol);
		screen.addView(zone);
		zone.setOnTouchListener(zone.mOnTouch);
		zone.setOnFinishListener(this, this);
	}

	/**
	 * The camera, gallery, level and home calls below only forward the child's request to this
	 * building's own parent.
	 */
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
		// Delegates to the listener stored inside the key's own info, not to a parent.
		mInfo.mObjectListener.UpdateKey(mInfo);
	}

	@Override
	public void setLocation(Interfaces.ListenerControl listener) {
		// Passes the child's listener up the save-position chain; at a root Control it is stored
		// as the last visited location.
		mListenSavePosition.setLocation(listener);
	}

	/**
	 * Loads floors, zones and keys, but not buildings, then re-runs Init and reports this building
	 * as the current level, so a later camera result reloads it.
	 */
	@Override
	public void LoadBackgroundOk() {
		LoadFloor(this, this);	
		LoadZone(this, this);
		LoadKey(this, this);
		Init(mActivity);
		mListenerControl.SetLevelBuilding(building);
	}

	@Override
	public void CloseMenu() {
		mListenerControl.CloseMenu();
		
	}
}
