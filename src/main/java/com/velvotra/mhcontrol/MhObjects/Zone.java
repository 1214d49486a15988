/*
 * Zone is a screen object that adds child objects (Building, Floor, Key and nested Zone) to the
 * shared screen layout and routes their callbacks upward. Each child gets this zone as both its
 * finish listener and its save-position listener. Its camera, gallery, level and home requests
 * therefore pass through every zone level to the listener given to setOnFinishListener. Navigation
 * uses the shared Utility.Path_Control list: a click appends a name and a back action removes the
 * last one. setOnFinishListener must run before any method that uses mListenerControl or
 * mListenSavePosition.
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

public class Zone extends MhObject implements MhObject.ObjectListener, 
Interfaces.ListenerControl, Interfaces.ListenSavePosition {	

	/**
	 * This field is static, so all Zone instances share one value. Each constructor overwrites it,
	 * and the Add methods pass whatever value was written last to the new child.
	 */
	static int Protocol = defines.WIFI;

	/**
	 * This stays null until setOnFinishListener runs. Most overrides forward to it, so calling
	 * Back, Reload, the swipes or the camera and gallery methods earlier fails.
	 */
	Interfaces.ListenerControl mListenerControl;
	Interfaces.ListenSavePosition mListenSavePosition;
	FrameLayout screen;
	ControlSave save;
	ListView ListMenu;
	Activity mActivity;
	/**
	 * Init sets this to this object, and it is handed to the parent's camera, gallery and level
	 * callbacks.
	 */
	Zone zone;
	
	public Zone(Activity mActivity, String Path, int ID, int Res, int Protocol) {
		super(mActivity, Path, ID, Res, Protocol);
		this.Protocol=Protocol;
		SetOnListener(this);
		Init(mActivity);
		this.mActivity=mActivity;
	}
	
	public Zone(Activity mActivity, InfoObjects info, int Protocol) {
		super(mActivity, info);
		this.Protocol=Protocol;
		SetOnListener(this);
		Init(mActivity);
		this.mActivity=mActivity;
	}	

	/**
	 * Init uses its parameter rather than the field because the constructors call it before
	 * mActivity is assigned. LoadBackgroundOk calls it again, which looks up the views again and
	 * replaces the ControlSave.
	 */
	public void Init(Activity mActivity){
		ListMenu=(ListView)mActivity.findViewById(R.id.list_slidermenu);		
		screen=(FrameLayout)mActivity.findViewById(R.id.screen_ID);
		
		save=new ControlSave(mActivity);
		zone=this;
		setIconType(R.drawable.ic_zone);
	}	

	private void Load(){
		LoadHeader();
	}

	/**
	 * The view leaves the screen first, then its stored record is removed, then the picture for
	 * info.CurrentLevel is removed.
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

	/**
	 * A click moves one level down: the name is appended to the path and the header reloads. A
	 * path [A] becomes [A, B] when B is clicked.
	 */
	@Override
	public void BtnClicked(InfoObjects info) {
		Utility.Path_Control.add(info.name);
		Load();	
	}

	@Override
	public void BtnLongClicked() {	
		setVisible(false);
	}
	
	@Override
	public void BtnNameClicked() {
		LoadRenameMenu(mActivity, this);
	}	

	/**
	 * The last path entry is removed only when the path is non-empty, so [A, B] becomes [A] and an
	 * empty path stays empty. The parent's finish then reloads the parent's own header.
	 */
	@Override
	public void Back() {
		KillAllMBSocket();
		int i=Utility.Path_Control.size();
		if(i >0)
			Utility.Path_Control.remove(i-1);
		mListenerControl.finish();
	}

	@Override
	public void finish() {
		Load();
	}

	@Override
	public void Reload() {
		mListenerControl.finish();
	}

	@Override
	public void LoadAddMenu() {
		ListMenu.setAdapter(MakeMenu.GetAddMenuZone(mActivity));
		mDrawerLayout.openDrawer(Gravity.LEFT);		
	}
	
	public void setOnFinishListener(Interfaces.ListenerControl mListenerControl,
			Interfaces.ListenSavePosition mListenSavePosition) {
		this.mListenSavePosition=mListenSavePosition;
		this.mListenerControl=mListenerControl;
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

	/**
	 * The file path is the external storage directory plus the Default_Path string. The result of
	 * delete is not checked, and the view is reloaded either way.
	 */
	@Override
	public void RemoveWallpaper(String fileName) {
		String Path=Environment.getExternalStorageDirectory()+mActivity.getString(R.string.Default_Path);
		File destination=new File(Path, fileName);
		destination.delete();
		finish();		
	}	

	@Override
	public void LoadGallery() {
		mListenerControl.StartGalleryZone(zone);
	}	
	
	@Override
	public void TakePicture() {
		mListenerControl.StartCameraZone(zone);
	}	

	/**
	 * Each Add method sets the level name and default drawable on the info, builds the child with
	 * the current Protocol, adds it to the screen and attaches its touch listener. It then
	 * registers this zone for the child's callbacks. Only AddKey also reloads afterward.
	 */
	@Override
	public void AddBuilding(InfoObjects mInfo){
		mInfo.Level="Building";
		mInfo.DefaultResource=R.drawable.building;
		Building building=new Building(mActivity, mInfo, Protocol);
		screen.addView(building);
		building.setOnTouchListener(building.mOnTouch);
		building.setOnFinishListener(this, this);		
	}

	@Override
	public void AddFloor(InfoObjects mInfo){
		mInfo.Level="Floor";
		mInfo.DefaultResource=R.drawable.floor;
		Floor floor=new Floor(mActivity, mInfo, Protocol);
		screen.addView(floor);
		floor.setOnTouchListener(floor.mOnTouch);
		floor.setOnFinishListener(this, this);		
	}
	
	@Override
	public void AddKey(InfoObjects mInfo){
		mInfo.Level="Key";
		mInfo.DefaultResource=R.drawable.btn_rounded;
		Key Key=new Key(mActivity, mInfo, Protocol);
		screen.addView(Key);
		Key.setOnTouchListener(Key.mOnTouch);
		Key.setOnFinishListener(this, this);
		Load();
	}
	
	@Override
	public void AddZone(InfoObjects mInfo){
		mInfo.Level="Zone";
		mInfo.DefaultResource=R.drawable.zone;
		Zone zone=new Zone(mActivity, mInfo, Protocol);
		screen.addView(zone);
		zone.setOnTouchListener(zone.mOnTouch);
		zone.setOnFinishListener(this, this);		
	}	

	/**
	 * The camera, gallery, level and home callbacks below forward their argument unchanged to the
	 * parent listener.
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

	/**
	 * Unlike the other callbacks, this one goes to the listener stored in the info, not to the
	 * parent.
	 */
	@Override
	public void UpdateKey(InfoObjects mInfo) {
		mInfo.mObjectListener.UpdateKey(mInfo);
	}

	@Override
	public void setLocation(Interfaces.ListenerControl mListenerControl) {
		mListenSavePosition.setLocation(mListenerControl);
	}
	
	/**
	 * Once the background has loaded, keys are loaded with this zone as both listeners. The view
	 * references are refreshed, and the zone then reports itself as the current level.
	 */
	@Override
	public void LoadBackgroundOk() {
	    LoadKey(this, this);
		Init(mActivity);
		mListenerControl.SetLevelZone(zone);
	}	
	
	@Override
	public void CloseMenu() {
		mListenerControl.CloseMenu();
	}	
	
}
