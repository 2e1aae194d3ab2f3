/*
 * Draws a circular loading indicator that redraws itself on every frame. Each onDraw either spins
 * a shared, tinted loader bitmap in 15-degree steps or, when drawProgress is set, draws a gray
 * ring with a green arc sized to progress. getLoaderBitmap supplies the bitmap and caches one
 * scaled copy for all instances behind a static soft reference, while each view builds its stroke
 * paints lazily. setProgress, setIndeterminate and setDrawProgress only store state, and the next
 * frame picks it up because onDraw always ends with invalidate(). In spinner mode with
 * indeterminate false, the progress value is also printed as a percentage in the centre.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class CoreIndeterminateProgressBar extends View{


	 private static final float BITMAP_DESIGNERS_MISTAKE_Y = -10f;
	 /**
	  * Minimum milliseconds between rotation steps; with 24 steps a full turn takes at least 1.2
	  * s.
	  */
	 private static final int FRAME_DURATION = 50;
    
     /**
      * Inset of the loader bitmap from each view edge; the bitmap is scaled to the view size minus
      * twice this value.
      */
     static final int BITMAP_OFFSET = Sizes.dpToPxExt(4);
     /**
      * Arc stroke width; the arc rectangle is inset by half of it so the stroke stays inside the
      * view bounds.
      */
     static final float STROKE_WIDTH = Sizes.dpToPxExt(4);
     private static final float STROKE_SIZE_HALF = STROKE_WIDTH/2;
     private boolean indeterminate = true;
     private boolean drawProgress = false;
     private int color_2;
     private int progress;
     private RectF target;
     private RectF arcRect;
    private long lastFrameShown;
    private int currentFrame;
    private Bitmap loaderBitmap;
    /**
     * Shared by all instances; the soft reference lets the collector free the bitmap under memory
     * pressure, after which the next view that has no copy of its own rebuilds it.
     */
    private static Reference<Bitmap> bitmapRef= null;


    Typeface tf;


    public CoreIndeterminateProgressBar(Context context){
        super(context);
        init(context, null);
    }
    public CoreIndeterminateProgressBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }
    public CoreIndeterminateProgressBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    public CoreIndeterminateProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);  
    }

    public void setDrawProgress(boolean b){
    	drawProgress = b;
    }
    
    
    private void init(Context context, AttributeSet attrs){
        tf = Typeface.DEFAULT;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setColor(int c){
        color_2 = c;
    }

    public void setIndeterminate(boolean indeterminate){
    	this.indeterminate = indeterminate;
    }

    /**
     * Values outside 0..100 are thrown and caught at once, so the previous progress stays; for
     * example setProgress(150) leaves progress as it was.
     */
    public void setProgress(int progress){
        try{ 
            if(progress < 0 || progress > 100){
                throw new IndexOutOfBoundsException("progress must be 0..100");
            }
            this.progress = progress;
        }catch(Exception e){

        }
    }


    /**
     * Returns null both when no reference exists yet and when the soft reference has been cleared.
     */
    public static <T> T getRef(Reference<T> self) {
		return self == null ? null : self.get();
	}


    /**
     * The cached bitmap keeps the size of the view that first built it, and later views of another
     * size reuse that size; width and height must exceed 2*BITMAP_OFFSET, because
     * createScaledBitmap rejects non-positive dimensions.
     */
    static Bitmap getLoaderBitmap( Resources resources, int width, int height){
        Bitmap bitmap = getRef(bitmapRef);
        // Oversized requests are only logged with a stack trace; the bitmap is still built.
        if(width>1000 || height>1000){
			Exception exception = new Exception();
			exception.fillInStackTrace();
			Log.e("getBitmaps", "Too large", exception);
		}
        
        if(bitmap == null){
        	
        	Paint p = new Paint();
   		 	p.setColorFilter(new PorterDuffColorFilter(resources.getColor( R.color.megafon_green), PorterDuff.Mode.SRC_IN));
     	 	Bitmap loaderBitmap = BitmapFactory.decodeResource( resources, R.drawable.loader);

     	    Log.e("LoaderXY", width+" "+height);
            loaderBitmap = Bitmap.createScaledBitmap(loaderBitmap, width - BITMAP_OFFSET*2,height - BITMAP_OFFSET*2, true);
     	 	// The scaled bitmap is drawn onto its own canvas through a SRC_IN colour filter of the
     	 	// green colour resource.
     	 	Canvas c1 = new Canvas(loaderBitmap);
     	 	c1.drawBitmap( loaderBitmap,0f,0f, p);
     	 	
        	bitmapRef = new SoftReference<Bitmap>(loaderBitmap);
     	 	bitmap = loaderBitmap;
        }
        
        
        return bitmap;
    }

    Paint COLOR_PAINT;
	/**
	 * Built once per view on first use; onDraw switches it to fill style for text and back, so it
	 * must be left in stroke state after each use.
	 */
	Paint getColorPaint(Resources resources) {
		if (COLOR_PAINT == null) {
			COLOR_PAINT = new Paint();
			COLOR_PAINT.setColor(resources.getColor(  R.color.megafon_green) );
			COLOR_PAINT.setStyle(Paint.Style.STROKE);
			COLOR_PAINT.setStrokeWidth(STROKE_WIDTH);
			COLOR_PAINT.setAntiAlias(true);
		}

		return COLOR_PAINT;
	}


    Paint GRAY_PAINT;
    Paint getGrayPaint(Resources resources){
        if(GRAY_PAINT == null){

            GRAY_PAINT = new Paint();
            GRAY_PAINT.setColor(resources.getColor(  R.color.half_gray) );
            GRAY_PAINT.setStyle(Paint.Style.STROKE);
            GRAY_PAINT.setStrokeWidth(STROKE_WIDTH);
            GRAY_PAINT.setAntiAlias(true);
        }

        return GRAY_PAINT;
    }

    @Override
    protected void onDraw(Canvas canvas){
        // By the time onDraw runs the view is laid out, so getWidth and getHeight are real; the
        // bitmap is fetched once and then held by this view.
        if( loaderBitmap == null)
  		 	loaderBitmap = getLoaderBitmap(getResources(), getWidth(), getHeight());

          // Computed once from the first canvas size; a later size change keeps the old rectangle.
          if( arcRect == null){
              arcRect = new RectF(STROKE_SIZE_HALF, STROKE_SIZE_HALF, canvas.getWidth() - STROKE_SIZE_HALF , canvas.getHeight() - STROKE_SIZE_HALF);
          }
          Paint colorPaint = getColorPaint(getResources());
          Paint grayPaint = getGrayPaint(getResources());
          colorPaint.setAntiAlias( true );
          grayPaint.setAntiAlias( true );

          long time = SystemClock.uptimeMillis();

         // The counter advances at most once per draw, and only after FRAME_DURATION ms, so
         // frequent redraws do not speed up the spin.
         if (time > lastFrameShown + FRAME_DURATION)
         {
             currentFrame++;

             lastFrameShown = time;
         }

         // 24 steps of 15 degrees make a full turn; for example currentFrame 29 gives frame 5 and
         // a 75-degree rotation.
         int frame = currentFrame % 24;    

        if( drawProgress )
            drawProgress(canvas, colorPaint, grayPaint);
        else {
         	 Bitmap b = loaderBitmap;
        	    
         	 Matrix m = new Matrix();
     		 // The bitmap's centre becomes the rotation pivot, and is then moved to
     		 // the view centre.
     		 m.setTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
     		 m.postRotate(frame * 15);
     		 m.postTranslate( getWidth()/2, getHeight()/2);
         	 canvas.drawBitmap(b, m, null);

        	 colorPaint.setColor(getContext().getResources().getColor(R.color.megafon_green));
             colorPaint.setTypeface(tf);
             colorPaint.setTextSize(Sizes.dpToPxExt(12));
             colorPaint.setTextAlign(Paint.Align.CENTER);
             int xPos = (canvas.getWidth() / 2 );
             // Centres the text vertically: ascent is negative and descent positive, so with
             // ascent -11 and descent 3 the baseline lands 4 px below the centre.
             int yPos = (int) ((canvas.getHeight() / 2) - ((colorPaint.descent() + colorPaint.ascent()) / 2)) ;
             if( !indeterminate ){
            	 // Text needs FILL style; the stroke settings are restored right after so the same
            	 // paint still draws arcs correctly.
            	 colorPaint.setStyle(Paint.Style.FILL);
                 colorPaint.setStrokeWidth(Sizes.dpToPxExt(0));

            	 canvas.drawText(Integer.toString(progress)+" %", xPos, yPos, colorPaint);
                 colorPaint.setStrokeWidth(STROKE_WIDTH);
                 colorPaint.setStyle(Paint.Style.STROKE);

             }
         }
         // Requests the next frame at once, which keeps the animation running for as long as the
         // view is drawn.
         invalidate();
    }

    
    private void drawIndeterminate(Canvas canvas, long time, Paint colorPaint){
    	canvas.save();
    	canvas.rotate(-90, canvas.getWidth()/2, canvas.getHeight()/2);

    	int sweep = (int) ((time / 4) % (360 * 2));
        
      
        if (sweep > 360) {
            // draw second half
            sweep -= 360;
            canvas.drawArc(arcRect, sweep, 360 - sweep, false, colorPaint);
        } else {
            // draw first half
            canvas.drawArc(arcRect, 0, sweep, false, colorPaint);
        }
        canvas.restore();
    }
    
    private void drawProgress( Canvas canvas, Paint colorPaint, Paint grayPaint ){
   	 	canvas.save();
     	    
     	    canvas.rotate(-90, canvas.getWidth()/2, canvas.getHeight()/2);
         	// The -90 rotation puts angle 0 at the top; progress 50 gives a 180-degree green arc
         	// from top clockwise to bottom, drawn over the gray ring that starts at the sweep end.
         	int sweep = (int) (progress * 3.6f);

            canvas.drawArc(arcRect, sweep, 360, false, grayPaint);
            canvas.drawArc(arcRect, 0, sweep, false, colorPaint);
            canvas.restore();
            
    }
 
    
    
    
}
