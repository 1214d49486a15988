/*
 * Shows an about dialog as soon as it is constructed. The dialog is shown first and the about
 * layout set afterwards, then the three labels get fixed colors. The OK button and the whole
 * dialog layout both send clicks to onClick. It opens the vendor site in a browser only for the
 * layout and closes the dialog in either case.
 */
package dashboard.velvotra.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dashboard.velvotra.dashboard3.R;

public class About implements OnClickListener {
	Activity mActivity;
	AlertDialog dialog;
	
	public About(Activity activity){
		mActivity = activity;
		showAbout(activity);
	}
	
	protected void showAbout(Activity activity) {

		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.CustomDialog);
		dialog = builder.create();
		dialog.show();
		// Set after show(), so the findViewById calls below search the about layout.
		dialog.setContentView(R.layout.about);
		TextView site = (TextView) dialog.findViewById(R.id.about_site);
		site.setTextColor(Color.BLUE);
		TextView version = (TextView) dialog.findViewById(R.id.about_version);
		version.setTextColor(Color.RED);
		TextView version_num = (TextView) dialog.findViewById(R.id.about_version_num);
		version_num.setTextColor(Color.YELLOW);

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		// onClick compares against the same id, so the two must change together.
		LinearLayout LayoutDialog = (LinearLayout)dialog.findViewById(R.id.About_id);
		LayoutDialog.setOnClickListener(this);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		// Offsets of 0 leave the window at its gravity position.
		lp.x = 0;
		lp.y = 0;
		dialog.getWindow().setAttributes(lp);

	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.About_id){
				Uri uri=Uri.parse("http://www.vendor.example");
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivity(intent);
			
		}
		// Runs for both click sources, so tapping the site area opens the browser and also closes
		// the dialog.
		dialog.dismiss();
	}
	
	
	
	

}
