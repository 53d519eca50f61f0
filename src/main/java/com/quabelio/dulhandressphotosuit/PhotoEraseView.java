/*
 * Shows a bitmap under a transform matrix and, depending on static mode flags in
 * Erase_Photo_Activity, lets the user pan and zoom it, paint erasing strokes over it, or tap to
 * turn every pixel near a sampled colour transparent. onTouchEvent maps each touch into bitmap
 * coordinates and moves a cursor drawn offsetDistance above the finger. Erase strokes are kept as
 * parallel path/paint lists that onDraw replays through the matrix. Colour erasing replaces
 * originalBitmap and saves numbered PNG snapshots under a Temp folder on external storage, which
 * undo and redo step through with historyIndex. Zoom and pan settle through Handler runnables that
 * re-post themselves until the matrix reaches its target.
 */
package com.quabelio.dulhandressphotosuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class PhotoEraseView extends View implements View.OnTouchListener
{
	/**
	 * Gesture states for the zoom/pan branch of onTouchEvent: DRAG pans from downPoint, ZOOM
	 * scales around midPoint.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private Canvas drawCanvas;
	private Paint cursorPaint;
	private Paint outlinePaint;
	private Paint bitmapPaint;
	private Paint crossPaint;
	private Path currentPath;
	private Bitmap originalBitmap;
	private float cursorX, cursorY;
	private Bitmap sourceImage = null;
	private int viewWidth;
	private int viewHeight;
	private int scaleMode;
	/**
	 * Reused buffer for reading imageMatrix at the start of every onTouchEvent call.
	 */
	private float[] matrixValues = new float[9];
	/**
	 * Maps bitmap coordinates to view coordinates. Every scale applied in this class is uniform,
	 * so MSCALE_X and MSCALE_Y stay equal.
	 */
	Matrix imageMatrix = new Matrix();
	/**
	 * Snapshot taken when a drag or pinch starts; each move rebuilds imageMatrix from it, so
	 * movement is measured from the gesture start and not accumulated frame by frame.
	 */
	private Matrix savedMatrix = new Matrix();
	float scale;
	float offsetX;
	float offsetY;
	float pivotX;
	float pivotY;
	/**
	 * Translation that updatePositionTask eases the image towards, set by checkImageConstraints.
	 */
	float targetX;
	float targetY;
	/**
	 * Per-frame scale factor of updateScaleTask; a value of 1 means no further step.
	 */
	float scaleStep;
	float targetScale;
	private PointF downPoint = new PointF();
	private boolean touching = false;
	private int touchMode = NONE;
	/**
	 * True while either animation runnable is running; touch handling in zoom mode ignores
	 * gestures until it clears.
	 */
	boolean animating = false;
	private float pinchSpacing;
	private float initialSpacing = 1f;
	private PointF midPoint = new PointF();
	private Handler handler = new Handler();
	private GestureDetector gestureDetector;
	/**
	 * Pinch and double-tap limits; fitting the image in onSizeChanged or setImageBitmap overwrites
	 * minScale with the fit scale.
	 */
	float minScale = 0.4f;
	float maxScale = 8f;
	private float baseScale = 1.0f;
	/**
	 * Parallel lists: paints.get(i) is the paint for paths.get(i), so both are added and removed
	 * together.
	 */
	public ArrayList paths = new ArrayList();
	public ArrayList paints = new ArrayList();
	/**
	 * Strokes removed by undo, kept in the same paired order so redo can restore them.
	 */
	private ArrayList redoPaths = new ArrayList();
	private ArrayList redoPaints = new ArrayList();
	private float dotRadius = 10, initialX = 100, initialY = 50;
	private int bitmapWidth;
	private int bitmapHeight;
	private float centerX = 100;
	private float centerY = 250;
	public Paint erasePaint;
	private Bitmap signBitmap;
	private int brushSize = 30;
	/**
	 * Distance in screen pixels that the cursor sits above the finger; drawCursor divides it by
	 * the zoom.
	 */
	private int offsetDistance = 100;
	private int scaledOffset;
	private int threshold = 20;
	/**
	 * Per-channel inclusive bounds computed from the sampled colour plus or minus threshold; they
	 * can fall below 0 or above 255, which only widens the match.
	 */
	private int redLow, redHigh, greenLow, greenHigh, blueLow, blueHigh;
	/**
	 * Number of the snapshot file currently shown; it starts at 1, which replaceColorRange uses as
	 * the slot for the untouched image. historyCount is the highest number written, which limits
	 * redo.
	 */
	private int historyIndex = 1;
	private int historyCount = 0;

	/**
	 * Current matrix scale, copied in onTouchEvent and used to keep brush, dot and cursor offset
	 * the same size on screen.
	 */
	private float zoomFactor = 1.0f;
	private int baseBrushSize = 30;

	/**
	 * Eases the translation towards targetX/targetY by moving 30% of the remaining gap every 25
	 * ms, then snaps exactly once both axes are within 5 px. Example: offset 100 and target 0 give
	 * steps of -30, -21, -14.7 and so on.
	 */
	private Runnable updatePositionTask = new Runnable() {
		@Override
		public void run() {
			if( Math.abs(targetX-offsetX) >= 5 || Math.abs(targetY-offsetY) >= 5 )
			{
				animating = true;

				// value detection, and check
				float[] matrixValues = new float[9];
				imageMatrix.getValues(matrixValues);
				scale = matrixValues[Matrix.MSCALE_X];
				offsetX = matrixValues[Matrix.MTRANS_X];
				offsetY = matrixValues[Matrix.MTRANS_Y];
				imageMatrix.postTranslate((targetX-offsetX)*0.3f, (targetY-offsetY)*0.3f);

				handler.postDelayed(this, 25);
			}
			else
			{
				animating = false;

				handler.removeCallbacks(updatePositionTask);

				// value detection, and check
				float[] matrixValues = new float[9];
				imageMatrix.getValues(matrixValues);
				scale = matrixValues[Matrix.MSCALE_X];
				offsetX = matrixValues[Matrix.MTRANS_X];
				offsetY = matrixValues[Matrix.MTRANS_Y];
				imageMatrix.postTranslate(targetX - offsetX, targetY - offsetY);
			}
			invalidate();
			System.out.println("Entered mUpdateImagePositionTask");
		}
	};

	/**
	 * Eases scale towards targetScale every 15 ms. Growing from 1 to 8: diff is 7, step 2.4, scale
	 * 2.4; next diff is 2.33, step 1.47, scale 3.52. Shrinking from 8 to 0.4: step is
	 * 1-0.5*(1-0.05)=0.525, scale 4.2. A step that would overshoot is undone and set to 1, which
	 * falls through to the final exact postScale and a bounds check.
	 */
	private Runnable updateScaleTask = new Runnable() {
		@Override
		public void run() {
			// smooth gradient formula
			float diff = (targetScale / scale) - 1f;
			if( Math.abs(diff) > 0.05 )
			{
				animating = true;

				if( targetScale > scale ) {
					scaleStep = 1f+0.2f*diff;
					scale *= scaleStep;
					if( scale > targetScale )
					{
						scale /= scaleStep;
						scaleStep = 1f;
					}
				}
				else
				{
					scaleStep = 1f-0.5f*(1f-targetScale/scale);
					scale *= scaleStep;
					if( scale < targetScale )
					{
						scale /= scaleStep;
						scaleStep = 1f;
					}
				}

				if( scaleStep != 1f )
				{
					imageMatrix.postScale(scaleStep, scaleStep, pivotX, pivotY);
					handler.postDelayed(this, 15);
					invalidate();
					System.out.println("Entered mUpdateImageScale");
					return;
				}
			}

			animating = false;
			scaleStep = 1f;
			imageMatrix.postScale(targetScale/scale, targetScale/scale, pivotX, pivotY);
			scale = targetScale;

			handler.removeCallbacks(updateScaleTask);
			invalidate();

			checkImageConstraints();
			System.out.println("Entered mUpdateImageScale");
		}
	};

	/**
	 * Handles double-tap zoom only; pans and pinches are handled directly in onTouchEvent.
	 */
	class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if( !animating )
			{
				scaleStep = 1f;
				animating = true;
				pivotX = e.getX();
				pivotY = e.getY();
				// Toggles: zoom to maxScale unless already within 0.1 of it, in which case zoom
				// out to minScale, pivoting on the tapped point.
				targetScale = Math.abs(scale-maxScale) > 0.1 ? maxScale : minScale;

				handler.removeCallbacks(updateScaleTask);
				handler.post(updateScaleTask);
				System.out.println("Entered MyGestureDetector");
			}

			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false lets the down event fall through to the drag code in onTouchEvent,
			// because GestureDetector reports a down as handled only when onDown returns true.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * Returns 1 for zoom, 2 for manual erase, 3 for colour erase, 0 for none; zoomMode takes
	 * precedence over eraseMode, and eraseMode over autoEraseMode.
	 */
	public int getEraseMode()
	{
		if(Erase_Photo_Activity.zoomMode)
		{
			return 1;
		}
		else
		{
			if(Erase_Photo_Activity.eraseMode)
			{
				return 2;
			}
			else
			{
				if(Erase_Photo_Activity.autoEraseMode)
				{
					return 3;
				}
			}
		}
		return 0;
	}

	/**
	 * Animates back to baseScale (1.0) around the last pivotX/pivotY.
	 */
	public void resetZoom()
	{
		scaleStep = 1f;

		targetScale = baseScale;

		handler.removeCallbacks(updateScaleTask);
		handler.post(updateScaleTask);
	}

	/**
	 * Needs at least two pointers in the event; the result is the straight-line distance between
	 * pointers 0 and 1.
	 */
	private float calculateSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		System.out.println("spacing x :---- " + x + "  spacing y :---- " + y);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void calculateMidPoint(PointF point, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		point.set(x, y);
	}

	/**
	 * First raises scale to minScale around the view centre, then picks a target translation per
	 * axis. An image no larger than the view is centred; a larger one with a gap at its left or
	 * top edge is pinned to 0; one whose far edge is inside the view is pinned to that edge.
	 * Example: view 1080, image 2000 at scale 1 gives rightAdjustment -920, so offsetX 50 targets
	 * 0 and offsetX -1000 targets -920.
	 */
	private void checkImageConstraints() {
		if(sourceImage == null) return;


		float[] matrixValues = new float[9];
		imageMatrix.getValues(matrixValues);
		scale = matrixValues[Matrix.MSCALE_X];

		if( scale < minScale )
		{
			float diff = minScale / scale;

			imageMatrix.postScale(diff, diff, viewWidth/2, viewHeight/2);

			invalidate();
		}

		// value detection, and check
		imageMatrix.getValues(matrixValues);
		scale = matrixValues[Matrix.MSCALE_X];
		offsetX = matrixValues[Matrix.MTRANS_X];
		offsetY = matrixValues[Matrix.MTRANS_Y];

		int rightAdjustment = viewWidth - (int)(sourceImage.getWidth()*scale);
		int bottomAdjustment = viewHeight - (int)(sourceImage.getHeight()*scale);

		boolean xAdjust = false;
		boolean yAdjust = false;
		if( rightAdjustment >= 0 )
		{
			xAdjust = true;
			targetX = rightAdjustment / 2;
		}
		else if( offsetX > 0 )
		{
			xAdjust = true;
			targetX = 0;
		}
		else if( offsetX < rightAdjustment )
		{
			xAdjust = true;
			targetX = rightAdjustment;
		}

		if( bottomAdjustment >= 0 )
		{
			yAdjust = true;
			targetY = bottomAdjustment / 2;
		}
		else if( offsetY > 0 )
		{
			yAdjust = true;
			targetY = 0;
		}
		else if( offsetY < bottomAdjustment )
		{
			yAdjust = true;
			targetY = bottomAdjustment;
		}

		if( xAdjust || yAdjust )
		{
			// An axis that needs no correction keeps its current offset, so the animation moves
			// only the other axis.
			if( !yAdjust ) targetY = offsetY;
			if( !xAdjust ) targetX = offsetX;

			animating = true;
			handler.removeCallbacks(updatePositionTask);
			handler.postDelayed(updatePositionTask, 100);
		}

		System.out.println("Entered checkImageConstraints");
	}

	/**
	 * drawCanvas must exist before initDrawing, because initPaints clears it. The cursor starts
	 * offsetDistance above the bitmap centre.
	 */
	public PhotoEraseView(Context context, Bitmap bitmap)
	{

		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		setBackgroundColor(0x00000000);
		originalBitmap = bitmap;
		bitmapWidth = originalBitmap.getWidth();
		bitmapHeight = originalBitmap.getHeight();
		centerX = (bitmapWidth/2);

		centerY = (bitmapHeight/2);
		cursorX = centerX;
		cursorY = centerY - offsetDistance;
		
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Screen-sized scratch bitmap held only by drawCanvas; the cursor previews are drawn here,
		// while onDraw paints the visible image.
		Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		drawCanvas = new Canvas(targetBitmap);
		
		drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawCanvas.drawBitmap(originalBitmap, imageMatrix, bitmapPaint);
		currentPath = new Path();
		erasePaint = new Paint();		
		erasePaint.setColor(Color.TRANSPARENT);		
		erasePaint.setAntiAlias(true);		
		erasePaint.setStrokeWidth(brushSize);
		erasePaint.setAlpha(0); 
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
		erasePaint.setMaskFilter(blurMaskFilter);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% :-- "+originalBitmap);

		
		setFocusable(true);
		setFocusableInTouchMode(true);

		initDrawing();

		gestureDetector = new GestureDetector(context, new ZoomGestureListener());
	    setDrawingCacheEnabled(true);
		
	}


	/**
	 * Hides the dot, outline and crosshair by making their paints transparent, then shifts the
	 * matrix so the image's top-left corner sits at 0,0. It renders the view into a bitmap the
	 * size of the scaled image, restores the shift, and writes the result to sign.png. Example:
	 * translation (40,120), scale 2, 500x400 image gives a 1000x800 result. The cursor paints stay
	 * transparent until setbooleanflag_erase or the touch code sets them again.
	 */
	public Bitmap getResultBitmap(){


    	outlinePaint.setColor(Color.TRANSPARENT);
    	cursorPaint.setColor(Color.TRANSPARENT);
		crossPaint.setColor(Color.TRANSPARENT);

    		float[] values = new float[9];

        imageMatrix.getValues(values);

	float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];
        float width = originalBitmap.getWidth() * values[Matrix.MSCALE_X];
        float height = originalBitmap.getHeight() * values[Matrix.MSCALE_Y];
		
    	imageMatrix.postTranslate(-x, -y);
    	System.out.println("Global x :"+x+"Global y :"+y+"@@@@@@Width:"+width+"@@@@@@Height:"+height+"x---"+initialX+"y--"+initialY);
    	invalidate();

		signBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
	

		Canvas canvas = new Canvas(signBitmap);      
	
	    this.draw(canvas); 
	    // Undoes the shift applied before drawing so the on-screen position is unchanged.
	    imageMatrix.postTranslate(x, y);

		try {
			FileOutputStream signOutputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/sign.png"));
			signBitmap.compress(Bitmap.CompressFormat.PNG, 100, signOutputStream);
			signOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return signBitmap;


    }


	/**
	 * Advances historyIndex and decodes that snapshot. BitmapFactory.decodeFile returns null when
	 * the file is absent, and null is also returned, with a toast, when the folder is missing.
	 */
	public Bitmap getRedoImage(){
		File tempFolder = new File(Environment.getExternalStorageDirectory()+"/Temp");
		Bitmap returnImage = null;
		if(tempFolder.exists() && historyIndex>0){
			historyIndex = historyIndex+1;
			File returnFile = new File(tempFolder, String.format("%s_%d.png", "cut_out_temp", historyIndex));
			returnImage = BitmapFactory.decodeFile(returnFile.getAbsolutePath());
		}
		else{
			Toast.makeText(getContext(), "Its Original Image No need Undo", Toast.LENGTH_SHORT).show();
		}

		return returnImage;
	}

	/**
	 * Bitmap coordinates are drawn through the zoom, so dividing the offset keeps it constant on
	 * screen: offsetDistance 100 at zoom 2 gives 50 bitmap px, which shows as 100 px. This
	 * overrides the unscaled cursorY set just before in onTouchEvent.
	 */
	public void drawCursor(){

		drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		scaledOffset = (int) (offsetDistance/zoomFactor);
		cursorY = centerY - scaledOffset;
		
		drawCanvas.drawCircle(cursorX, cursorY, offsetDistance, outlinePaint);
	}	


	/**
	 * Steps historyIndex back one and decodes that snapshot. Callers check historyIndex > 1 first,
	 * so undo stops at file 1, the untouched image.
	 */
	public Bitmap getUndoImage(){
		File tempFolder = new File(Environment.getExternalStorageDirectory()+"/Temp");
		Bitmap returnImage = null;
		if(tempFolder.exists() && historyIndex>0){
			historyIndex = historyIndex-1;
			File returnFile = new File(tempFolder, String.format("%s_%d.png", "cut_out_temp", historyIndex));
			returnImage = BitmapFactory.decodeFile(returnFile.getAbsolutePath());
		}
		else{
			Toast.makeText(getContext(), "Its Original Image No need Undo", Toast.LENGTH_SHORT).show();
		}

		return returnImage;
	}

	/**
	 * In colour-erase mode it moves forward through the snapshot files while historyIndex is below
	 * historyCount; otherwise it moves the most recently undone stroke and its paint back onto the
	 * drawn lists.
	 */
	public void redo(){
		if(Erase_Photo_Activity.autoEraseMode){
			File[] imageList = new File(Environment.getExternalStorageDirectory()+"/Temp").listFiles();
			// A null listing only shows a toast and execution continues; an empty folder returns
			// early.
			if(imageList == null){
				Toast.makeText(getContext(), "content nuu", Toast.LENGTH_SHORT).show();
			}
			else if(imageList.length == 0){
				Toast.makeText(getContext(), "content length "+imageList.length, Toast.LENGTH_SHORT).show();
				return;
			}
			if(historyIndex < historyCount){
				originalBitmap = getRedoImage();
				drawCanvas.drawBitmap(originalBitmap, 0, 0, erasePaint);
			}
		}
		else{
			if(redoPaths.size()>0){
				paths.add(redoPaths.remove(redoPaths.size()-1));
				paints.add(redoPaints.remove(redoPaints.size()-1));
				invalidate();
			}
		}
	}

	/**
	 * Mirror of redo: it steps back through snapshots in colour-erase mode, or moves the last
	 * stroke and paint onto the redo lists.
	 */
	public void undo(){
		System.out.println("paths.size"+paths.size());
		if(Erase_Photo_Activity.autoEraseMode){
			File[] imageList = new File(Environment.getExternalStorageDirectory()+"/Temp").listFiles();
			if(imageList == null){
				Toast.makeText(getContext(), "content nuu", Toast.LENGTH_SHORT).show();
			}
			else if(imageList.length == 0){
				Toast.makeText(getContext(), "content length "+imageList.length, Toast.LENGTH_SHORT).show();
				return;
			}
			if(historyIndex > 1){
				originalBitmap = getUndoImage();
				drawCanvas.drawBitmap(originalBitmap, 0, 0, erasePaint);
			}
		}
		else{
			if(paths.size()>0){
				redoPaths.add(paths.remove(paths.size()-1));
				redoPaints.add(paints.remove(paints.size()-1));
				invalidate();
			}
		}
	}

	public boolean isTouching()
	{
		return touching;
	}

	/**
	 * The image is drawn with imageMatrix; the canvas is then concatenated with the same matrix so
	 * strokes and cursor, kept in bitmap coordinates, line up with it. The CLEAR-xfermode strokes
	 * punch transparent holes in what is already drawn on this canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if(originalBitmap != null)
		{
			if(canvas==null){
				return;
			}
			if(drawCanvas == null){			
				drawCanvas = new Canvas(originalBitmap);			
		
			}
			drawCanvas.drawColor(0xFFaaaaaa);
			
			canvas.drawBitmap(originalBitmap, imageMatrix, bitmapPaint);
			canvas.concat(imageMatrix);
			for (int i = 0; i < paints.size(); i++){
				canvas.drawPath((Path)paths.get(i), (Paint)paints.get(i));
			}
				canvas.drawPath( currentPath,  erasePaint);
			
		
		// Colour-erase mode forces the other two flags off and shows a crosshair instead of the
		// brush circle. Each arm runs from 2 px to brushSize/2 from the centre, leaving a small
		// gap.
		if(Erase_Photo_Activity.autoEraseMode){
			Erase_Photo_Activity.eraseMode = false;
			Erase_Photo_Activity.zoomMode = false;
			outlinePaint.setColor(Color.TRANSPARENT);
			
			canvas.drawLine(cursorX - (brushSize/2), cursorY, cursorX-2, cursorY, crossPaint);						
			
			canvas.drawLine(cursorX+2, cursorY, cursorX+(brushSize/2), cursorY, crossPaint);
			
			canvas.drawLine(cursorX, cursorY-(brushSize/2), cursorX, cursorY-2, crossPaint);
			
			canvas.drawLine(cursorX, cursorY+2, cursorX, cursorY+(brushSize/2), crossPaint);
		}		
		
		canvas.drawCircle(centerX, centerY, dotRadius, cursorPaint);
		
		canvas.drawCircle(cursorX, cursorY, brushSize/2, outlinePaint);
		drawCanvas.drawColor(Color.RED);
		// Requests another frame from inside onDraw, so the view keeps redrawing continuously.
		invalidate();
 		}
		canvas.restore();
		invalidate();
	}
	
	/**
	 * Refits the image to the new size when one has been set with setImageBitmap. In scale mode 0
	 * an image wider than the view is fitted to the width and centred vertically; otherwise it is
	 * fitted to the height and centred horizontally. Example: view 1080x1920 and image 2160x1000
	 * give scale 0.5 and top (1920-500)/2 = 710. minScale becomes the fit scale, so a pinch cannot
	 * shrink the image below a full fit.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) 
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		viewWidth = width;
		viewHeight = height;		
		if(sourceImage == null) return;				
		drawCanvas = new Canvas(sourceImage);
		
		int bitmapHeight = sourceImage.getHeight();
		int bitmapWidth = sourceImage.getWidth();
		
		int top=0;
		int left=0;

		if( scaleMode == 0 )
		{
			if( bitmapWidth > viewWidth )
			{
				scale = (float)viewWidth/bitmapWidth;
				top = (viewHeight - (int)(bitmapHeight*scale)) / 2;
				imageMatrix.setScale(scale, scale);
				imageMatrix.postTranslate(0, top);
			}
			else
			{
				scale = (float)viewHeight/bitmapHeight;
				left = (viewWidth - (int)(bitmapWidth*scale)) / 2;
				imageMatrix.setScale(scale, scale);
				imageMatrix.postTranslate(left, 0);
			}
			offsetX = left;
			offsetY = top;
			minScale = scale;
		}
		else
		{
			if( bitmapWidth > viewWidth )
			{
				top = (viewHeight - bitmapHeight) / 2;
				imageMatrix.postTranslate(0, top);
			}
			else
			{
				left = (viewWidth - bitmapWidth) / 2;
				imageMatrix.postTranslate(left, 0);
			}
			offsetX = left;
			offsetY = top;
			scale = 1.0f;
			minScale = 1.0f;
		}		
		
		invalidate();

		System.out.println("Entered onSizeChanged");
	}
	
	/**
	 * Returning false leaves every event to onTouchEvent.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return false;
	}
	
	/**
	 * Outside zoom mode the method handles the event in the erase branches and returns before
	 * reaching the pan/pinch code below, so that code runs only when zoomMode is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		imageMatrix.getValues(matrixValues);
		
		// map the touch point into bitmap coordinates
		float touchX = event.getX() * (1 / matrixValues[Matrix.MSCALE_Y]) - (matrixValues[Matrix.MTRANS_X] / matrixValues[Matrix.MSCALE_Y]);
	    // Inverse of the uniform matrix: (screen - translation) / scale. Example: translation 50,
	    // scale 2, touch x 250 gives bitmap x 100.
	    float touchY = event.getY() * (1 / matrixValues[Matrix.MSCALE_Y]) - (matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_Y]);
	    
	    centerX = touchX;
	    centerY = touchY;
	    
	    zoomFactor = scale;
	    if(zoomFactor == 0){
	    	zoomFactor = 1;
	    }
	    cursorX = centerX;
	    cursorY = centerY - offsetDistance;
	    System.out.println("touchX"+cursorX+"touchY"+cursorY);
	    
	    
	    
	    updateBrushPreview();
	    drawCursor();
		if (!Erase_Photo_Activity.zoomMode){
	    if ((Erase_Photo_Activity.autoEraseMode)){
		outlinePaint.setColor(Color.TRANSPARENT);
		
		cursorPaint.setColor(Color.RED);
			
		drawCanvas.drawLine(cursorX - (brushSize/2), cursorY, cursorX-2, cursorY, crossPaint);						
			
		drawCanvas.drawLine(cursorX+2, cursorY, cursorX+(brushSize/2), cursorY, crossPaint);
			
		drawCanvas.drawLine(cursorX, cursorY-(brushSize/2), cursorX, cursorY-2, crossPaint);
			
		drawCanvas.drawLine(cursorX, cursorY+2, cursorX, cursorY+(brushSize/2), crossPaint);

		

		crossPaint.setColor(Color.RED);
		
		

		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE :
				cursorPaint.setColor(Color.RED);
				
				crossPaint = new Paint();
					crossPaint.setColor(Color.RED);
					crossPaint.setStrokeWidth(3);

					drawCanvas.drawLine(cursorX - (brushSize/2), cursorY, cursorX-2, cursorY, crossPaint);					
	
					drawCanvas.drawLine(cursorX+2, cursorY, cursorX+(brushSize/2), cursorY, crossPaint);
					
					drawCanvas.drawLine(cursorX, cursorY-(brushSize/2), cursorX, cursorY-2, crossPaint);
					
					drawCanvas.drawLine(cursorX, cursorY+2, cursorX, cursorY+(brushSize/2), crossPaint);
				
				invalidate();
				break;
			
			// Samples the cursor pixel and erases every pixel whose red, green and blue all lie
			// within threshold of it, ignoring alpha. Example: threshold 20 and sample
			// (200,100,50) give ranges 180-220, 80-120 and 30-70. A sample with all three channels
			// 0 leaves the image unchanged.
			case MotionEvent.ACTION_UP :
				int x,y;
				y = (int) (cursorY);
	    		x = (int) (cursorX);

				if(cursorY > originalBitmap.getHeight()){
					System.out.println("     ");
				}
				// Bitmap.getPixel throws when the cursor lies outside the image; the empty catch
				// turns such a tap into a no-op.
				try{
				
					int curr_rgb = originalBitmap.getPixel(x, y);
	            	int r = Color.red(curr_rgb);
					int g = Color.green(curr_rgb);
					int b = Color.blue(curr_rgb);

    				System.out.println("### r g b " + r+" "+ g+" "+ b);
    				redLow = r-threshold;
	    			redHigh = threshold+r;
	    			
	    			greenLow = g-threshold;
	    			greenHigh = threshold+g;
	    			blueLow = b-threshold;
	    			blueHigh = threshold+b;
	    			if(r != 0 || g != 0 || b != 0)
	    			{ 
	    				originalBitmap = replaceColorRange(originalBitmap, redLow, redHigh, greenLow, greenHigh, blueLow, blueHigh, Color.TRANSPARENT);
	    			}
	    			drawCanvas.drawBitmap(originalBitmap, 0, 0, erasePaint);
		    		
	    			invalidate();
    			}
    			catch(Exception e)
    			{
    			}				
				break;
		}
	}
	    else if(Erase_Photo_Activity.eraseMode)
	    	{
	    		cursorPaint.setColor(Color.RED);
	    		outlinePaint.setColor(Color.BLUE);
	    		crossPaint.setColor(Color.TRANSPARENT);

	    		drawCanvas.drawCircle(centerX, centerY, dotRadius, cursorPaint);
	    		drawCanvas.drawCircle(cursorX, cursorY, brushSize/2, outlinePaint);
	    		invalidate();
	
	    			// The stroke follows the cursor point in bitmap coordinates, not the finger,
	    			// so it lands offsetDistance above the touch.
	    			switch (event.getAction()){
	    			case MotionEvent.ACTION_DOWN:
	    				currentPath.moveTo(cursorX, cursorY);
	    				break;
	    			case MotionEvent.ACTION_MOVE:
	    				currentPath.lineTo(cursorX, cursorY);
	    				break;
	    			case MotionEvent.ACTION_UP:	    				
	    				// Each stroke keeps its own copy of erasePaint, so later brush-size
	    				// changes do not alter strokes already drawn.
	    				Paint newPaint = new Paint();
	    				newPaint.set(erasePaint);
	    				paints.add(newPaint);
	    				paths.add(currentPath);
	    				// A new stroke ends what could be redone.
	    				redoPaths.clear();
	    				redoPaints.clear();
	    				currentPath = new Path();
	    				currentPath.reset();
	    				break;
	    			// Actions not listed, such as cancel, return false without the final
	    			// invalidate.
	    			default:
	    				return false;
	    			case MotionEvent.ACTION_POINTER_DOWN:	    				
	    				System.out.println("bleh");
	    				break;
	    			}
	    	}
	    invalidate();
	    return true;
	}	    
		
		// Double taps are consumed here and start the scale animation.
		if (gestureDetector.onTouchEvent(event)) return true;

		if (animating)
			return true;

		touching = true;

		float[] matrixValues = new float[9];
		
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {			
		case MotionEvent.ACTION_DOWN: 
			if( !animating )
			{
				// save current matrix, since down gesture is initial
				savedMatrix.set(imageMatrix);

				// get start touch position
				downPoint.set(event.getX(), event.getY());

				touchMode = DRAG;
			}
			break; 

		case MotionEvent.ACTION_POINTER_DOWN:
			// Spacings of 10 px or less are ignored so a near-zero starting distance cannot yield
			// a huge scale ratio.
			initialSpacing = calculateSpacing(event);
			if (initialSpacing > 10f) {				
				// save current matrix, since a second finger down gesture is initial
				savedMatrix.set(imageMatrix);

				calculateMidPoint(midPoint, event);
				touchMode = ZOOM;
			}
			break; 

		case MotionEvent.ACTION_UP: 

		case MotionEvent.ACTION_POINTER_UP:

			touchMode = NONE;
			// The finger left down pans on from where the pinch left the image.
			if (action == MotionEvent.ACTION_POINTER_UP) {
				int staying = event.getActionIndex() == 0 ? 1 : 0;
				savedMatrix.set(imageMatrix);
				downPoint.set(event.getX(staying), event.getY(staying));
			}

			// value detection, and check
			matrixValues = new float[9];
			imageMatrix.getValues(matrixValues);
			scale = matrixValues[Matrix.MSCALE_X];
			offsetX = matrixValues[Matrix.MTRANS_X];
			offsetY = matrixValues[Matrix.MTRANS_Y];

			if( !animating ) checkImageConstraints();
			break;

		case MotionEvent.ACTION_MOVE:
			if( animating )
			{
				return true;
			}

			// Scales the snapshot by current spacing over starting spacing, clamped so the result
			// stays within minScale..maxScale. Example: snapshot scale 4, ratio 3 gives 12, which
			// is over 8, so it scales by 8/4 = 2 instead. Returning true skips the pan below.
			if(touchMode == ZOOM && !animating )
			{
				pinchSpacing = calculateSpacing(event);
				if( pinchSpacing > 10f )
				{
					imageMatrix.set(savedMatrix);
					float scalediff = pinchSpacing / initialSpacing;
					matrixValues = new float[9];
					imageMatrix.getValues(matrixValues);
					scale = matrixValues[Matrix.MSCALE_X];
					System.out.println(" @@@@@@@@@ "+scale);
					if(scale*scalediff <= minScale)

					{					

						System.out.println("##### min"+scale * (scalediff)+"min"+minScale);					
						imageMatrix.postScale(minScale/scale, minScale/scale, midPoint.x, midPoint.y);

					}
					else if(scale * (scalediff)>=maxScale)
					{
						System.out.println("##### max"+scale* (scalediff)+"max"+maxScale);
						imageMatrix.postScale(maxScale/scale, maxScale/scale, midPoint.x, midPoint.y);

					}
					else
					{
						System.out.println("##### scale"+scalediff);

						imageMatrix.postScale(scalediff, scalediff, midPoint.x, midPoint.y);
						System.out.println();
					}
					
					matrixValues = new float[9];
					imageMatrix.getValues(matrixValues);
					offsetX = matrixValues[Matrix.MTRANS_X];
					offsetY = matrixValues[Matrix.MTRANS_Y];
					scale = matrixValues[Matrix.MSCALE_X];

					return true;
				}
			}

			// 距離の計算処理
			imageMatrix.set(savedMatrix);

			// Pans by the finger's total movement since downPoint. A pinch whose spacing drops to
			// 10 px or less also ends up here.
			imageMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);

			// value detection, and check
			matrixValues = new float[9];
			imageMatrix.getValues(matrixValues);
			offsetX = matrixValues[Matrix.MTRANS_X];
			offsetY = matrixValues[Matrix.MTRANS_Y];
			scale = matrixValues[Matrix.MSCALE_X];

			System.out.println(" curX :---- " + offsetX + " curY :---- "+offsetY);


			System.out.println("Entered DRAG");
			break;
		}
		return true;
	}



/**
 * Builds the red finger dot, the blue brush outline, the red 3 px crosshair and the erasing stroke
 * paint. It clears drawCanvas, so drawCanvas must already exist.
 */
public void initPaints() {
    cursorPaint = new Paint();
    cursorPaint.setAntiAlias(true);
    cursorPaint.setColor(Color.RED); 
    cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    outlinePaint = new Paint();
    outlinePaint.setColor(Color.BLUE);
    outlinePaint.setAntiAlias(true);
    outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);	    	    
    outlinePaint.setStrokeJoin(Paint.Join.ROUND);
    outlinePaint.setStrokeCap(Paint.Cap.ROUND);        
    crossPaint = new Paint();
    crossPaint.setAntiAlias(true); 
    crossPaint.setColor(Color.RED);
    crossPaint.setStrokeWidth(3);

    currentPath = new Path();
    erasePaint = new Paint();
    erasePaint.setColor(Color.TRANSPARENT);
    
    drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    erasePaint.setAntiAlias(true);
	// A software layer lets the BlurMaskFilter and CLEAR xfermode strokes render on this view.
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {		
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
    erasePaint.setStrokeWidth(brushSize);
    erasePaint.setStyle(Paint.Style.STROKE);
    erasePaint.setStrokeJoin(Paint.Join.ROUND);
    erasePaint.setStrokeCap(Paint.Cap.ROUND);
    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
    erasePaint.setMaskFilter(blurMaskFilter);
    erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
}


/**
 * Fits a new image with the same rules as onSizeChanged, after resetting the matrix. Before
 * layout, getWidth and getHeight return 0; in scale mode 0, onSizeChanged later refits with
 * setScale, which replaces the matrix.
 */
public void setImageBitmap(Bitmap bitmap) {
	if(bitmap != null)
	{
		sourceImage = bitmap;
		viewWidth = getWidth();
		viewHeight = getHeight();		

		int bitmapHeight = sourceImage.getHeight();
		int bitmapWidth = sourceImage.getWidth();

		int top=0;
		int left=0;

		imageMatrix.reset();

		if( scaleMode == 0 )
		{
			if( bitmapWidth > viewWidth )
			{
				scale = (float)viewWidth/bitmapWidth;
				top = (viewHeight - (int)(bitmapHeight*scale)) / 2;
				imageMatrix.setScale(scale, scale);
				imageMatrix.postTranslate(0, top);
			}
			else
			{
				scale = (float)viewHeight/bitmapHeight;
				left = (viewWidth - (int)(bitmapWidth*scale)) / 2;
				imageMatrix.setScale(scale, scale);
				imageMatrix.postTranslate(left, 0);
			}
			offsetX = left;
			offsetY = top;
			minScale = scale;
		}
		else
		{
			if( bitmapWidth > viewWidth )
			{
				if( bitmapHeight > viewHeight )
				{
					top = 0;
				}
				else
				{
					top = (viewHeight - bitmapHeight) / 2;
				}
				imageMatrix.postTranslate(0, top);
			}
			else
			{
				left = (viewWidth - bitmapWidth) / 2;
				if( bitmapHeight > viewHeight )
				{
					top = 0;
				}
				else
				{
					top = (viewHeight - bitmapHeight) / 2;
				}
				imageMatrix.postTranslate(left, 0);
			}
			offsetX = left;
			offsetY = top;
			scale = 1.0f;
			minScale = 1.0f;
		}		
	}


invalidate();
}

	/**
	 * Creates the plain bitmap paint, then the cursor and erase paints.
	 */
	private void initDrawing() {
	    bitmapPaint = new Paint();
	    initPaints();
	}



	/**
	 * Draws the crosshair on drawCanvas with a fresh red 3 px paint, using the same 2 px centre
	 * gap and brushSize/2 arms as onDraw.
	 */
	public void drawCrosshair(){
		outlinePaint.setColor(Color.TRANSPARENT);
		cursorPaint.setColor(Color.RED);
		crossPaint.setColor(Color.RED);
		crossPaint.setColor(Color.RED);
		crossPaint = new Paint();
		crossPaint.setColor(Color.RED);
		crossPaint.setStrokeWidth(3);
		drawCanvas.drawLine(cursorX - (brushSize/2), cursorY, cursorX-2, cursorY, crossPaint);						
			
		drawCanvas.drawLine(cursorX+2, cursorY, cursorX+(brushSize/2), cursorY, crossPaint);
			
		drawCanvas.drawLine(cursorX, cursorY-(brushSize/2), cursorX, cursorY-2, crossPaint);
			
		drawCanvas.drawLine(cursorX, cursorY+2, cursorX, cursorY+(brushSize/2), crossPaint);
		
	}

	/**
	 * Rescales the brush from baseBrushSize on each call so the stroke keeps the same width on
	 * screen: 30 at zoom 2 gives 15 bitmap px, and at zoom 4 the int cast gives 7. The dot radius
	 * is scaled the same way.
	 */
	public void updateBrushPreview() {
		drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		dotRadius = 10/zoomFactor;
		
		drawCanvas.drawCircle(centerX, centerY, dotRadius, cursorPaint);
		
		brushSize = baseBrushSize;
				
		brushSize = (int) (brushSize/zoomFactor);
		
		erasePaint.setStrokeWidth(brushSize);
		
		drawCanvas.drawCircle(cursorX, cursorY, brushSize, outlinePaint);
		
	}

	/**
	 * Restores the red dot and blue outline, for example after getResultBitmap or colour-erase
	 * mode made them transparent; false changes nothing.
	 */
	public void setbooleanflag_erase(boolean x){
		if(x){
			cursorPaint.setColor(Color.RED);
			outlinePaint.setColor(Color.BLUE);
		}
	}
/**
 * Stores the size as the new base as well, so later zoom changes rescale from it rather than from
 * a value already divided.
 */
public void setBrushSize(int value){		
		this.brushSize = value;
		baseBrushSize = value;
		updateBrushPreview();
		erasePaint.setStrokeWidth(brushSize);
		drawCanvas.drawLine(cursorX - 10, cursorY, cursorX-2, cursorY, crossPaint);
		drawCanvas.drawLine(cursorX+2, cursorY, cursorX+10, cursorY, crossPaint);
		drawCanvas.drawLine(cursorX, cursorY-10, cursorX, cursorY-2, crossPaint);
		drawCanvas.drawLine(cursorX, cursorY+2, cursorX, cursorY+10, crossPaint);
		drawCanvas.drawCircle(cursorX, cursorY, brushSize/2, outlinePaint);
		
	}
	
	/**
	 * Moves the cursor to the new distance above the last touch point; drawCursor then divides it
	 * by the current zoom.
	 */
	public void setOffsetDistanceSize(int offsetDistanceValue) {
		
		this.offsetDistance = offsetDistanceValue;
		
		cursorX = centerX;
		cursorY = centerY - offsetDistance;
		drawCursor();
		
		drawCanvas.drawLine(cursorX - (brushSize/2), cursorY, cursorX-2, cursorY, crossPaint);						
		
		drawCanvas.drawLine(cursorX+2, cursorY, cursorX+(brushSize/2), cursorY, crossPaint);
		
		drawCanvas.drawLine(cursorX, cursorY-(brushSize/2), cursorX, cursorY-2, crossPaint);
		
		drawCanvas.drawLine(cursorX, cursorY+2, cursorX, cursorY+(brushSize/2), crossPaint);
		
		drawCanvas.drawCircle(cursorX, cursorY, offsetDistance, outlinePaint);	
		
}
	
	/**
	 * The new tolerance applies from the next colour-erase tap, when the channel bounds are
	 * recomputed.
	 */
	public void sethresoldSize(int thresholdvalue) {

		this.threshold = thresholdvalue;
		
	}	
	
	/**
	 * Writes the bitmap as cut_out_temp_<historyIndex>.png in the Temp folder, creating the folder
	 * when needed; write errors are swallowed, so a failed save leaves a gap in the history.
	 */
	public void saveTempBitmap(Bitmap bitmap){
		
		if(bitmap == null || bitmap.isRecycled()){
			return;
		}
		File tempFolder = new File(Environment.getExternalStorageDirectory()+"/Temp");
		if(!tempFolder.exists()){
			tempFolder.mkdirs();
		}		
		try {
			File tempBitMap = new File(tempFolder, String.format("%s_%d.png", "cut_out_temp", historyIndex));
			FileOutputStream tempBitmapOutPutStream = new FileOutputStream(tempBitMap);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, tempBitmapOutPutStream);
			tempBitmapOutPutStream.close();
		} 
		catch (Throwable e) {
		}		
	}	

	/**
	 * Returns a new bitmap and leaves src unchanged; the bounds are inclusive. On the first use
	 * (historyIndex 1) the untouched pixels are saved as file 1 before editing.
	 */
	public Bitmap replaceColorRange(Bitmap src, int redLow, int redHigh, int greenLow, int greenHigh, int blueLow, int blueHigh, int newColor) {    	        
		if(src == null) {
			return null;
		}
		
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];

		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// keep a copy of the untouched image as the first history entry
		if(historyIndex == 1){
			Bitmap originalBitMap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			saveTempBitmap(originalBitMap);
		}

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int index = x + y * width;	            
				if((Color.red(pixels[index]) >=redLow && Color.red(pixels[index]) <=redHigh) && (Color.green(pixels[index]) >=greenLow && Color.green(pixels[index]) <=greenHigh)  && (Color.blue(pixels[index]) >=blueLow && Color.blue(pixels[index]) <=blueHigh)) {
					pixels[index] = newColor;
				}	            
			}	        	
		}

		// Advances the history and makes it the redo limit. Example: the first erase writes files
		// 1 and 2, leaving index and count at 2. After one undo (index 1), a new erase overwrites
		// file 1 with the current image, writes file 2, and sets count to 2, dropping any later
		// redo steps.
		historyCount = ++historyIndex;
		Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

		saveTempBitmap(result);



		return result;
	}

}
