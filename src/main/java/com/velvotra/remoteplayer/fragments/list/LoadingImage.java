/*
 * Loads a downsized image for an ImageView on its own thread, then sets it on the thread that
 * created the loader. run tries the file at ImagePath_Name first and then the resource res. If
 * neither gives a bitmap, it maps res as a Compares type code to a default drawable. run and
 * handleMessage share the imageView, bmp and res fields. The view is held weakly until run takes
 * it.
 */
package com.velvotra.remoteplayer.fragments.list;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.utils.Compares;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class LoadingImage extends Thread {
    Activity mActivity;
    int res;
    int w,h;
    BitmapDrawable bd;
    String ImagePath_Name;

    /**
     * res is used both as a resource id for decoding and as a Compares type code for the fallback
     * icon.
     */
    public LoadingImage(ImageView imageView,String ImagePath_Name,Activity mActivity,int res,int w, int h) {
        this.res=res;
        this.ImagePath_Name=ImagePath_Name;
        this.w=w;
        this.h=h;
        this.mActivity=mActivity;
        // A weak reference, so a waiting thread does not keep the view from being
        // garbage-collected.
        imageViewReference = new WeakReference<ImageView>(imageView);
    }
    WeakReference<ImageView> imageViewReference;


    /**
     * Works only before run reads the reference; after that, the imageView field keeps the view.
     */
    public void clear(){
        imageViewReference.clear();
    }
    ImageView imageView;
    Bitmap bmp=null;
    @Override
    public void run() {
        super.run();

        // The view is read once; if it is already gone, decoding still happens but nothing is
        // shown.
        imageView=imageViewReference.get();
        bmp=decodeSampleBitmapFromFile(ImagePath_Name,w,h);
        if(bmp==null) {
            bmp = decodeSampledBitmapFromResource(mActivity.getResources(), res, w, h);
        }
        if(imageView!=null) {
            // The icon switch runs only when both decodes failed; a res matching no case is left
            // as it is.
            if(bmp==null) {
                // map the item type to its default icon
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
            }
        }
        // The message is always sent; handleMessage returns early when there is no view.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * A Handler made with no arguments uses the Looper of the thread that constructs this object,
     * so that thread needs a Looper; handleMessage then touches the view there, not on this worker
     * thread.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(imageView==null){
                return;
            }
            if(bmp==null){
                imageView.setImageResource(res);
            }else{
                 imageView.setImageBitmap(bmp);
            }

        }
    };


    /**
     * Returns null if the file is missing or reading fails. The file is opened twice because the
     * bounds-only pass uses up the first stream.
     */
    public static Bitmap decodeSampleBitmapFromFile(String Path,int w,int h){
        try {
            File f = new File(Path);
            if (!f.exists())
                return null;
            // Decode bounds only!
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Found from the bounds of the first pass, so the second pass decodes straight at the
            // reduced size.
            options.inSampleSize = calculateInSampleSize(options, w, h);
            options.inJustDecodeBounds=false;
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
     * The same two-pass decode as for files, applied to a packaged resource.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,int resId,int reqWidth,int reqHeight)
    {
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeResource(res,resId,options);
        options.inSampleSize=calculateInSampleSize(options,reqWidth,reqHeight);
        options.inJustDecodeBounds=false;
        return BitmapFactory.decodeResource(res,resId,options);
    }

    /**
     * Doubles the factor while both halved sides, divided by it, still reach the request. Example:
     * 2000x1500 asked for 200x200 gives halves 1000x750; factor 2 gives 500x375, 4 gives 250x187,
     * and 187 < 200 stops it, so 4 is returned and the image decodes at 500x375.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight)
    {
        final int height=options.outHeight;
        final int width=options.outWidth;
        int inSampleSize=1;
        // If both sides already fit, the factor stays 1 and the image is decoded at full size.
        if(height>reqHeight||width>reqWidth)
        {
            final int HalfHeight=height/2;
            final int HalfWidth=width/2;
            try {
                while (HalfHeight/inSampleSize>=reqHeight&&HalfWidth/inSampleSize>=reqWidth) {
                    inSampleSize*=2;
                }
            }catch (Exception ex){

            }
        }
        return inSampleSize;
    }
}
