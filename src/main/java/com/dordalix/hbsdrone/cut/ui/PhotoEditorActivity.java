/*
 * Loads one image named by the "picturePath" intent extra into a GPUImageView and lets the user
 * edit it through four panels picked by a radio group: preset filters, light/color/contrast
 * sliders, rotation with crop aspect, and watermark tags. Every edit goes through one filter
 * chain: requestRender(true) rebuilds it when its members change, while sliders and gestures only
 * change filter parameters and call requestRender(false). The transform filter's 4x4 matrix is
 * shared state that pan, pinch, rotation and revert each overwrite. Saving runs on a worker thread
 * that captures the rendered view, crops it to the overlay's cut rectangle, draws the selected
 * watermarks, writes a JPEG and then, on the UI thread, publishes the path and closes. findViews
 * must run initViews before handleImage and initFilter, because both use the view fields it
 * assigns.
 */
package com.dordalix.hbsdrone.cut.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.BaseActivity;
import com.dordalix.hbsdrone.cut.bean.HasPhotoBean;
import com.dordalix.hbsdrone.cut.custom.FilterHelper;
import com.dordalix.hbsdrone.cut.custom.InstaFilter;
import com.dordalix.hbsdrone.cut.uitls.BitmapUtils;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.widgets.PhotoEditorCutView;
import com.dordalix.hbsdrone.cut.widgets.PhotoEditorSlidingBar;
import com.dordalix.hbsdrone.cut.widgets.PhotoEditorTransformView;
import com.dordalix.hbsdrone.cut.widgets.PhotoFilterScrollView;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Photo editor: filters, property adjustments, rotation/crop and watermark tags.
 */
public class PhotoEditorActivity extends BaseActivity {
	
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final String TAG = "csk";
	private Bitmap bitmap;
	
	
	/**
	 * Six aspect-ratio buttons; click handlers clear all of them before checking one, so exactly
	 * one stays checked.
	 */
	private PhotoEditorCutView cut_original, cut_16x9, cut_9x16, cut_1x1, cut_3x4, cut_4x3;
    
    
    
	/**
	 * Created once in initFilter and reused by every rebuilt group, so slider values survive when
	 * a preset filter is swapped in.
	 */
	private GPUImageBrightnessFilter brightnessFilter;
	private GPUImageSaturationFilter saturationFilter;
	private GPUImageContrastFilter contrastFilter;
	private GPUImageTransformFilter transformFilter;
	private GPUImageFilterGroup filterGroup;
	private GPUImageView v2_photo_editor_view;
	private PhotoEditorTransformView v2_photo_editor_view_transform;
	private RelativeLayout v2_photo_editor_photo_layout;
	
	/**
	 * Rotation slider angle in radians; transform() reads it to choose its scale formula.
	 */
	private float transform;
	
	
	private TitleOnClicked titleOnClicked;
	private MyOnValueChangedListener myOnValueChangedListner;
	private MyCutOnChecked myCutOnChecked;
	private MyEditorTransformViewListener myEditorTransformViewListener;
	private MyTagOnChecked myTagOnChecked;
	
	
	private LinearLayout v2_photo_editor_tags_layout, v2_photo_editor_filter_inner_layout;
	private TextView v2_photo_editor_properties;
	private LinearLayout v2_photo_editor_property_layout, v2_photo_editor_rotation_layout;
	private PhotoFilterScrollView v2_photo_editor_filter_layout;
	private String picturePath;
	/**
	 * Null means no preset is chosen; when set, it goes first in the chain.
	 */
	private InstaFilter instaFilter = null;
	
	
	private Context context;
	
	private String rootCutDir = null;
	/**
	 * strLocation and strDate are filled by initImageInfo; all three strings are passed to the
	 * overlay for display and drawn onto the saved bitmap by writeWater.
	 */
	private String strLocation = "" ;
	private String strShoter = "" ;
	private String strDate = "" ;
	private RelativeLayout v2_photo_editor_tags_location_layout , v2_photo_editor_tags_shoter_layout ,v2_photo_editor_tags_date_layout ;
	private ImageView v2_photo_editor_tags_location_select ,v2_photo_editor_tags_shoter_select,v2_photo_editor_tags_date_select;
	 /**
	  * Mirrors of the three tag check icons, kept in step by MyTagOnChecked and pushed to the
	  * overlay after each click.
	  */
	 boolean isShowShoter ;
	 boolean isShowLocation ; 
	 boolean isShowDate;
	/**
	 * Zoom applied by transform(); starts at 1, is replaced on rotation and otherwise may only
	 * grow.
	 */
	private float bitmpaScale = 1;
	 
