package com.velvotra.mhcontrol.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.velvotra.mhcontrol.MhObjects.Control;
import com.velvotra.mhcontrol.R;
import com.velvotra.mhcontrol.adapter.MakeMenu;
import com.velvotra.mhcontrol.utils.ControlSave;
import com.velvotra.mhcontrol.utils.Interfaces;
import com.velvotra.mhcontrol.utils.Utility;
import com.velvotra.mhcontrol.utils.defines;

/**
 * The control screen. The int extra "Protocol" picks Wi-Fi (defines.WIFI) or SMS (defines.SMS);
 * the levels themselves are drawn by Control into screen_ID, with list_slidermenu as their drawer.
 */
public class MainControl extends AppCompatActivity implements Interfaces.HomeScreen, Control.ListenerControl {
	Control control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int protocol = getIntent().getIntExtra("Protocol", defines.WIFI);
		// Control finds its views in this layout, so it is set first.
		setContentView(R.layout.main_control);
		((ListView) findViewById(R.id.list_slidermenu)).setAdapter(MakeMenu.GetMainMenu(this));
		control = new Control(this, this, protocol);
		control.setListenerControl(this);
	}

	/**
	 * Back to the root level.
	 */
	@Override
	public void gotoHome() {
		CloseMenu();
		Utility.Path_Control.clear();
		control.finish();
	}

	@Override
	public void CloseMenu() {
		control.mDrawerLayout.closeDrawers();
	}

	@Override
	public void onBackPressed() {
		control.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == defines.RESULT_CAM_CONTROL) {
			// The camera wrote the file "temp"; it becomes the picture named when it was opened.
			if (resultCode == RESULT_OK)
				Utility.CopyImage(this, "temp", new ControlSave(this).getTempPicName());
			control.setCameraResult(requestCode, resultCode, data);
		} else if (requestCode == defines.RESULT_GALLERY_CONTROL)
			control.setGalleryResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		control.setPosition();
	}

	@Override
	protected void onDestroy() {
		control.KillAllMBSocket();
		super.onDestroy();
	}
}
