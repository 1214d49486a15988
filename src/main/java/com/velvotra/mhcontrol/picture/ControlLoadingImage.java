package com.velvotra.mhcontrol.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.velvotra.mhcontrol.MhItems.InfoObjects;
import com.velvotra.mhcontrol.MhItems.MhObject;
import com.velvotra.mhcontrol.utils.Utility;

import java.io.File;

/**
 * Loads the picture saved for an object (Utility.getPathName of "CurrentLevel/name") off the UI
 * thread, subsampled to about w x h. It becomes the icon of a button, or the wallpaper of a level's
 * screen, after which the level is told to place its children. Without a saved picture the
 * object's DefaultResource is shown.
 */
public class ControlLoadingImage extends AsyncTask<Void, Void, Bitmap> {
	ImageView btn;
	View screen;
	InfoObjects info;
	MhObject.ObjectListener mListener;
	Activity mActivity;
	int w, h;

	public ControlLoadingImage(ImageView btn, InfoObjects info, Activity act, int w, int h) {
		this.btn = btn;
		this.info = info;
		mActivity = act;
		this.w = w;
		this.h = h;
	}

	public ControlLoadingImage(View screen, InfoObjects info, MhObject.ObjectListener l, Activity act, int w,
			int h) {
		this.screen = screen;
		this.info = info;
		mListener = l;
		mActivity = act;
		this.w = w;
		this.h = h;
	}

	public ControlLoadingImage(ImageView v) {
		btn = v;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		String path = Utility.getPathName(mActivity, info.CurrentLevel + "/" + info.name);
		if (!new File(path).exists())
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0)
			return null;
		int sample = 1;
		while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h)
			sample *= 2;
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (btn != null) {
			// A key's state image may already be shown; the default only fills an empty button.
			if (bitmap != null)
				btn.setImageBitmap(bitmap);
			else if (btn.getDrawable() == null)
				btn.setImageResource(info.DefaultResource);
			return;
		}
		if (bitmap != null)
			screen.setBackground(new BitmapDrawable(mActivity.getResources(), bitmap));
		else
			screen.setBackgroundResource(info.DefaultResource);
		mListener.LoadBackgroundOk();
	}

	/**
	 * Called off the UI thread just before the activity finishes, so the icon is dropped on the
	 * UI thread rather than recycled while it may still be drawn.
	 */
	public void Destroy() {
		if (btn != null)
			btn.post(new Runnable() {
				@Override
				public void run() {
					btn.setImageDrawable(null);
				}
			});
	}
}