	@Override
	protected int getContentViewId() {
		return R.layout.alretra_501_video_activity_photo_editor;
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void findViews() {

		// Assigned before initViews because the filter item listener passes it to
		// FilterHelper.getFilter.
		context = this;
		initViews();
		picturePath = getIntent().getStringExtra("picturePath");
		// Reads EXIF text and decodes the image; both GPU and overlay views must already exist,
		// which initViews ensures.
		handleImage(picturePath);
		initFilter();
		
		initCutDit();
		// Resets the crop choice to the original aspect and pushes that cut type to the overlay.
		editorDefulSelect();

	}

	@Override
	protected void widgetListener() {}
	
	private AlretraDrone drone;
	private AlretraDroneApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
		drone = drone;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a failed decode; after recycling, the bitmap can no longer be
		// drawn.
		if (null != bitmap) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * Creates the brightness, saturation, contrast and transform filters and applies them.
	 */
	private void initFilter() {
		brightnessFilter = new GPUImageBrightnessFilter();
		saturationFilter = new GPUImageSaturationFilter();
		contrastFilter = new GPUImageContrastFilter();
		transformFilter = new GPUImageTransformFilter();

		// Builds the first group so later requestRender(false) calls have a chain whose parameters
		// they can change.
		requestRender(true);
	}
	
	private void initCutDit() {
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Directory the save thread writes cropped images into.
		rootCutDir = CutConstants.ALRETRA_CROP_IMAGE_PATH;
		Log.v(TAG,"rootCutDir : "+rootCutDir);
	}
	
	/**
	 * Re-renders the image, rebuilding the filter group first when requested.
	 *
	 * @param withBuildFilters whether to rebuild the filter group
	 */
	private void requestRender(boolean withBuildFilters) {
		// Rebuilding is needed only when chain members change (first build or a new preset);
		// parameter tweaks reuse the current group.
		if(withBuildFilters) {
			List<GPUImageFilter> filterList = new ArrayList<>();
			// Order matters: the preset look comes first, the three adjustments act on its output,
			// and the transform filter moves the final colors.
			if (instaFilter != null){
				filterList.add(instaFilter);
			}
			filterList.add(brightnessFilter);
			filterList.add(saturationFilter);
			filterList.add(contrastFilter);
			filterList.add(transformFilter);
			
			// A new group wraps the same adjustment filter objects, so their current values carry
			// over.
			filterGroup = new GPUImageFilterGroup(filterList);
			v2_photo_editor_view.setFilter(filterGroup);
		}
		v2_photo_editor_view.requestRender();
	}

	/**
	 * Looks up the views and wires up their listeners.
	 */
	private void initViews() {
		titleOnClicked = new TitleOnClicked();
		findViewById(R.id.v2_photo_editor_cancel).setOnClickListener(titleOnClicked);
		findViewById(R.id.v2_photo_editor_save).setOnClickListener(titleOnClicked);

		v2_photo_editor_filter_layout = (PhotoFilterScrollView)findViewById(R.id.v2_photo_editor_filter_layout);
		v2_photo_editor_filter_inner_layout = (LinearLayout)findViewById(R.id.v2_photo_editor_filter_inner_layout);
		v2_photo_editor_filter_layout.initInnerViews(v2_photo_editor_filter_inner_layout);
		v2_photo_editor_property_layout = (LinearLayout)findViewById(R.id.v2_photo_editor_property_layout);
		v2_photo_editor_rotation_layout = (LinearLayout)findViewById(R.id.v2_photo_editor_rotation_layout);
		v2_photo_editor_tags_layout = (LinearLayout)findViewById(R.id.v2_photo_editor_tags_layout);
		v2_photo_editor_properties = (TextView)findViewById(R.id.v2_photo_editor_properties);

		RadioGroup photoEffectsRadioGroup = (RadioGroup)findViewById(R.id.v2_photo_editor_photo_effects_radiogroup);
		photoEffectsRadioGroup.setOnCheckedChangeListener(new MyOnCheckedChangedListener());

		v2_photo_editor_view = (GPUImageView)findViewById(R.id.v2_photo_editor_view);
		// CENTER_INSIDE fits the whole image inside the view without cropping.
		v2_photo_editor_view.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		v2_photo_editor_view_transform = (PhotoEditorTransformView)findViewById(R.id.v2_photo_editor_view_transform);
		myEditorTransformViewListener = new MyEditorTransformViewListener();
		v2_photo_editor_view_transform.setOnTransformListener(myEditorTransformViewListener);
		
		// The overlay starts hidden and out of crop mode; only the rotation tab shows it.
		v2_photo_editor_view_transform.setCutType(PhotoEditorTransformView.CUTTYPE.CUT_ORIGINAL);
		v2_photo_editor_view_transform.setVisibility(View.GONE);
		v2_photo_editor_view_transform.enterCutPage(false);
		

		v2_photo_editor_photo_layout = (RelativeLayout)findViewById(R.id.v2_photo_editor_photo_layout);
		// photo area spans the screen width with a 4:3 aspect ratio
		WindowManager wm = getWindowManager();
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		int w = point.x;
		// For a 1080-pixel-wide display this gives 1080x810; integer division drops the remainder,
		// so 1081 also gives 810.
		v2_photo_editor_photo_layout.setLayoutParams(new LinearLayout.LayoutParams(w, w*3/4));


		// One listener serves all four sliders and dispatches by view id.
		myOnValueChangedListner = new MyOnValueChangedListener();
		PhotoEditorSlidingBar lightSlidingBar = (PhotoEditorSlidingBar)findViewById(R.id.v2_photo_editor_property_light);
		lightSlidingBar.setOnValueChanged(myOnValueChangedListner);
		PhotoEditorSlidingBar colorSlidingBar = (PhotoEditorSlidingBar)findViewById(R.id.v2_photo_editor_property_color);
		colorSlidingBar.setOnValueChanged(myOnValueChangedListner);
		PhotoEditorSlidingBar blackwhiteSlidingBar = (PhotoEditorSlidingBar)findViewById(R.id.v2_photo_editor_property_b_and_w);
		blackwhiteSlidingBar.setOnValueChanged(myOnValueChangedListner);

		PhotoEditorSlidingBar rotationSlidingBar = (PhotoEditorSlidingBar)findViewById(R.id.v2_photo_editor_rotation_bar);
		// Rotation slider spans -90 to +90 degrees.
		rotationSlidingBar.setRange(-90, 90, false);
		rotationSlidingBar.setOnValueChanged(myOnValueChangedListner);
		View rotationRevertBtn = findViewById(R.id.v2_photo_editor_rotation_revert_btn);
		// Revert shares the title listener, which resets the transform matrix.
		rotationRevertBtn.setOnClickListener(titleOnClicked);

		cut_original = (PhotoEditorCutView)findViewById(R.id.v2_photo_editor_photo_rotation_cut_original);
		cut_1x1 = (PhotoEditorCutView)findViewById(R.id.v2_photo_editor_photo_rotation_cut_1x1);
		cut_3x4 = (PhotoEditorCutView)findViewById(R.id.v2_photo_editor_photo_rotation_cut_3x4);
		cut_4x3 = (PhotoEditorCutView)findViewById(R.id.v2_photo_editor_photo_rotation_cut_4x3);
		cut_16x9 = (PhotoEditorCutView)findViewById(R.id.v2_photo_editor_photo_rotation_cut_16x9);
		cut_9x16 = (PhotoEditorCutView)findViewById(R.id.v2_photo_editor_photo_rotation_cut_9x16);
		
		Resources res = getResources();
		myCutOnChecked = new MyCutOnChecked();
		
		cut_original.setText(getString(R.string.v2_photo_editor_rotation_cut_origin));
		// Marked checked here for the first draw; editorDefulSelect repeats this and also sets the
		// overlay's cut type.
		cut_original.setChecked(true);
		// Each button gets its preview rectangle size from dimension resources.
		cut_original.setRectSize(res.getDimension(R.dimen.v2_photo_editor_rotation_cut_origin_width), 
				 					res.getDimension(R.dimen.v2_photo_editor_rotation_cut_origin_height));
		cut_original.setOnClickListener(myCutOnChecked);
		
		cut_1x1.setText(getString(R.string.v2_photo_editor_rotation_cut_1x1));
		cut_1x1.setRectSize(res.getDimension(R.dimen.v2_photo_editor_rotation_cut_1x1_width), 
				 					res.getDimension(R.dimen.v2_photo_editor_rotation_cut_1x1_height));
		cut_1x1.setOnClickListener(myCutOnChecked);
		
		cut_3x4.setText(getString(R.string.v2_photo_editor_rotation_cut_3x4));
		cut_3x4.setRectSize(res.getDimension(R.dimen.v2_photo_editor_rotation_cut_3x4_width), 
				 					res.getDimension(R.dimen.v2_photo_editor_rotation_cut_3x4_height));
		cut_3x4.setOnClickListener(myCutOnChecked);
		
		cut_4x3.setText(getString(R.string.v2_photo_editor_rotation_cut_4x3));
		cut_4x3.setRectSize(res.getDimension(R.dimen.v2_photo_editor_rotation_cut_4x3_width), 
				 					res.getDimension(R.dimen.v2_photo_editor_rotation_cut_4x3_height));
		cut_4x3.setOnClickListener(myCutOnChecked);
		
		cut_16x9.setText(getString(R.string.v2_photo_editor_rotation_cut_16x9));
		cut_16x9.setRectSize(res.getDimension(R.dimen.v2_photo_editor_rotation_cut_16x9_width), 
				 					res.getDimension(R.dimen.v2_photo_editor_rotation_cut_16x9_height));
		cut_16x9.setOnClickListener(myCutOnChecked);
		
		cut_9x16.setText(getString(R.string.v2_photo_editor_rotation_cut_9x16));
		cut_9x16.setRectSize(res.getDimension(R.dimen.v2_photo_editor_rotation_cut_9x16_width), 
				 					res.getDimension(R.dimen.v2_photo_editor_rotation_cut_9x16_height));
		cut_9x16.setOnClickListener(myCutOnChecked);

		v2_photo_editor_filter_layout.setOnItemClickListener(new PhotoFilterScrollView.OnItemClickListener() {
			@Override
			public void onClick(int i) {
				Log.v(TAG, "v2_photo_editor_filter_layout onClick i = " + i);
				// A new preset changes chain membership, so the group is rebuilt with true.
				instaFilter = FilterHelper.getFilter(context, i);
				requestRender(true);

			}
		});
		
		// The three tag rows share one toggle listener.
		myTagOnChecked = new MyTagOnChecked();
		v2_photo_editor_tags_location_layout = (RelativeLayout)findViewById(R.id.v2_photo_editor_tags_location_layout);
		v2_photo_editor_tags_location_layout.setOnClickListener(myTagOnChecked);

		v2_photo_editor_tags_shoter_layout = (RelativeLayout)findViewById(R.id.v2_photo_editor_tags_shoter_layout);
		v2_photo_editor_tags_shoter_layout.setOnClickListener(myTagOnChecked);

		
		v2_photo_editor_tags_date_layout = (RelativeLayout)findViewById(R.id.v2_photo_editor_tags_date_layout);
		v2_photo_editor_tags_date_layout.setOnClickListener(myTagOnChecked);

		
		v2_photo_editor_tags_location_select = (ImageView)findViewById(R.id.v2_photo_editor_tags_location_select);
		v2_photo_editor_tags_shoter_select = (ImageView)findViewById(R.id.v2_photo_editor_tags_shoter_select);

		v2_photo_editor_tags_date_select = (ImageView)findViewById(R.id.v2_photo_editor_tags_date_select);


	}

	/**
	 * Returns true only when decoding succeeds; the bitmap's pixel size is passed to the overlay
	 * so its crop frame matches the photo.
	 */
	private boolean handleImage(String picturePath) {
		initImageInfo(picturePath);
		bitmap = BitmapUtils.decodeImage(picturePath);

		if (bitmap != null) {
			v2_photo_editor_view.setImage(bitmap);
			LogX.e("selectedImage with"+bitmap.getWidth()+" height :"+bitmap.getHeight());
			v2_photo_editor_view_transform.setPhotoSize(bitmap.getWidth(), bitmap.getHeight());
			
			return true;
		}

		return false;
	}
	
	/**
	 * The date comes from the current time, not from EXIF; only latitude and longitude are read
	 * from the file.
	 */
	private void initImageInfo(String file){
		
		double locationLong = 0 ;
		double locationLat = 0 ;
				
		try {
			String date = null;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
			// If opening EXIF throws, the method exits before assigning either string, so strDate
			// and strLocation stay empty.
			ExifInterface exifInterface = new ExifInterface(file);
			date = formatter.format(new Date(System.currentTimeMillis()));
			if(null != date) {
				// Keeps only text before the first space and turns colons into hyphens, e.g. "a:b
				// c" becomes "a-b".
				int pos = date.indexOf(' ');
				if(pos > 0) {
					date = date.substring(0, pos);
				}
				date = date.replace(':', '-');
			}else {
				date ="";
			}
			strDate = date;

			float[] latlong= new float[2];
			// getLatLong leaves the array unchanged when the file has no GPS tags, so both values
			// stay 0.
			exifInterface.getLatLong(latlong);
			locationLat = latlong[0];
			locationLong = latlong[1];
			LogX.e("locationLat:"+locationLat +"     ,locationLong:"+locationLong+"  ,strDate:"+ strDate+"    ,date:"+date);
			// Every branch assigns strLocation, so after this point it is non-empty even at
			// latitude 0; writeWater branches on that.
			if(locationLat > 0 ) {
				strLocation = "\u7ecf\u7eac\u5ea6["+locationLat + "," + locationLong+" ]";
			}else if(locationLat< 0) {
				strLocation = "\u7ecf\u7eac\u5ea6["+locationLat + "," + locationLong+" ]";
			}else {
				strLocation = "\u7ecf\u7eac\u5ea6["+locationLat + "," + locationLong+" ]";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Turns pan and pinch gestures on the overlay into changes of the shared transform matrix.
	 */
	private class MyEditorTransformViewListener implements PhotoEditorTransformView.EditorTransformViewListener {

		@Override
		public void move(float x, float y) {
			float[] matrix = new float[16];
			float w = (float)v2_photo_editor_view_transform.getWidth();
			float h = (float)v2_photo_editor_view_transform.getHeight();
			// Pixel deltas become fractions of the overlay size, e.g. 100 px on a 1000 px wide
			// view moves 0.1; y is negated because screen y grows downward while GL y grows
			// upward.
			Matrix.translateM(matrix, 0, transformFilter.getTransform3D(), 0, x/w, (-y)/h, 0.0f);
			transformFilter.setTransform3D(matrix);
			
			requestRender(false);
		}

		@Override
		public void scale(float scaleFactor, float focusX, float focusY) {
			float[] matrix = new float[16];
			// Composes a uniform x/y scale onto the current matrix, writing into a fresh array
			// rather than the source.
			Matrix.scaleM(matrix, 0, transformFilter.getTransform3D(), 0, scaleFactor, scaleFactor, 0.0f);
			transformFilter.setTransform3D(matrix);
			
			requestRender(false);
		}

	}

	private class MyOnValueChangedListener implements PhotoEditorSlidingBar.OnValueChanged {
		@Override
		public void valueChanged(View sliding, int value, boolean bdrag) {
			// Builds the signed label: 25 gives "+25", -25 gives "-25", 0 gives "0".
			String strValueWithFlag = "";
			if (value > 0) {
				strValueWithFlag = String.format("+%d", value);
			} else if(value < 0) {
				strValueWithFlag = String.format("-%d", -value);
			} else {
				strValueWithFlag = "0";
			}

			switch (sliding.getId()) {
				case R.id.v2_photo_editor_property_light:
					v2_photo_editor_properties.setText(String.format(getString(R.string.v2_photo_editor_property_light), strValueWithFlag));
					// The label is hidden while bdrag is true and shown otherwise.
					if (bdrag) {
						v2_photo_editor_properties.setVisibility(View.GONE);
					} else {
						v2_photo_editor_properties.setVisibility(View.VISIBLE);
					}

					// Slider value 50 gives brightness 0.5, and -50 gives -0.5.
					float brightness = (float)value / 100;
					brightnessFilter.setBrightness(brightness);
					requestRender(false);
					break;
				case R.id.v2_photo_editor_property_color:
					v2_photo_editor_properties.setText(String.format(getString(R.string.v2_photo_editor_property_color), strValueWithFlag));
					if (bdrag) {
						v2_photo_editor_properties.setVisibility(View.GONE);
					} else {
						v2_photo_editor_properties.setVisibility(View.VISIBLE);
					}

					// Offsets by 100 so 0 leaves saturation at 1, -100 gives 0 (gray) and 50 gives
					// 1.5.
					saturationFilter.setSaturation((float)(value + 100)/100);
					requestRender(false);
					break;
				case R.id.v2_photo_editor_property_b_and_w:
					v2_photo_editor_properties.setText(String.format(getString(R.string.v2_photo_editor_property_b_and_w), strValueWithFlag));
					if (bdrag) {
						v2_photo_editor_properties.setVisibility(View.GONE);
					} else {
						v2_photo_editor_properties.setVisibility(View.VISIBLE);
					}

					// Negative values are damped by 0.75 and truncated toward zero: -40 becomes
					// -30 (contrast 0.7), -25 becomes -18; +40 stays 40 (contrast 1.4).
					if (value < 0) {
						value = (int)(value * 0.75);
					}
					contrastFilter.setContrast((float)(value + 100)/100);
					requestRender(false);
					break;
				case R.id.v2_photo_editor_rotation_bar:
					v2_photo_editor_properties.setText(String.format(getString(R.string.v2_photo_editor_rotation_angle), strValueWithFlag));
					if (bdrag) {
						v2_photo_editor_properties.setVisibility(View.GONE);
					} else {
						v2_photo_editor_properties.setVisibility(View.VISIBLE);
					}

					// Stored before calling transform(), which reads this field; 45 degrees gives
					// about 0.785 rad.
					transform = (float)(value * Math.PI / 180);
					// Passing true makes transform() replace the zoom instead of only growing it.
					transform(value,true);
					break;
				default:
					break;
			}
		}
	}

	
	/**
	 * Clicking the already checked button does nothing; otherwise all are cleared, one is checked,
	 * the overlay gets the cut type and the icons redraw.
	 */
	private class MyCutOnChecked implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.v2_photo_editor_photo_rotation_cut_original:
				// The original aspect uses editorDefulSelect, which does the same steps for
				// CUT_ORIGINAL.
				if (!cut_original.isChecked()) {
					editorDefulSelect();
				}
				break;
			case R.id.v2_photo_editor_photo_rotation_cut_1x1:
				if (!cut_1x1.isChecked()) {
					setAllCutUnChecked();
					cut_1x1.setChecked(true);
					v2_photo_editor_view_transform.setCutType(PhotoEditorTransformView.CUTTYPE.CUT_1X1);
					updateCutViews();
				}
				break;
			case R.id.v2_photo_editor_photo_rotation_cut_3x4:
				if (!cut_3x4.isChecked()) {
					setAllCutUnChecked();
					cut_3x4.setChecked(true);
					v2_photo_editor_view_transform.setCutType(PhotoEditorTransformView.CUTTYPE.CUT_3X4);
					updateCutViews();
				}
				break;
			case R.id.v2_photo_editor_photo_rotation_cut_4x3:
				if (!cut_4x3.isChecked()) {
					setAllCutUnChecked();
					cut_4x3.setChecked(true);
					v2_photo_editor_view_transform.setCutType(PhotoEditorTransformView.CUTTYPE.CUT_4X3);
					updateCutViews();
				}
				break;
			case R.id.v2_photo_editor_photo_rotation_cut_16x9:
				if (!cut_16x9.isChecked()) {
					setAllCutUnChecked();
					cut_16x9.setChecked(true);
					v2_photo_editor_view_transform.setCutType(PhotoEditorTransformView.CUTTYPE.CUT_16X9);
					updateCutViews();
				}
				break;
			case R.id.v2_photo_editor_photo_rotation_cut_9x16:
				if (!cut_9x16.isChecked()) {
					setAllCutUnChecked();
					cut_9x16.setChecked(true);
					v2_photo_editor_view_transform.setCutType(PhotoEditorTransformView.CUTTYPE.CUT_9X16);
					updateCutViews();
				}
				break;
			default:
				break;
			}
		}
	}

	private class TitleOnClicked implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.v2_photo_editor_cancel:
					PhotoEditorActivity.this.finish();
					break;
				case R.id.v2_photo_editor_save:
					TextView finishTextView = (TextView)findViewById(R.id.v2_photo_editor_save);
					// When this check returns true, the press is ignored, so repeated taps within
					// the window do not start extra save threads.
					if (Utils.isCameraFastClick(2000)) {
						return;
					}
					saveTask();
					break;
				case R.id.v2_photo_editor_rotation_revert_btn:
					float[] matrix = new float[16];
					// A rotation by 0 degrees is the identity matrix, clearing pan, pinch,
					// rotation and zoom at once; bitmpaScale and transform keep their values.
					Matrix.setRotateM(matrix, 0, 0, 0.0f, 0.0f, 1.0f);
					transformFilter.setTransform3D(matrix);
					requestRender(false);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Toggles one tag's check icon and its flag, then sends all three flags to the overlay.
	 */
	private class MyTagOnChecked implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.v2_photo_editor_tags_location_layout:
					// Icon visibility is the state tested: both INVISIBLE and GONE count as
					// unselected.
					if(v2_photo_editor_tags_location_select.getVisibility() != View.VISIBLE){
						v2_photo_editor_tags_location_select.setVisibility(View.VISIBLE);
						isShowLocation = true ;
					}else{
						v2_photo_editor_tags_location_select.setVisibility(View.INVISIBLE);
						isShowLocation = false ;
					}
					break ;
				case R.id.v2_photo_editor_tags_shoter_layout:
					if(v2_photo_editor_tags_shoter_select.getVisibility() != View.VISIBLE){
						v2_photo_editor_tags_shoter_select.setVisibility(View.VISIBLE);
						isShowShoter = true ;
					}else{
						v2_photo_editor_tags_shoter_select.setVisibility(View.INVISIBLE);
						isShowShoter = false ;
					}
					break ;
				case R.id.v2_photo_editor_tags_date_layout:
					if(v2_photo_editor_tags_date_select.getVisibility() != View.VISIBLE){
						v2_photo_editor_tags_date_select.setVisibility(View.VISIBLE);
						isShowDate = true ;
					}else{
						v2_photo_editor_tags_date_select.setVisibility(View.INVISIBLE);
						isShowDate = false ;
					}
					break ;
			}
			LogX.e("\u66f4\u65b0\u65e5\u671f\u5730\u5740\u4f5c\u8005 strShoter\uff1a"+strShoter+"    ,strDate:"+strDate+"    ,strLocation:"+strLocation);
			// Runs after every click, including ids matched by no case.
			v2_photo_editor_view_transform.updateWaterMarks(isShowShoter, isShowDate, isShowLocation);
		}
	}
	
	private class MyOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			// Each tab first hides all panels and leaves crop mode, then shows its own panel; only
			// the rotation tab enters crop mode and makes the overlay visible.
			switch (i) {
			case R.id.v2_photo_editor_filter:
				hitPhotoEditorLayout();
				v2_photo_editor_filter_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.v2_photo_editor_property:
				hitPhotoEditorLayout();
				v2_photo_editor_property_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.v2_photo_editor_rotation:
				hitPhotoEditorLayout();
				v2_photo_editor_rotation_layout.setVisibility(View.VISIBLE);
				v2_photo_editor_view_transform.enterCutPage(true);
				// Later tabs leave crop mode but do not hide the overlay again.
				v2_photo_editor_view_transform.setVisibility(View.VISIBLE);
				break;
			case R.id.v2_photo_editor_tags:
				hitPhotoEditorLayout();
				v2_photo_editor_tags_layout.setVisibility(View.VISIBLE);
				LogX.e("\u7f16\u8f91\u65e5\u671f\u5730\u5740\u4f5c\u8005 strShoter\uff1a"+strShoter+"    ,strDate:"+strDate+"    ,strLocation:"+strLocation);

				// The text strings are passed to the overlay each time the tags tab is selected.
				v2_photo_editor_view_transform.setWaterMarks(strShoter, strDate, strLocation);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Computes the zoom that keeps the rotated photo covering the crop area, then sets the
	 * transform matrix to rotation times scale, discarding any earlier pan or pinch.
	 */
	private void transform(int value, boolean rotation) {
		PhotoEditorTransformView.CutRect cutRect = v2_photo_editor_view_transform.getCutRect();
		// With the 4:3 photo layout (for example 1080x810) this ratio is 0.75.
		float whRatio = (float)v2_photo_editor_photo_layout.getHeight()/(float)v2_photo_editor_photo_layout.getWidth();
		// The save thread uses rightRect and bottomRect as crop width and height fractions; here
		// they give the crop size, with height scaled by 0.75, the same 3/4 as the layout.
		float displayWLimit = cutRect.rightRect;
		float displayHLimit = cutRect.bottomRect * 0.75f;
		float bitmapScale = 1;
		float displayToBitmapRatioW = 1;
		float displayToBitmapRatioH = whRatio;
		// At 0 degrees with a full crop: max(1/1, 0.75/0.75) = 1, so no zoom.
		if (Math.abs(transform) < 0.0001) {
			bitmapScale = Math.max(displayWLimit/displayToBitmapRatioW,displayHLimit/displayToBitmapRatioH);
		} else if (Math.abs(Math.abs(transform)-Math.PI/2) < 0.0001) {
			bitmapScale = Math.max(displayHLimit/displayToBitmapRatioW,displayWLimit/displayToBitmapRatioH);
		}else {
			// scale needed so the rotated photo still covers the crop rectangle
			float displayW = (float) Math.sqrt(displayWLimit*displayWLimit + displayHLimit*displayHLimit);
			// displayW is the crop diagonal; acos gives the diagonal's angle to each edge, and
			// subtracting the rotation projects the rotated extents. At 45 degrees with 1 x 0.75:
			// diagonal 1.25, angleLow ≈ 0.142, 1.25·cos ≈ 1.237, /0.75 ≈ 1.65, which beats
			// 1.237/1.
			float angleLow = (float) Math.acos(displayHLimit/displayW) - Math.abs(transform);
			float angleHigh = (float) Math.acos(displayWLimit/displayW) - Math.abs(transform);
			bitmapScale = Math.max((float) Math.abs(displayW*Math.cos(angleLow))/displayToBitmapRatioH,
					(float) Math.abs(displayW*Math.cos(angleHigh))/displayToBitmapRatioW);
		}
		if (rotation) {
			this.bitmpaScale = bitmapScale;
		}else {
			if (bitmapScale > this.bitmpaScale) {
				this.bitmpaScale = bitmapScale;
			}
		}
		Log.v(TAG, "transform:"+transform+"  bitmpaScale: "+bitmpaScale);
		float[] matrix = new float[16];
		// Integer arithmetic gives exactly -value degrees about the z axis, since -90·value is a
		// multiple of 90; setRotateM takes degrees, not the radians in transform.
		Matrix.setRotateM(matrix, 0, -90*value/90, 0.0f, 0.0f, 1.0f);

		float[] scale = new float[16];
		// Post-multiplies the rotation by a uniform x/y zoom, and the result replaces the filter
		// matrix.
		Matrix.scaleM(scale, 0, matrix, 0, this.bitmpaScale, this.bitmpaScale, 0.0f);
		transformFilter.setTransform3D(scale);
		requestRender(false);
	}

	/**
	 * Callers check one button right after this, so exactly one ends up checked.
	 */
	private void setAllCutUnChecked() {
		cut_original.setChecked(false);
		cut_1x1.setChecked(false);
		cut_3x4.setChecked(false);
		cut_4x3.setChecked(false);
		cut_16x9.setChecked(false);
		cut_9x16.setChecked(false);
	}
	
	/**
	 * Redraws all six icons so their checked states show.
	 */
	private void updateCutViews() {
		cut_original.invalidate();
		cut_1x1.invalidate();
		cut_3x4.invalidate();
		cut_4x3.invalidate();
		cut_16x9.invalidate();
		cut_9x16.invalidate();
	}
	
	/**
	 * Used at startup and when the original button is clicked.
	 */
	private void editorDefulSelect() {
		setAllCutUnChecked();
		cut_original.setChecked(true);
		v2_photo_editor_view_transform.setCutType(PhotoEditorTransformView.CUTTYPE.CUT_ORIGINAL);
		updateCutViews();
	}
	
	/**
	 * Hides all four panels and leaves crop mode; callers then show one panel.
	 */
	private void hitPhotoEditorLayout() {
		v2_photo_editor_property_layout.setVisibility(View.GONE);
		v2_photo_editor_rotation_layout.setVisibility(View.GONE);
		v2_photo_editor_filter_layout.setVisibility(View.GONE);
		v2_photo_editor_tags_layout.setVisibility(View.GONE);
		v2_photo_editor_view_transform.enterCutPage(false);
	}
	
	private void saveTask() {
		// Each call starts a new thread; the fast-click check in the save handler limits how often
		// this runs.
		SavePicturesThread thread = new SavePicturesThread(this);
		thread.start();
	}

	
	private void writeWater(Bitmap bitmap)
	{
		// Scales text sizes from overlay pixels to bitmap pixels: cropping 540 px from a 1080 px
		// overlay with rightRect 0.5 gives (540/1080)/0.5 = 1.
		float divid = (bitmap.getWidth()/((float)v2_photo_editor_view_transform.getWidth()))/v2_photo_editor_view_transform.getCutRect().rightRect;
		Canvas canvas = new Canvas(bitmap);
		Paint textPaint = new Paint();
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.rgb(255, 255, 255));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		Rect rect = new Rect();
		float width = (float)bitmap.getWidth();
		float height = (float)bitmap.getHeight();
		float textTotalWidth;
		// The first width is the date at 50·divid when there is no location, otherwise the
		// location at 35·divid; the shooter width and two 37·divid margins are added next.
		if(strLocation.isEmpty()) {
			textPaint.setTextSize(50f*divid);
			textPaint.getTextBounds(strDate, 0, strDate.length(), rect);
			textTotalWidth = rect.width();

		}else {
			textPaint.setTextSize(35f*divid);
			textPaint.getTextBounds(strLocation, 0, strLocation.length(), rect);
			textTotalWidth = rect.width();
		}
		textPaint.setTextSize(35f*divid);
		textPaint.getTextBounds(strShoter, 0, strShoter.length(), rect);
		textTotalWidth+=rect.width();
		textTotalWidth+=37f*divid*2;
		// shrink the text when the watermarks would not fit the photo width
		if(textTotalWidth>width) {
			// Example: a total of 1200 px on a 1000 px bitmap sets divid to 1000/1200·0.8 ≈ 0.667.
			divid = (width/textTotalWidth)*0.8f;
		}
		textPaint.setTextSize(35f*divid);
		textPaint.getTextBounds(strLocation, 0, strLocation.length(), rect);
		float textWidth = rect.width();

		// The left and bottom margins are both 37·divid; the location baseline sits that far above
		// the bottom edge.
		float textLeftSpace = 37f*divid;

		float textBottomSpace = 37f*divid  ;

		float textLHeight = height - textBottomSpace;

		// Drawing follows the check icons' visibility, which MyTagOnChecked keeps equal to the
		// isShow flags.
		if(v2_photo_editor_tags_location_select.getVisibility() == View.VISIBLE) {
			canvas.drawText(strLocation, textLeftSpace, textLHeight, textPaint);
		}
		
		textPaint.setTextSize(50f*divid);
		textPaint.getTextBounds(strDate, 0, strDate.length(), rect);
		textWidth = rect.width();
		textWidth = rect.height();
		// textWidth holds the date's bounds height here; when the location line is drawn, the date
		// is raised above it by that height plus 20·divid, otherwise it takes the location's
		// baseline.
		float textDHeight = v2_photo_editor_tags_location_select.getVisibility() == View.VISIBLE ?textLHeight-textWidth-20 * divid:textLHeight;

		if(v2_photo_editor_tags_date_select.getVisibility() == View.VISIBLE) {
			canvas.drawText(strDate, textLeftSpace, textDHeight, textPaint);
		}

		textPaint.setTextSize(35f*divid);
		textPaint.getTextBounds(strShoter, 0, strShoter.length(), rect);
		textWidth = rect.width();
		
		// Right-aligns the shooter text with a right margin equal to the left one: width 1000,
		// text 200, margin 37 gives x = 763.
		float textRightSpace = textWidth  + textLeftSpace;

		float textSHeight = textLHeight;

		if(v2_photo_editor_tags_shoter_select.getVisibility() == View.VISIBLE) {
			canvas.drawText(strShoter, width - textRightSpace, textSHeight, textPaint);
		}
	}
	/**
	 * Worker thread for saving; it holds the activity and reads the application's drone when it is
	 * constructed.
	 */
	class SavePicturesThread extends Thread{

		PhotoEditorActivity activity;
		private AlretraDroneApplication app;
		private AlretraDrone drone;
		public SavePicturesThread(PhotoEditorActivity activity) {
			this.activity = activity;
			app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
			drone = app.drone;
		}

		@Override
		public void run() {
			PhotoEditorTransformView.CutRect cutRect = activity.v2_photo_editor_view_transform.getCutRect();
			// Overlay size turns the cutRect fractions into pixel offsets and sizes in the
			// captured image.
			int w = activity.v2_photo_editor_view_transform.getWidth();
			int h = activity.v2_photo_editor_view_transform.getHeight();
			LogX.e("-->width:"+w+"  ,height:"+h);
			try{
				// GPUImageView.capture waits for the GL thread to render, so the wait happens on
				// this worker thread and not the UI thread.
				Bitmap bmp = activity.v2_photo_editor_view.capture();
				if (null != bmp) {
					Bitmap bmp2 = null;
					// Example: a 1080x810 overlay with left 0.1, top 0, right 0.8, bottom 1 crops
					// x=108, y=0, 864x810; a rectangle outside the capture throws, the catch below
					// takes it, and the activity stays open.
					bmp2 = Bitmap.createBitmap(bmp,
											(int)(w * cutRect.leftRect),
											(int)(h * cutRect.topRect),
											(int)(w * cutRect.rightRect),
											(int)(h * cutRect.bottomRect));

					activity.writeWater(bmp2);
					// Returns the absolute path, or "" if writing failed.
					final String filePath = createCutFile(bmp2,rootCutDir) ;
					LogX.e("filePath:"+filePath);
					bmp2.recycle();
					bmp.recycle();
					bmp = null;
					System.gc();

					// Event dispatch and finish() are posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (filePath.equals("")) {
								// saving failed, nothing to publish
							}else{
								// The path is stored before the event fires, so listeners reacting
								// to ALRETRA_CUT_UPDATE_VIDEO_PIC can read it.
								HasPhotoBean.setTempPicPath(filePath);
								drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_UPDATE_VIDEO_PIC, CommonNotify.DEFAUL);
							}
							// The editor closes whether or not the save succeeded.
							PhotoEditorActivity.this.finish();
						}
					});
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Creates the directory when missing, writes the bitmap as JPEG at quality 90 and asks the
		 * media scanner to index the file; any exception returns "".
		 */
		private String createCutFile(Bitmap bitmap, String str) {
			File file = new File(str);
			LogX.e("getAbsolutePath:"+file.getAbsolutePath()
						+"  ,str:"+str);
			if(!file.exists()) {
				file.mkdirs();
			}
			// Named by the current time in milliseconds; an existing file with that name is
			// deleted first.
			File targetFile = new File(str, String.format("hubsaneditor%d.png", System.currentTimeMillis()));
			if (targetFile.exists()) {
				targetFile.delete();
			}

			try {
				OutputStream saveImgOut = new FileOutputStream(targetFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, saveImgOut);
				saveImgOut.flush();
				saveImgOut.close();

				// The scan broadcast makes gallery apps see the new file.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(new File(targetFile.getAbsolutePath()))));

				return targetFile.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}
	}

	
	
}
