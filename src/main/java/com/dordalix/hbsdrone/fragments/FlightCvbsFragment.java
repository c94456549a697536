/*
 * Hosts a video surface with four color sliders (luma, contrast, saturation, hue) and an overlay
 * that hides itself after idle time. Slider values start from the Colorset preferences and are
 * then tracked in fields and shown in their value labels. Taps and slider releases reset system UI
 * visibility and schedule a 3 second hide task on one shared Timer, each path with its own task
 * type; the previous task is cancelled first, so only one is pending. Surface callbacks record
 * whether the surface is ready, and uiHandler is constructed around this fragment.
 */
package com.dordalix.hbsdrone.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLog;
import unnamed.ControlsShowTask;
import unnamed.FlightCvbsUiHandler;
import unnamed.SeekHideTask;
import unnamed.StartHideTask;
import unnamed.TouchLayoutHideTask;

public class FlightCvbsFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    
	// Initialisation d'une tâche de masquage des controles après un certain temps sans action de la part de l'operateur 
	private Timer hideTimer;
	/**
	 * The single pending hide task; a cancelled TimerTask cannot be scheduled again, so each path
	 * creates a new instance.
	 */
	private TimerTask hideTask;

	// Controles de l'interface utilisateur
	public RelativeLayout controlsLayout;
	RelativeLayout touchLayout;
	
	SurfaceView surfaceView;

	SeekBar lumaSeekBar;
	SeekBar contrastSeekBar;
	SeekBar saturationSeekBar;
	SeekBar hueSeekBar;

	TextView lumaLabel;
	TextView contrastLabel;
	TextView saturationLabel;
	TextView hueLabel;
	
	TextView lumaValue;
	TextView contrastValue;
	TextView saturationValue;
	TextView hueValue;

    Button primaryButton;
    Button secondaryButton;
    
	SharedPreferences colorPreferences;

	// Variables de reference video
	private SurfaceHolder surfaceHolder = null;
	private int surfaceState = 0;

	/**
	 * Start-up values; onCreateView replaces all four from the preferences.
	 */
	int luma = 50;
	int contrast = 80;
	int saturation = 80;
	int hue = 80;
	/**
	 * Set true in surfaceChanged and false in surfaceDestroyed.
	 */
	boolean surfaceReady = false;
	
	int videoWidth = 400;
	int videoHeight = 240;
	
	// Acces pour les messages de UI

	public Handler uiHandler = new FlightCvbsUiHandler(this);

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id){
			case R.id.layoutTouch:
				// Flag value 0 asks for the system bars to be shown; the idle countdown then
				// restarts at 3000 ms.
				FlightCvbsFragment.this.surfaceView.setSystemUiVisibility(0);
				if ((this.hideTimer != null) && (this.hideTask != null)){
					this.hideTask.cancel();
				}
				this.hideTask = new TouchLayoutHideTask(this);
				this.hideTimer.schedule(hideTask, (long) 3000);
				break;
			case R.id.videoParamsBox:
		        // Si l'utilisateur touche la barre de sélection, montre/cache les paramètres couleur
				if (this.controlsLayout.getVisibility() == View.INVISIBLE){
					this.controlsLayout.setVisibility(View.VISIBLE);
					if ((this.hideTimer != null) && (this.hideTask != null)){
						this.hideTask.cancel();
					}
					// Showing the panel restarts the 3 s idle countdown with the show task.
					this.hideTask = new ControlsShowTask(this);
					this.hideTimer.schedule(hideTask, (long) 3000);
					break;
				}
				// Reached only when the panel is not INVISIBLE: VISIBLE hides it with no timer,
				// while GONE, set when the surface is destroyed, leaves it as it is.
				if (this.controlsLayout.getVisibility() != View.VISIBLE){
					break;
				}
				this.controlsLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate((int) R.layout.fragment_cvbs, container, false);
		this.touchLayout = (RelativeLayout) view.findViewById(R.id.layoutTouch);
		this.controlsLayout = (RelativeLayout) view.findViewById(R.id.videoParamsBox);
		this.lumaSeekBar = (SeekBar) view.findViewById(R.id.lumaSeekBar);
		// Listeners are attached before the setProgress calls below, so those calls can report
		// through onProgressChanged and fill the value labels.
		this.lumaSeekBar.setOnSeekBarChangeListener(this);
		this.contrastSeekBar = (SeekBar) view.findViewById(R.id.contrastSeekBar);
		this.contrastSeekBar.setOnSeekBarChangeListener(this);
		this.saturationSeekBar = (SeekBar) view.findViewById(R.id.saturationSeekBar);
		this.saturationSeekBar.setOnSeekBarChangeListener(this);
		this.hueSeekBar = (SeekBar) view.findViewById(R.id.hueSeekBar);
		this.hueSeekBar.setOnSeekBarChangeListener(this);
		this.lumaLabel = (TextView) view.findViewById(R.id.lumaLabel);
		this.contrastLabel = (TextView) view.findViewById(R.id.contrastLabel);
		this.saturationLabel = (TextView) view.findViewById(R.id.saturationLabel);
		this.hueLabel = (TextView) view.findViewById(R.id.hueLabel);
		this.lumaValue = (TextView) view.findViewById(R.id.lumaValue);
		this.contrastValue = (TextView) view.findViewById(R.id.contrastValue);
		this.saturationValue = (TextView) view.findViewById(R.id.saturationValue);
		this.hueValue = (TextView) view.findViewById(R.id.hueValue);
		this.primaryButton = (Button) view.findViewById(R.id.primaryButton);
		this.secondaryButton = (Button) view.findViewById(R.id.secondaryButton);
		this.surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
		// Mode 0 is private. Defaults apply when a key is absent, so an empty file gives luma,
		// contrast and saturation 50 and hue 80.
		this.colorPreferences = getActivity().getSharedPreferences("Colorset", 0);
		this.luma = this.colorPreferences.getInt("luma", 50);
		this.contrast = this.colorPreferences.getInt("contrast", 50);
		this.saturation = this.colorPreferences.getInt("saturation", 50);
		this.hue = this.colorPreferences.getInt("hue", 80);
		this.lumaSeekBar.setProgress(this.luma);
		this.contrastSeekBar.setProgress(this.contrast);
		this.saturationSeekBar.setProgress(this.saturation);
		this.hueSeekBar.setProgress(this.hue);
		// The timer must exist before onStart and any click schedule on it.
		this.hideTimer = new Timer();
		this.touchLayout.setOnClickListener(this);
		this.controlsLayout.setOnClickListener(this);
		this.surfaceHolder = this.surfaceView.getHolder();
		// Registers this fragment for the surface lifecycle callbacks below.
		this.surfaceHolder.addCallback(this);
		return view;
	}

	public void onDestroy(){
		super.onDestroy();
	}

	public void onPause(){
		super.onPause();
	}

	@Override // android.widget.SeekBar.OnSeekBarChangeListener
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		// Matches the seek bar by identity and updates both the field and its label; fromUser is
		// ignored, so programmatic changes are stored too.
		if (seekBar == this.lumaSeekBar){
			this.luma = progress;
			this.lumaValue.setText("" + progress);
		} else if (seekBar == this.contrastSeekBar){
			this.contrast = progress;
			this.contrastValue.setText("" + progress);
		} else if (seekBar == this.saturationSeekBar){
			this.saturation = progress;
			this.saturationValue.setText("" + progress);
		} else if (seekBar == this.hueSeekBar){
			this.hue = progress;
			this.hueValue.setText("" + progress);
		}
	}

	public void onResume(){
		super.onResume();
		Log.d("CVBS", "*****onPostResume");
	}

	public void onStart(){
		AppLog.log("FlightCvbsFragment onStart");
		super.onStart();
		this.surfaceView.invalidate();
		this.surfaceView.setSystemUiVisibility(0);
		// Cancel then replace, as in onClick, so each start leaves one hide task pending.
		if ((this.hideTimer != null) && (this.hideTask != null)){
			this.hideTask.cancel();
		}

		this.hideTask = new StartHideTask(this);

		this.hideTimer.schedule(hideTask, (long) 3000);
	}

	@Override // android.widget.SeekBar.OnSeekBarChangeListener
	public void onStartTrackingTouch(SeekBar seekBar){
		// While dragging, any pending hide task is cancelled so the controls stay up; none is
		// rescheduled until the touch ends.
		this.surfaceView.setSystemUiVisibility(0);
		if ((this.hideTimer != null) && (this.hideTask != null)){
			this.hideTask.cancel();
		}
	}

	public void onStop(){
		super.onStop();
	}

	@Override // android.widget.SeekBar.OnSeekBarChangeListener
	public void onStopTrackingTouch(SeekBar seekBar){
		this.surfaceView.setSystemUiVisibility(0);
		if ((this.hideTimer != null) && (this.hideTask != null)){
			this.hideTask.cancel();
		}
		// Releasing the slider restarts the 3 s idle countdown.
		this.hideTask = new SeekHideTask(this);
		this.hideTimer.schedule(hideTask, (long) 3000);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		this.surfaceReady = true;
		holder.getSurface();
	}

	public void surfaceCreated(SurfaceHolder holder){
	}

	public void surfaceDestroyed(SurfaceHolder holder){
		// GONE rather than INVISIBLE, so the tap toggle in onClick no longer brings the panel
		// back.
		this.controlsLayout.setVisibility(View.GONE);
		this.surfaceReady = false;
	}
}
