/*
 * Builds the launcher grid on start-up. It first applies the saved language to the base context's
 * resources, then pairs each entry of icons with the string at the same index in dashboard_names
 * and the color at the same index in colors, and hands that list to DashBoardAdapter. A tap is
 * dispatched on the tapped item's icon resource, which starts another activity, opens the Language
 * or About dialog, or ends the process. onResume reapplies full screen and the hidden action bar
 * and opens overlay settings while that permission is missing, and permission results are passed
 * on to Permission.
 */
package dashboard.velvotra.dashboard3;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvotra.mhcontrol.main.MainControl;
import com.velvotra.remoteplayer.main.RemotePlayer;
import com.velvotra.rgb.main.Rgb;
import com.velvotra.transferclient.main.TransferClient;

import dashboard.velvotra.BtnDashBoard.ButtonDashBoard;
import dashboard.velvotra.Permission.Permission;
import dashboard.velvotra.setting.About;
import dashboard.velvotra.setting.Language;
import dashboard.velvotra.utils.Save;

import java.util.ArrayList;
import java.util.Locale;

public class app extends AppCompatActivity {
	Permission mPermission;
	Activity mActivity;
	Save save;
	/**
	 * The order here is the grid order, and each icon is also the key matched in the click switch,
	 * so an icon added here needs a matching case there.
	 */
	final int icons[] = { R.drawable.wifi, R.drawable.sms ,R.drawable.player,R.drawable.transfer,R.drawable.language,R.drawable.rgb,R.drawable.about,R.drawable.exit};
	/**
	 * Indexed in step with icons, so both arrays must have the same length; only the last tile,
	 * exit, is red.
	 */
	final int colors[]={ Color.CYAN, Color.CYAN ,Color.CYAN,Color.CYAN,Color.CYAN,Color.CYAN,Color.CYAN,Color.RED};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		mActivity = this;

		mPermission = new Permission();
		mPermission.checkAndroidVersion(this);
		
		save = new Save(this);
		
		
		// Save falls back to "fa" when nothing has been stored, so a first launch uses that
		// locale.
		String languageToLoad = save.getLang();
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Done before getStringArray below, so the tile names are read in the saved language.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		
		ArrayList<ButtonDashBoard> item = new ArrayList<>();
		String names[] = getResources().getStringArray(R.array.dashboard_names);
		// The bound is icons.length, so dashboard_names must hold at least that many entries or
		// names[i] throws.
		for (int i = 0; i < icons.length; i++) {
			ButtonDashBoard btn = new ButtonDashBoard();
			btn.icon = icons[i];
			btn.Name = names[i];
			btn.background_btn = R.drawable.bg_image_btn_dashboard;
			btn.background_layout = R.drawable.bg_layout_btn_dashboard;
			btn.TextColor = colors[i];
			
			item.add(btn);
		}

		GridView gridview = (GridView) findViewById(R.id.dashboard_grid);
		gridview.setAdapter(new DashBoardAdapter(this, item));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DashBoardAdapter adapter = (DashBoardAdapter) parent
						.getAdapter();
				ButtonDashBoard btn = adapter.getItem(position);
				if (btn != null) {
					switch (btn.icon) {
					case R.drawable.wifi: {
						Intent myIntent = new Intent(mActivity,MainControl.class);
						// The wifi and sms tiles both start MainControl and differ only in this
						// Protocol extra, 8 here and 9 below.
						myIntent.putExtra("Protocol",8);
						startActivity(myIntent);
						break;
					}
					case R.drawable.sms: {
						Intent myIntent = new Intent(mActivity,MainControl.class);
						myIntent.putExtra("Protocol",9);
						startActivity(myIntent);
						break;
					}
					case R.drawable.player: {
						Intent myIntent = new Intent(mActivity,RemotePlayer.class);
						startActivity(myIntent);
						break;
					}
					case R.drawable.transfer:{
						Intent myIntent = new Intent(mActivity,TransferClient.class);
						startActivity(myIntent);
						break;
					}
					case R.drawable.rgb:{
						Intent myIntent = new Intent(mActivity,Rgb.class);
						startActivity(myIntent);
						break;
					}
					
					case R.drawable.language:{
						new Language(mActivity);
						break;
					}
					case R.drawable.about:{
						new About(mActivity);
						break;
					}
					case R.drawable.exit: {
						// Ends the whole process, not just this activity.
						System.exit(0);
						break;
					}
							
					
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume, so full screen and the hidden action bar are restored each time the
		// activity returns to the foreground.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		
		// Settings.canDrawOverlays exists only from API 23, so older versions skip the check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) 
        {
            if (!Settings.canDrawOverlays(app.this)) 
            {       
            	// Repeats on every resume for as long as the permission is still missing.
            	mPermission.openOverlaySettings(mActivity);
            }
        }
	}
	




	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		mPermission.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
	}



}
