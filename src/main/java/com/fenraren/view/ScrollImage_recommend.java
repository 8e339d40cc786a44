/*
 * Banner that pages through images in an ImageScrollView with a PageControlView indicator.
 * setBitmapList rebuilds one page per array entry. Each page shows a cached image at once, or a
 * placeholder that the AsyncImageLoader callback later replaces. The method then sizes the
 * indicator and links it to screen changes. start, stop, getPosition and setClickListener delegate
 * to the scroll view, and touches pause auto-scrolling until release.
 */
package com.fenraren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenraren.R;
import com.fenraren.net.AsyncImageLoader;

public class ScrollImage_recommend extends RelativeLayout
{
  private ImageScrollView imageScrollView = null;
  private PageControlView pageControlView = null;
  /**
   * Reused for every image in the banner; loadDrawable is given a URL, a cache file path and a
   * callback for a later load.
   */
  AsyncImageLoader asyncImageLoader;
  
  public ScrollImage_recommend(Context context,AttributeSet attrs){
	  super(context,attrs);
	  LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.scroll_image, this);
      imageScrollView = (ImageScrollView)findViewById(R.id.myImageScrollView);
      pageControlView = (PageControlView)findViewById(R.id.myPageControlView);
      asyncImageLoader= new AsyncImageLoader(context);
  }
  
  public void setBitmapList(String[] list_strimageurl)
  {	  
	// An empty array returns before removeAllViews, so the previous images stay; a null array
	// throws on length.
	if(list_strimageurl.length==0)
		  return;
    int num = list_strimageurl.length;
    Log.e("listsize", list_strimageurl.length+"");
    imageScrollView.removeAllViews();
    for (int i = 0; i < num; i++)
    {
    	// Each entry adds exactly one page, including null and empty ones, so the page count
    	// equals the array length.
    	if(list_strimageurl[i]!=null){
						
	      ImageView imageView = new ImageView(getContext());
	      // An empty string still adds a page, but with no image set.
	      if(!list_strimageurl[i].equals("")){
	    	  String strimageurl=list_strimageurl[i];
	    	  // The cache path is the external storage directory plus gdct/gdct_pic, the URL's
	    	  // last segment and ".pic.gdct", so a URL ending in "/b1.png" maps to
	    	  // ".../gdct/gdct_pic/b1.png.pic.gdct". The URL must contain "/", otherwise substring
	    	  // receives -1 and throws.
	    	  String ALBUM_PATH =Environment.getExternalStorageDirectory()+"/gdct/gdct_pic/"+list_strimageurl[i].substring(list_strimageurl[i].lastIndexOf("/"), list_strimageurl[i].length())+".pic.gdct";
		      imageView.setTag(strimageurl);
		      // Final copy captured by the callback, which sets the bitmap on this page when the
		      // load finishes; the callback casts the drawable to BitmapDrawable.
		      final ImageView imageViewByTag = imageView;
			  
			  Drawable cacheImage = asyncImageLoader.loadDrawable(strimageurl,ALBUM_PATH, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						BitmapDrawable bd = (BitmapDrawable) imageDrawable;
						Bitmap bitmap = bd.getBitmap();
						imageViewByTag.setImageBitmap(bitmap);
						
					}
				}			
			});
			  
			 // A null return means no cached image yet, so a placeholder shows until the callback
			 // replaces it.
			 if (cacheImage == null) {
				 imageView.setImageResource(R.drawable.icon_youhui_loading);
			 }
			
		     else {
				imageView.setImageDrawable(cacheImage);
			}   
	      }
	      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	      imageScrollView.addView(imageView);
    	}else{
	      ImageView imageView = new ImageView(getContext());
	      imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_youhui_loading));
	      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	      imageScrollView.addView(imageView);
    	}
    }
    // The indicator is sized after all pages exist, reset to the first page and then registered to
    // follow screen changes.
    pageControlView.setCount(imageScrollView.getChildCount());
    pageControlView.generatePageControl(0);
    imageScrollView.setScrollToScreenCallback(pageControlView);
  }
  
  public void setHeight(int h){
	  // Edits the existing LayoutParams of this view and of the scroll view in place, so both must
	  // already have params from a parent.
	  ViewGroup.LayoutParams la =this.getLayoutParams();
	  la.height=h;
	  ViewGroup.LayoutParams lap =imageScrollView.getLayoutParams();
	  lap.height=h;
  }
  
  public void setWidth(int w){
	  ViewGroup.LayoutParams la =this.getLayoutParams();
	  la.width=w;
	  ViewGroup.LayoutParams lap =imageScrollView.getLayoutParams();
	  lap.width=w;
  }
  
  public void start(int delay)
  {
    imageScrollView.start(delay);
  }
  
  public void stop()
  {
    imageScrollView.stop();
  }
  
  public int getPosition(){
	  return imageScrollView.getCurrentScreenIndex();
  }
  
  public void setClickListener(OnClickListener clickListener)
  {
    imageScrollView.setClickListener(clickListener);
  }

  	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touching pauses auto-scrolling and lifting restarts it after 3000ms. The event is
		// consumed so that the release is delivered here.
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				this.stop();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.start(3000);
				break;
		}
	
		return true;
	}
  
  
}
