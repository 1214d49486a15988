/*
 * Decodes an icon for one list row on a background thread and hands it to the row's ImageView. run
 * first tries a downscaled decode of the file at the given path, then a resource decode using res;
 * if both give null it turns the media type code into a drawable id. The result is applied by a
 * Handler bound to the thread that built the loader, and clear() stops a loader whose row has been
 * reused from touching the view.
 */
package com.velvotra.transferclient.fragments.mobile;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.utility.Compares;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class LoadingImage extends Thread {
	String ImagePath_Name;
	int res, w, h;
	Activity mActivity;
	ImageView imageView;
	BitmapDrawable bd;
	Bitmap bmp = null;
	/**
	 * A weak reference lets the view be collected while decoding; clear() empties it so
	 * handleMessage skips a stale result.
	 */
	WeakReference<ImageView> imageViewReference;

	public LoadingImage(ImageView imageView, String ImagePath_Name,
			Activity mActivity, int res, int w, int h) {
		this.res = res;
		this.ImagePath_Name = ImagePath_Name;
		this.w = w;
		this.h = h;
		this.mActivity = mActivity;
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	public void clear() {
		imageViewReference.clear();
	}
	
	@Override
	public void run() {
		super.run();
		// A strong reference is taken once when run starts; handleMessage still checks the weak
		// reference so a later clear() wins.
		imageView = imageViewReference.get();
		bmp = decodeSampleBitmapFromFile(ImagePath_Name, w, h);
		if (bmp == null)
			bmp = decodeSampledBitmapFromResource(mActivity.getResources(),
					res, w, h);
		// map media type codes to their default icons
		if(imageView!=null&&bmp==null)
		switch (res) {
		case Compares.FOLDER:
			res = R.drawable.folder;
			break;
		case Compares.MUSIC:
			res = R.drawable.music;
			break;
		case Compares.VIDEO:
			res = R.drawable.video;
			break;
		case Compares.PICTURE:
			res = R.drawable.picture;
			break;
		case Compares.FOLDER_PLAY:
			res = R.drawable.folder_play;
			break;
		}
		// The message is sent whatever the outcome; handleMessage decides between the bitmap and
		// the drawable id.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * The field initializer runs inside the constructor, so the Handler uses the constructing
	 * thread's Looper, the main thread when built in getView, and handleMessage can touch the
	 * view.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (imageView == null || imageViewReference.get() == null)
				return;
			if (bmp == null)
				imageView.setImageResource(res);
			else 
				imageView.setImageBitmap(bmp);
		}
		
	};
	

	/**
	 * Returns null when the path is not a regular file, such as a folder, or when reading fails.
	 */
	public static Bitmap decodeSampleBitmapFromFile(String Path, int w, int h) {
		try {
			File f = new File(Path);
			if (!f.isFile())
				return null;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = calculateInSampleSize(options, w, h);
			options.inJustDecodeBounds = false;
			in = new FileInputStream(f);
			Bitmap bmpPic = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bmpPic;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The same two-pass decode as for files: bounds first, then a subsampled decode of the
	 * resource.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * For a 4000x3000 image and a 200x150 request, half sizes are 2000x1500 and the factor doubles
	 * while both quotients stay at or above the request: 2, 4, 8, 16, then 1500/16=93 falls below
	 * 150, so 16 is returned, giving 250x187. With a zero or negative request the doubling
	 * overflows to 0, the division throws, the catch ends the loop, and 0 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			try {
				while ((halfHeight / inSampleSize) >= reqHeight
						&& (halfWidth / inSampleSize) >= reqWidth) {
					inSampleSize *= 2;
				}
			} catch (Exception e) {
			}
		}
		return inSampleSize;
	}

}
