/*
 * Drives a radar-style flight display: device orientation from a SensorEventHelper rotates the
 * radar rings and compass, while drone pitch, roll and yaw move or rotate a horizon layer and a
 * plane marker owned by a RadarSuperView. Pixel scales come from resetSize or are read lazily from
 * the laid-out radar frame by initWidthHeight, then shared by the pitch and position methods.
 * Plane and home coordinates plus a separately supplied distance become an offset from the frame
 * centre, clamped to the frame. Children are drawn into an offscreen layer whose corners are then
 * cut away, with an optional circular border.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dordalix.hbsdrone.R;

/**
 * 
 * @说明 雷达显示层
 */
public class RaderShowView extends FrameLayout implements SensorEventHelper.RotateCallBack {

    /**
     * Default view size; the height feeds the pitch scale until resetSize replaces it with the
     * real height.
     */
    int currentViewWidth = 400;
    int currentViewHeight = 300;

    View currentView;
	FrameLayout radar_frame ,radar_frame_2,radar_frame_3;
    RelativeLayout keepout_real;

    /**
     * localAngel holds the last sensor heading, planeAngle the last drone yaw, and rotaAngle their
     * sum, recomputed by both viewRotate and setYawAngle.
     */
    float pitch = 0;
    float roll = 0;
    float yaw = 0;
    float localAngel = 0;
	float planeAngle=0;
	float rotaAngle = 0;
	
    CompassRotateCallBack comListener;
    SensorEventHelper mSensorHelper;
    /**
     * 中间图片的宽度
     */
    int planeWidth,planeHeight;
    /**
     * Only the alpha matters here: under DST_OUT an opaque source erases the destination
     * completely.
     */
    private static final int BODY_COLOR = 0xffffffff;
    private Paint roundPaint;
    private Paint imagePaint;
    private float mRadius;
    private float mBorderWidth;
    private int mBorderColor;
    
    public static int ddinstance;
    int  planeinittop;
    int  planeinitleft;

    public RaderShowView(Context context) {
        super(context);
    }
    
    /**
     * Only this constructor and the two-argument one inflate the layout and build the paints.
     */
    public RaderShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentView = LayoutInflater.from(context).inflate(R.layout.radar_show_layout, this);

        keepout_real =  (RelativeLayout) currentView.findViewById(R.id.keepout_real);
        radar_frame = (FrameLayout) currentView.findViewById(R.id.radar_frame);
        
        radar_frame_2 = (FrameLayout) currentView.findViewById(R.id.radar_frame_2);        
        radar_frame_3 = (FrameLayout) currentView.findViewById(R.id.radar_frame_3);
        
        //雷达旋转
        mSensorHelper = new SensorEventHelper(context,this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }

        // Pixels per degree of pitch: half the view height spread over 30 degrees, e.g. 300 / 2 /
        // 30 = 5.
        unitMoveValue = (currentViewHeight + 0.0) / 2d / 30d;
        
