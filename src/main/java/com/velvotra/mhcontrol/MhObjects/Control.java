/*
 * Control is the root object of the screen tree and the top listener that every nested object's
 * requests reach. It starts camera and gallery activities for itself or for a Building, Floor or
 * Zone. It records the target in the static type field and in the building, floor or zone fields,
 * so the activity result can later copy the image and reload that object. It also keeps the last
 * visited location for setPosition, and it handles closing the app from the back key.
 */
package com.velvotra.mhcontrol.MhObjects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvotra.mhcontrol.MhAdapter.AdapterMenu;
import com.velvotra.mhcontrol.MhItems.InfoObjects;
import com.velvotra.mhcontrol.MhItems.ItemMenu;
import com.velvotra.mhcontrol.MhItems.MhObject;
import com.velvotra.mhcontrol.R;
import com.velvotra.mhcontrol.adapter.MakeMenu;
import com.velvotra.mhcontrol.dialog.CloseApp;
import com.velvotra.mhcontrol.sms.SMS;
import com.velvotra.mhcontrol.utils.ControlSave;
import com.velvotra.mhcontrol.utils.Interfaces;
import com.velvotra.mhcontrol.utils.Utility;
import com.velvotra.mhcontrol.utils.defines;

import java.io.File;
import java.util.ArrayList;

