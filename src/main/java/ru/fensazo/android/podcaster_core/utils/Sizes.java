/*
 * Converts between dp and pixels and reports status bar, toolbar, screen and player sizes, mostly
 * through the shared application context in ContextStorage. The dp conversions and the toolbar
 * height have a fixed result when that context is null, while screen size, tablet detection and
 * player size require it to be set. The player gets a fixed 400 by 700 dp box on tablets and the
 * whole screen on phones.
 */
package ru.fensazo.android.podcaster_core.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import ru.fensazo.android.podcaster_core.R;

public class Sizes {
	
	/**
	 * Density is pixels per dp, for example 2.0 on a 320 dpi screen; with no stored context it is
	 * 1, so conversions return their input.
	 */
	private static float getPixelScaleFactorExt(){
		Context context = ContextStorage.appContext;
		if(context == null)
			return 1;
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPxExt(int dp) {
		// Example: 10 dp at density 1.5 becomes 15 px, rounded to the nearest pixel.
		return Math.round(dp * getPixelScaleFactorExt());
	}

	public static int pxToDpExt(int px) {
		// Inverse of dpToPxExt: 15 px at density 1.5 gives 10 dp.
		return Math.round(px / getPixelScaleFactorExt());
	}

    public static int getStatusBarHeight(Context context) {
       int result = 0;
       // Asks the platform for its own status_bar_height dimension; an id of 0 means it was not
       // found.
       int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
       if (resourceId > 0) {
           result = context.getResources().getDimensionPixelSize(resourceId);
       }
       else{
           // Fallback to the typical status bar height in dp when the system dimension is unavailable
           result = (int) Math.ceil( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25) * context.getResources().getDisplayMetrics().density);
       }
       return result;
    }
	
	public static int getActionBarHeight(){
    	Context context = ContextStorage.appContext;
    	// The fallback of 60 is raw pixels, with no density scaling.
    	if(context == null)
    		return 60;
    	
    	int result = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        return result;
    }
	
	public static Point getScreenSize(){
		Context context = ContextStorage.appContext;
		    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    return size;
	}
	
	public static boolean isTablet(){
		Context context = ContextStorage.appContext;
		return (context.getResources().getBoolean(R.bool.isTablet));
	}
	
	/**
	 * Получить размер плеера в пикселях
	 */
	public static Point getPlayerSize(){
		// The tablet flag comes from a boolean resource, so resource qualifiers decide its value.
		if(isTablet())
			return new Point(dpToPxExt(400), dpToPxExt(700)); 
		
		return getScreenSize(); // Помещаем всё на весь экран телефона 
	}
}
