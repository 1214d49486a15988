/*
 * Shows a two-button language picker as soon as it is constructed. A click maps the button id to a
 * language code and changes the activity's resource locale, then relaunches the dashboard and
 * finishes the calling activity. The code is then stored through Save, so the dashboard's onCreate
 * applies it. The setting layout is set only after the dialog is shown, and Init runs after that
 * so its button lookups find the views.
 */
package dashboard.velvotra.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import dashboard.velvotra.dashboard3.R;
import dashboard.velvotra.dashboard3.app;
import dashboard.velvotra.utils.Save;

import java.util.Locale;

public class Language implements OnClickListener {
	Activity mActivity;
	Locale mLocale;
	AlertDialog dialog;
	Save save;
	
	public Language(Activity activity){
		mActivity = activity;
		showSetting(activity);
		// Assigned after the dialog is shown, but onClick can run only after this constructor
		// returns on the UI thread, so save is set by then.
		save = new Save(activity);
	}
	
	protected void showSetting(Activity activity) {

		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.CustomDialog);
		dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.setting);
		Init(activity);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.x = 0;
		lp.y = 0;
		dialog.getWindow().setAttributes(lp);

	}
	
	/**
	 * The activity's resource configuration is changed in place. The dashboard is then relaunched,
	 * the dialog closed and this activity finished, so the screens are rebuilt with the new locale.
	 */
	private void setLocale(String lang) {
	    
	    mLocale = new Locale(lang);
	    Resources res = mActivity.getResources();
	    DisplayMetrics dm = res.getDisplayMetrics();
	    Configuration conf = res.getConfiguration();
	    conf.locale = mLocale;
	    res.updateConfiguration(conf, dm);
	    
	   // restart the dashboard so the new locale takes effect
	   Intent refresh = new Intent(mActivity, app.class);
	   mActivity.startActivity(refresh);
	   dialog.dismiss();
	   mActivity.finish();
	}
	
	
	

	
	public void Init(Activity activity){
		
		// Stores the same activity again; Init expects the dialog to be showing with the setting
		// layout already set.
		mActivity = activity;
		
		Button btnFarsi = (Button) dialog.findViewById(R.id.btnFarsi);
		Button btnEnglish = (Button) dialog.findViewById(R.id.btnEnglish);
		
		btnFarsi.setOnClickListener(this);
		btnEnglish.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		// Clicks from any other view id match no case and change nothing.
		switch (v.getId()) {
		case R.id.btnEnglish:
			setLocale("en");
			// Runs after setLocale has started the new dashboard, but that activity is created
			// only once this handler returns, so its onCreate reads the stored code.
			save.setLang("en");
			break;

		case R.id.btnFarsi:
			setLocale("fa");
			save.setLang("fa");
			break;
		}
		
	}
	
	
	

}