public class Control extends MhObject implements Interfaces.ListenerControl, MhObject.ObjectListener,
		Interfaces.ListenSavePosition {
	/**
	 * Variables
	 */
	int Protocol = 0;
	/**
	 * Static and shared: it holds which kind of object a pending camera or gallery result belongs
	 * to, and each result handler resets it to -1 after use.
	 */
	private static int type = 0;
	AdapterMenu adapter;
	ItemMenu menu;
	Building building;
	Zone zone;
	Floor floor;
	Activity mActivity;
	Control Root;
	Interfaces.HomeScreen InterfaceHomeScreen;
	/**
	 * The listener of the object last reported through setLocation, or null at the root;
	 * setPosition uses it to reload that object.
	 */
	Interfaces.ListenerControl mLastLocationListenerControl;
	ListenerControl mListenerControl;
	Interfaces.ListenSavePosition mListenSavePosition;

	// =========//
	/**
	 * Constructors
	 */
	public Control(Activity act, Interfaces.HomeScreen Interface, int protocol) {
		// Creating a Control replaces the shared navigation path with an empty list, so every
		// nested path starts again at the root.
		super(act, protocol);
		Protocol = protocol;
		mActivity = act;
		InterfaceHomeScreen = Interface;
		SetOnListener(this);
		Utility.Path_Control = new ArrayList<String>();
		Load();
		Root = this;
		SMS.smsSetup(act);
	}

	// =========//
	/**
	 * Object Manage
	 */

	public void setPosition() {
		// With no remembered location the root reloads itself; otherwise the remembered object's
		// finish reloads that object.
		if (mLastLocationListenerControl == null) {
			Load();
		} else {
			mLastLocationListenerControl.finish();
		}
	}

	@Override
	public void LoadAddMenu() {
		ListMenu.setAdapter(MakeMenu.GetAddMenu(mActivity));
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	// =========//
	/**
	 * Switcher Object
	 **/
	private void Load() {
		LoadHeader();
	}

	@Override
	public void BtnDeleteClicked(LinearLayout mLayout, InfoObjects info) {
	}

	@Override
	public void BtnEventClicked() {
	}

	@Override
	public void BtnPropertiesClicked() {
	}

	@Override
	public void BtnClicked(InfoObjects info) {

	}

	@Override
	public void BtnLongClicked() {
	}

	@Override
	public void BtnNameClicked() {
	}

	// =========//
	/**
	 * Action Controllers
	 */
	@Override
	public void SwipLeft() {
	}

	@Override
	public void SwipRight() {
		LoadAddMenu();
	}

	@Override
	public void SwipUp() {
		InterfaceHomeScreen.gotoHome();
	}

	@Override
	public void ActionLongPress(MotionEvent e) {
		LoadAddMenu();
	}

	/**
	 * The request and result codes are not checked. Only type decides which object reloads, and
	 * any other value, such as -1, does nothing.
	 */
	public void setCameraResult(int requestCode, int resultCode, Intent data) {
		if (type == defines.BUILDING) {
			type = -1;
			building.finish();
		} else if (type == defines.FLOOR) {
			type = -1;
			floor.finish();
		} else if (type == defines.ZONE) {
			type = -1;
			zone.finish();
		} else if (type == defines.ROOT) {
			type = -1;
			finish();
		}

	}

	public void setGalleryResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns no data, so type and the target are left untouched.
		if (data == null)
			return;
		String name;
		if (type == defines.BUILDING) {
			type = -1;
			// The copy target joins the level and name; for example, CurrentLevel "Home" and name
			// "Kitchen" give "Home/Kitchen".
			name = building.info.CurrentLevel + "/" + building.info.name;
			Utility.CopyImage(mActivity,data, name);
			building.finish();
		} else if (type == defines.FLOOR) {
			type = -1;
			name = floor.info.CurrentLevel + "/" + floor.info.name;
			Utility.CopyImage(mActivity,data, name);
			floor.finish();
		} else if (type == defines.ZONE) {
			type = -1;
			name = zone.info.CurrentLevel + "/" + zone.info.name;
			Utility.CopyImage(mActivity,data, name);
			zone.finish();
		} else if (type == defines.ROOT) {
			type = -1;
			// The root's image uses the fixed name "Root/".
			name = "Root/";
			Utility.CopyImage(mActivity,data, name);
			finish();
		}
	}

	@Override
	public void finish() {
		Load();
	}

	@Override
	public void Reload() {
		Load();
	}

	/**
	 * Remembers the target and its kind before starting the camera, because setCameraResult needs
	 * both once the activity returns.
	 */
	@Override
	public void StartCameraBuilding(Building building) {
		this.building = building;
		type = defines.BUILDING;
		String name = building.info.CurrentLevel + "/" + building.info.name;
		openBackCamera(name);
	}

	@Override
	public void StartCameraFloor(Floor floor) {
		this.floor = floor;
		type = defines.FLOOR;
		String name = floor.info.CurrentLevel + "/" + floor.info.name;
		openBackCamera(name);
	}

	@Override
	public void StartCameraZone(Zone zone) {
		this.zone = zone;
		type = defines.ZONE;
		String name = zone.info.CurrentLevel + "/" + zone.info.name;
		openBackCamera(name);
	}

	@Override
	public void StartGalleryBuilding(Building building) {
		// The gallery needs no name yet; setGalleryResult builds it from the stored object.
		this.building = building;
		type = defines.BUILDING;
		openGallery();
	}

	@Override
	public void StartGalleryFloor(Floor floor) {
		this.floor = floor;
		type = defines.FLOOR;
		openGallery();
	}

	@Override
	public void StartGalleryZone(Zone zone) {
		this.zone = zone;
		type = defines.ZONE;
		openGallery();
	}

	@Override
	public void GotoHome() {
		InterfaceHomeScreen.gotoHome();
	}

	public void onBackPressed() {
		// Opens the close dialog; the app closes only through YesClose.
		new CloseApp(mCloseApp, mActivity);
	}

	@Override
	public void SetLevelBuilding(Building building) {
		// Records the object as the current level, so a later camera result reloads it.
		type = defines.BUILDING;
		this.building = building;
	}

	@Override
	public void SetLevelFloor(Floor floor) {
		type = defines.FLOOR;
		this.floor = floor;
	}

	@Override
	public void SetLevelZone(Zone zone) {
		type = defines.ZONE;
		this.zone = zone;
	}

	@Override
	public void RemoveWallpaper(String fileName) {
		String Path = Environment.getExternalStorageDirectory()
				+ mActivity.getString(R.string.Default_Path);
		File destination = new File(Path, fileName);
		destination.delete();
		finish();
	}

	@Override
	public void LoadGallery() {
		// The root sets type to ROOT itself, since no child object is involved.
		type = defines.ROOT;
		openGallery();
	}

	@Override
	public void TakePicture() {
		type = defines.ROOT;
		String name = "Root/";
		openBackCamera(name);
	}

	@Override
	public void AddBuilding(InfoObjects mInfo) {
		mInfo.Level = "Building";
		mInfo.DefaultResource = R.drawable.building;
		Building building = new Building(mActivity, mInfo ,Protocol);
		screen.addView(building);
		building.setOnTouchListener(building.mOnTouch);
		building.setOnFinishListener(this, this);
	}

	@Override
	public void AddFloor(InfoObjects mInfo) {
		mInfo.Level = "Floor";
		mInfo.DefaultResource = R.drawable.floor;
		Floor floor = new Floor(mActivity,mInfo,Protocol);
		screen.addView(floor);
		floor.setOnTouchListener(floor.mOnTouch);
		floor.setOnFinishListener(this, this);
	}

	@Override
	public void AddKey(InfoObjects mInfo) {
		mInfo.Level = "Key";
		mInfo.DefaultResource = R.drawable.btn_rounded;
		Key key = new Key(mActivity,mInfo,Protocol);
		screen.addView(key);
		key.setOnTouchListener(key.mOnTouch);
		key.setOnFinishListener(this, this);
		Load();
	}

	@Override
	public void AddZone(InfoObjects mInfo) {
		mInfo.Level = "Zone";
		mInfo.DefaultResource = R.drawable.zone;
		Zone zone = new Zone(mActivity,mInfo ,Protocol);
		screen.addView(zone);
		zone.setOnTouchListener(zone.mOnTouch);
		zone.setOnFinishListener(this, this);
	}

	private void openGallery() {
		// Returns through startActivityForResult with RESULT_GALLERY_CONTROL, which the activity
		// must route to setGalleryResult.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mActivity.startActivityForResult(photoPickerIntent, defines.RESULT_GALLERY_CONTROL);
	}

	private void openBackCamera(String name) {
		// Slashes become underscores plus ".jpg"; for example, "Home/Kitchen" becomes
		// "Home_Kitchen.jpg", saved as the temp picture name for later use.
		name = name.replaceAll("/", "_") + ".jpg";
		ControlSave save = new ControlSave(mActivity);
		save.setTempPicName(name);
		String Path = Environment.getExternalStorageDirectory()
				+ mActivity.getString(R.string.Default_Path);
		boolean success = true;
		// Creates the storage folder if it is missing; if mkdirs fails, a toast is shown and no
		// camera starts.
		File destination = new File(Path);
		if (!destination.exists()) {
			success = destination.mkdirs();
		}
		// The camera always writes to the fixed file "temp", and the real name is kept only
		// through setTempPicName.
		destination = new File(Path, "temp");
		if (success) {
			Intent intent;
			Uri outputFileUri = Uri.fromFile(destination);
			intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			mActivity.startActivityForResult(intent, defines.RESULT_CAM_CONTROL);
		} else {
			Toast.makeText(mActivity, "Failed Access Storage", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void UpdateKey(InfoObjects mInfo) {
		mInfo.mObjectListener.UpdateKey(mInfo);
	}

	@Override
	public void setLocation(Interfaces.ListenerControl listener) {
		mLastLocationListenerControl = listener;
	}

	@Override
	public void LoadBackgroundOk() {
		// Back at the root, the remembered location is cleared before all four child kinds are
		// loaded.
		mLastLocationListenerControl = null;
		LoadBuilding(this, this);
		LoadFloor(this, this);
		LoadZone(this, this);
		LoadKey(this, this);
	}

	@Override
	public void CloseMenu() {
		// Forwards to the listener from setListenerControl, which must be set before a menu
		// closes.
		mListenerControl.CloseMenu();
	}


	/*
	 * Call Back Dialogs
	 */

	CloseApp.ListenerDialogClose mCloseApp = new CloseApp.ListenerDialogClose() {
		@Override
		public void YesClose() {
			// Destroy runs before the activity finishes.
			Destroy();
			mActivity.finish();
		}
	};
	public void setListenerControl(ListenerControl listenerControl) {
		mListenerControl = listenerControl;
	}
	
	public interface ListenerControl {
		public void CloseMenu();
	}

}