        if(attrs != null){
			// Styleable index 2 is the corner radius, 1 the border width and 0 the border colour;
			// radius and width default to 0, which turns the corner cutting and border off.
			TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.RaderShowView);
			mRadius = ta.getDimension(2, 0f);
			mBorderWidth = ta.getDimension(1, 0f);
			mBorderColor = ta.getColor(0, 0xFFFFFFFF);
			ta.recycle();
		}
        //圆角
		roundPaint = new Paint();
		roundPaint.setColor(BODY_COLOR);
		roundPaint.setAntiAlias(true);
		roundPaint.setStyle(Paint.Style.FILL);
		// DST_OUT erases whatever lies under each painted path, which is how the corners become
		// transparent.
		roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		imagePaint = new Paint();
		imagePaint.setXfermode(null);
    }
    
    public void  setListener(CompassRotateCallBack callBack){
    	this.comListener = callBack;
    }

    /**
     * Registration follows window attachment so sensor callbacks stop while the view is off
     * screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
        }
    }
    
    /**
     * Rescales everything from the given height. For 400: horizon top margin 200, unitMoveValue
     * 200 / 30 ≈ 6.67, radiuMultin 2, ring sizes 84·2·2 = 336, 224 and 112, and planeunitMoveValue
     * 168 / 150 = 1.12. Setting initWidth and initHeight here also stops initWidthHeight from
     * overwriting them later.
     */
    public void resetSize(int heightest){
    	 FrameLayout.LayoutParams frame_params = (LayoutParams) keepout_real.getLayoutParams();
    	 frame_params.topMargin =  heightest / 2;
         currentViewHeight = heightest;
         unitMoveValue = (currentViewHeight + 0.0) / 2d / 30d;
         keepout_real.setLayoutParams(frame_params);
    	 FrameLayout.LayoutParams frame_paramsFrame = (LayoutParams) radar_frame.getLayoutParams();
    	 double radiuMultin = ((heightest + 0.0d) / 2d) / 100d;
    	 frame_paramsFrame.width = frame_paramsFrame.height =  (int) (84 * radiuMultin * 2);
    	 initHeight = frame_paramsFrame.height;
    	 initWidth = frame_paramsFrame.width;
    	 planeunitMoveValue = (initHeight + 0.0d) / 2d / planeMaxDistance;
         radar_frame.setLayoutParams(frame_paramsFrame);        
         
         FrameLayout.LayoutParams frame_paramsFrame2 = (LayoutParams) radar_frame_2.getLayoutParams(); 
         frame_paramsFrame2.width = frame_paramsFrame2.height =  (int) (56 * radiuMultin * 2);
         radar_frame_2.setLayoutParams(frame_paramsFrame2);
         
         FrameLayout.LayoutParams frame_paramsFrame3 = (LayoutParams) radar_frame_3.getLayoutParams();      
         frame_paramsFrame3.width = frame_paramsFrame3.height =  (int) (28 * radiuMultin * 2);
         radar_frame_3.setLayoutParams(frame_paramsFrame3);
         
    }

	public RaderShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}
	
	/**
	 * Needs superView set and plane_head laid out, since getWidth and getHeight are 0 before
	 * layout. The pivot sits at half width and 65% of height; for a 40×60 marker planeinittop is
	 * 20 − 30 = −10, and that becomes its top margin.
	 */
	public  void  setPlaneWidthAndHeight(){
		planeWidth = this.superView.plane_head.getWidth();
		planeHeight = this.superView.plane_head.getHeight();
		superView.plane_head.setPivotX((planeWidth + 0f) / 2f);
	    superView.plane_head.setPivotY((planeHeight + 0f) / 100 * 65);
	    planeinittop  =(int) ((planeWidth+0f)/2f - (planeHeight+0f)/100 * 50)  ;
	    planeinitleft = 0;
	    FrameLayout.LayoutParams params = (LayoutParams) this.superView.plane_head.getLayoutParams();
	    if((planeinitleft + 0 == planeinitleft) && (planeinittop + 0 == planeinittop)){
		    params.leftMargin =   planeinitleft + 0;
		    params.topMargin  =   planeinittop + 0;
		    this.superView.plane_head.setLayoutParams(params);
	    }else{
            params.leftMargin = planeinitleft + 0;
		    params.topMargin =  planeinittop + 0;
		    this.superView.plane_head.setLayoutParams(params);
	    }
	    if((planeinittop == 0) && ((planeinitleft == 0) || (planeinittop == 0))){
	    	FrameLayout.LayoutParams params2 = (LayoutParams) this.superView.plane_head.getLayoutParams();
		    isSet = true;
	    }
	}

    /**
     * 雷达旋转
     * @param value
     * @param compassAngle
     */
    @Override
    public void viewRotate(float value, float compassAngle) {
        // The ring sizes are needed before any position math, so they are fetched first.
        initWidthHeight();
        localAngel = value;
        rotaAngle = planeAngle + localAngel;
        // The outer ring keeps a fixed 45 degree offset on top of the heading.
        radar_frame.setRotation(value + 45);
        if(planeWidth == 0 || planeHeight == 0){
        	if(superView!=null){
		    	planeWidth = this.superView.plane_head.getWidth();
				planeHeight = this.superView.plane_head.getHeight();
        	}
        }
        if(superView!=null){
        	this.superView.plane_head_frame.setRotation(value);
        	// The ±45 terms cancel and rotaAngle is planeAngle + value, so the marker's rotation
        	// works out to planeAngle alone.
        	this.superView.plane_head.setRotation(rotaAngle + - 45 + 45 - value);
        }
        if(comListener != null){
        	comListener.currentCompassAngle(compassAngle);
        }
    }

    RadarSuperView superView;
    
    /**
     * Only the first non-null view is kept; later calls are ignored. setYawAngle and
     * setPlaneLocation/setHomeLocation use superView without a null check, so this must come
     * first.
     */
    public void resetSuperView(RadarSuperView superView) {
        if (this.superView == null) {
            this.superView = superView;
        }
    }

    /**
     * Reads the radar frame size only while either stored value is 0; before layout it reads 0
     * again, so it retries on every call until layout has happened.
     */
    private void initWidthHeight() {
        if (initWidth == 0 || initHeight == 0) {
            initWidth = radar_frame.getWidth();
            initHeight = radar_frame.getHeight();
            if (initHeight != 0) {
                System.out.println(initHeight);
            }
            // Pixels per distance unit, so a distance of planeMaxDistance lands exactly on the
            // frame's radius.
            planeunitMoveValue = (initHeight + 0.0d) / 2d / planeMaxDistance;
        }
    }

    // 竖向旋转
    public void setPitchAngle(float value) {
        this.pitch = value;
        initWidthHeight();

        FrameLayout.LayoutParams frame_params = (LayoutParams) keepout_real.getLayoutParams();
        // Negative pitch pushes the horizon down and positive pitch pushes it up; with height 300,
        // −15 gives 150 + 5·15 = 225. Values outside [−30, 30] leave the previous margin
        // unchanged.
        if (value <= 0 && value >= -30) {
            frame_params.topMargin = (int) ((currentViewHeight + 0.0) / 2d + unitMoveValue * Math.abs(value));
        } else if (value > 0 && value <= 30) {
            frame_params.topMargin = (int) ((currentViewHeight + 0.0) / 2d - unitMoveValue * Math.abs(value));
        }
        keepout_real.setLayoutParams(frame_params);
    }

    public void setRollAngle(float value) {
        initWidthHeight();
        this.roll = value;
        // Rotation is about a fixed point on the layer's top edge, 800 px from its left.
        keepout_real.setPivotX(800);
        keepout_real.setPivotY(0f);
        keepout_real.setRotation(value);
    }

    double unitMoveValue;

    /**
     * Takes effect on the next plane or home location update. A non-numeric string throws
     * NumberFormatException and null throws NullPointerException.
     */
    public void setDistance(String distance){
        this.distance = Double.parseDouble(distance);
    }

    public void setYawAngle(float value) {
        this.planeAngle = value;
        rotaAngle = localAngel + planeAngle;
			initWidthHeight();
			yaw = value;
			if(planeWidth == 0 || planeHeight == 0){
				planeWidth = this.superView.plane_head.getWidth();
				planeHeight = this.superView.plane_head.getHeight();
			}
			
	
			if ((planeinittop == 0) && ((planeinitleft == 0) || (planeinittop == 0))) {
				FrameLayout.LayoutParams params2 = (LayoutParams) this.superView.plane_head
				.getLayoutParams();
				isSet = true;
			}
			// Same pivot as setPlaneWidthAndHeight, so yaw turns the marker about the same point
			// its position is measured from.
			superView.plane_head.setPivotX((planeWidth + 0f) / 2f);
		    superView.plane_head.setPivotY((planeHeight + 0f) / 100 * 65);
		    // rotaAngle − localAngel reduces to the yaw value just stored.
		    superView.plane_head.setRotation(rotaAngle - localAngel);
    }

    private boolean isSet = false;

    double planeLat = 0d;
    double planelng = 0d;
    
    double homeLat = 0d;
    double homelng = 0d;
    
    public void setPlaneLocation(double Lat, double lng){
    	this.planeLat = Lat;
        this.planelng = lng;
    	initWidthHeight();
    	updateLocation();
    }
    
    public void setHomeLocation(double Lat, double lng){
    	this.homeLat = Lat;
        this.homelng = lng;
    	initWidthHeight();
    	updateLocation();
    }
    
    
    double distance = 0d;
    float testi = 0f;

    private void updateLocation(){
    	if(planeLat != 0d && planelng != 0d){
    		if(homeLat > 0d){
    			
    		}else if(homeLat == 0d){
    			
    		}else{
    			
    		}
    	}
    	// A distance of −1 leaves the marker where it is.
    	if(distance == -1.0d){
    		return;
    	}
    	// Distances beyond 150 are pinned so the marker stays at the rim.
    	if(distance >= 150){
    		distance = 150;
    	}
    	// Converting to degrees and multiplying by π/180 returns to radians, so this is simply the
    	// angle of the coordinate difference from the longitude axis, between 0 and π/2. Equal
    	// latitude and longitude differences give π/4.
    	double returnAngle =  (Math.toDegrees(Math.atan2(Math.abs(planeLat - homeLat), Math.abs(planelng - homelng))) * Math.PI) / 180.0;
		// Horizontal and vertical parts of the distance: 100 at π/4 gives 70 and 70 after
		// truncation.
		int dDistance = (int) Math.abs(Math.cos(returnAngle) * distance);
		int dDistance2 = (int) Math.abs(Math.sin(returnAngle) * distance);
       
        if((dDistance) > 93){
        	Object.class.toString();
        }
		if ((dDistance2) > 93) {
        	Object.class.toString();
		}
        
		FrameLayout.LayoutParams params = (LayoutParams) (this.superView.plane_head .getLayoutParams());
        int rightMarginValue = 0;
        int topValue = 0;
        // 屏幕坐标向下为正，纬度向北为正
        if (planeLat < homeLat) {
        	// With planeunitMoveValue 1.12, a vertical part of 70 moves the marker 78 px down when
        	// the plane is south of home.
        	topValue = (int) (dDistance2 * planeunitMoveValue);
        } else {
            topValue = (int) (-dDistance2 * planeunitMoveValue);
        }

        if (planelng < homelng) {
        	rightMarginValue = (int) (-dDistance * planeunitMoveValue);
        } else {
            rightMarginValue = (int) (dDistance * planeunitMoveValue);
        }

        // Each offset is bounded by half the frame size on that axis, keeping the marker inside
        // the radar.
        if((planeinitleft + rightMarginValue > initWidth/2)){
        	rightMarginValue = initWidth/2;
        }
        if((planeinitleft +  rightMarginValue < -initWidth/2)){
        	rightMarginValue = -initWidth/2;
        }
        if((planeinittop + topValue > initHeight/2)){
        	topValue = initHeight/2;
        }
        if((planeinittop + topValue < -initHeight/2)){
        	topValue = -initHeight/2;
        }

	    params.leftMargin = planeinitleft + rightMarginValue;
	    params.topMargin = planeinittop +  topValue;
	    superView.plane_head.setPivotX((planeWidth + 0f) / 2f);
	    superView.plane_head.setPivotY((planeHeight + 0f) / 100 * 65);
		this.superView.plane_head.setLayoutParams(params);
    }
    
    /**
     * 飞机离最中心位置点的距离，此参数可影响值的改变
     */
    private int planeMaxDistance = 150;
    
    double planeunitMoveValue;
    
    Context context;
    int initHeight;
    int initWidth;

	public void setmRadius(float mRadius){
		this.mRadius = mRadius;
	}
	
    /**
	 * 截取之后进行圆角处理 {@inheritDoc}
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The layer isolates this view's pixels, so DST_OUT erases only its own content and not
		// what lies behind the view.
		int layoutSpec = Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG;
		canvas.saveLayer(new RectF(0f, 0f, (float) canvas.getWidth(),
				(float) canvas.getHeight()), imagePaint, layoutSpec);
		super.dispatchDraw(canvas);
		// Border and corners are drawn after the children so they sit over them before the layer
		// is composited back.
		drawBorder(canvas);
		drawTopLeft(canvas);
		drawTopRight(canvas);
		drawBottomLeft(canvas);
		drawBottomRight(canvas);
		canvas.restore();
	}

	// 控件边框
	private void drawBorder(Canvas canvas) {
		if (mBorderWidth != 0f) {
			// A border is drawn only when the view is a circle: square, with the radius equal to
			// half the width. The stroke is centred on the edge, so half its width falls outside
			// the view.
			if (getWidth() == getHeight() && mRadius == (getWidth() / 2)) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStrokeWidth(mBorderWidth);
				paint.setColor(mBorderColor);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						getWidth() / 2, paint);
			}
		}
	}

	// 控件左上角圆角
	private void drawTopLeft(Canvas canvas) {
		if (mRadius > 0f) {
			Path path = new Path();
			// The path runs along both edges into the corner, then arcs from the top (−90°) back
			// through −90° to the left side, enclosing only the area outside the rounded quarter.
			path.moveTo(0, mRadius);
			path.lineTo(0, 0);
			path.lineTo(mRadius, 0);

			path.arcTo(new RectF(0, 0, mRadius * 2f, mRadius * 2f), -90, -90);
			path.close();
			canvas.drawPath(path, roundPaint);
		}
	}

	// 控件右上角圆角
	private void drawTopRight(Canvas canvas) {
		if (mRadius > 0f) {
			int w = getWidth();
			Path path = new Path();
			path.moveTo(w - mRadius, 0);
			path.lineTo(w, 0);
			path.lineTo(w, mRadius);
			// Mirror of the top-left case: the arc runs from the right side (0°) back through −90°
			// to the top edge.
			path.arcTo(new RectF(w - mRadius * 2f, 0, w, mRadius * 2f), 0, -90);
			path.close();
			canvas.drawPath(path, roundPaint);
		}
	}

	// 控件左下角
	private void drawBottomLeft(Canvas canvas) {
		if (mRadius > 0f) {
			int h = getHeight();
			Path path = new Path();
			path.moveTo(0, h);
			path.lineTo(0, h);
			path.lineTo(0, h);
			path.arcTo(new RectF(0, h, 0, h), 90, 90);
			path.close();
			canvas.drawPath(path, roundPaint);
		}
	}

	// 控件右下角
	private void drawBottomRight(Canvas canvas) {
		if (mRadius > 0f) {
			int w = getWidth();
			int h = getHeight();
			Path path = new Path();
			path.moveTo(w, h);
			path.lineTo(w, h);
			path.lineTo(w, h);
			path.arcTo(new RectF(w, h, w, h), 0,
					90);
			path.close();
			canvas.drawPath(path, roundPaint);
		}
	}
    
    /**
     * 
     * 
     *雷达指南针回调
     */
    public static interface CompassRotateCallBack{
    	/**
    	 * 角度
    	 * @param angel
    	 */
    	public void currentCompassAngle(float angel);
    }
    
}
