/*
 * Turns a RelativeLayout into a touch surface that takes every touch itself. It hit-tests its own
 * children by hand and reports taps, double taps, long presses, flings and one- or two-finger
 * drags to listeners, each with its own on/off switch. A tool bar view is shown on each touch-down
 * and hidden by a timer task five seconds after each touch-up. Bar buttons respond only once the
 * bar is already showing, so the first tap reveals the bar and a later tap presses a button.
 * onTouchEvent handles drag state and the hide timer, then feeds the event to a GestureDetector,
 * which calls back into the listener methods at the bottom. The tool bar must be set with
 * setHideBar before touches arrive, because onDown shows it on every touch.
 */
package com.mitato.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitato.MainActivity;
import com.mitato.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A Layout which can hide the button bar.
 * Implements user gesture interface
 */
public class HideBarLayout extends RelativeLayout implements
				GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	
	MainActivity m_Activity;
	/**
	 * Created in the constructors with this layout as both the gesture listener and the double-tap
	 * listener; onTouchEvent feeds it every event that it does not return early from.
	 */
	private GestureDetector m_GestureDetector = null;
	
	
	// Switches of gesture functions
	private boolean m_bBarButtonClickable = true;
	/**
	 * All switches start on and ResetAll turns every one off; each gesture handler checks both its
	 * switch and its listener before calling out.
	 */
	private boolean m_bDoubleClickable = true;
	private boolean m_bFlipable = true;
	private boolean m_bShowPressable = true;
	private boolean m_bLongPressable = true;
	private boolean m_bDigitalControllable = true;
	
	// Listeners of gesture functions
	private OnBarButtonsClickListener m_BarButtonsClickListener = null;
	private OnMiddleButtonsClickListener m_MiddleButtonsClickListener = null;
	private OnLayoutItemsDoubleClickListener m_ItemsDoubleClickListener = null;
	private OnFlingListener m_FlingListener = null;
	private OnShowPressListener m_ShowPressListener = null;
	private OnDigitalControlListener m_DigitalControlListener = null;
	/**
	 * Event coordinates of this layout are compared only against the width and height of
	 * m_ControlView and m_FlingView, so a point counts as inside when x <= width and y <= height,
	 * whatever the view's offset.
	 */
	private View m_ControlView = null;
	private View m_FlingView = null;
	private OnScreenLongPressListener m_ScreenLongPressListener = null;
	private OnToolBarListener m_ToolBarListener = null;
	
	public interface OnLayoutItemsDoubleClickListener{
		public void onItemsDoubleClick(View ItemView, MotionEvent e);
	}
	
	public interface OnBarButtonsClickListener {
		public boolean onButtonsClick(View ButtonView);
	}
	
	public interface OnMiddleButtonsClickListener {
		public boolean onButtonsClick(View ButtonClicked);
	}
	
	public interface OnScreenClickListener {
		public void onScreenClick(View ItemView);
	}
	
	/**
	 * Holds the raw getAction value, which for multi-touch also carries pointer index bits, so
	 * only a plain ACTION_UP takes the up branch in onTouchEvent; pointer up and down events fall
	 * into the else branch.
	 */
	int m_nLatestMotionEvent = MotionEvent.ACTION_UP;
	public interface OnFlingListener {
		public static final int TURN_LEFT = 0;
		public static final int TURN_RIGHT = 1;
		public boolean OnFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY);	
	}
	
	public interface OnShowPressListener {
		public void onDown(View ItemView);
		public void onUp(View ItemView);
	}
	/**
	 * ptStartCenterDiff is the current point, or the two-finger midpoint, minus the one recorded
	 * when the drag started, and nStartPtLenDiff is the starting finger distance minus the current
	 * one; the end-of-drag calls pass null and 0 with bDone true.
	 */
	public interface OnDigitalControlListener {
		public boolean OnSingleMove(MotionEvent e, Point ptStartCenterDiff, boolean bDone);
		public boolean OnMultiMove(MotionEvent e, Point ptStartCenterDiff, int nStartPtLenDiff, boolean bDone);
	}
	
	public interface OnScreenLongPressListener {
		public void onLongPress(View ItemView, MotionEvent e);
		public void onUp(View ItemView);
	}
	
	public interface OnToolBarListener {
		public void onHideToolBar();
		public void onShowToolBar();
	}
	
	
	private View m_ToolBar = null;
	/**
	 * When set, hiding still notifies the listener and resets the click count but leaves the bar
	 * visible and dispatching, and onDown hit-tests buttons from the first tap.
	 */
	private boolean m_bToolBarAlwaysShow = false;
	/**
	 * A new Timer replaces this one on every ACTION_UP; onDown cancels only the one held here, so
	 * this field is what stops a pending hide.
	 */
	private Timer m_ToolBarHideTimer = null;
	private TimerTask m_ToolBarHiddingTask = null;
	/**
	 * Touch-downs since the bar was last hidden; onDown dispatches bar buttons only when it
	 * exceeds 1, and both ShowHideBar(false) and the hide task set it back to 0.
	 */
	private int m_ScreenClickCount = 0;
	/**
	 * A gate the button listeners check in addition to bar visibility; it is set when the bar is
	 * shown or a dispatch starts, and cleared by the hide task and by hiding unless the bar always
	 * shows.
	 */
	private boolean m_bToolBarButtonDispatch = false;
	
	/**
	 * Event counts of the current one- and two-finger drags: 0 means not tracking, 1 is the event
	 * that records the start, and above 1 each event is reported as a move.
	 */
	private int m_nMultiTouchMoveCount = 0;
	private Point m_ptMultiTouchMoveCenterStart = new Point();
	private int m_nMultiTouchMovePointLenStart = 0;
	private int m_nSingleTouchMoveCount = 0;
	private Point m_ptSingleTouchMoveCenterStart= new Point();
	private int m_nSingleTouchMoveLength = 0;
	/**
	 * True between drags; the first non-up event inside the control view clears it, and ACTION_UP
	 * sets it again.
	 */
	boolean m_bTouchMoveDone = true;
	private boolean m_bLongPress = false;
	
	/**
	 * Set only when DispatchButtonClick handles a main bar button on touch-down; isTouchHandleable
	 * then ignores button handling for the next 500 ms.
	 */
	private long m_LastTouchUpTime = 0;

	/**
	 * The view currently held by the show-press or long-press listener, released and cleared on
	 * ACTION_UP; while it is set, onLongPress does nothing.
	 */
	private Object m_PressingObject = null;
	/**
	 * The last button DispatchButtonClick put into the pressed state; the delayed unpress
	 * runnables read this field when they run, not when they are posted.
	 */
	private View m_BtnPressedView = null;
	
	/**
	 * Message what 0 clears and what 1 sets the pressed state of the View in obj; the no-argument
	 * Handler binds to the constructing thread's looper, so the delayed unpresses change views on
	 * that thread.
	 */
	Handler m_ViewPressedHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			View v = (View)msg.obj;
			switch(msg.what) {
			case 0:
				v.setPressed(false);
				break;
			case 1:
				v.setPressed(true);
				break;
			default:
				break;
			}
		}
		
	};

	// Hides the tool bar on the handler's thread once the timer fires
	class BarHideTask extends TimerTask {
		/**
		 * Built when the task is built, inside onTouchEvent, so handleMessage runs on the touch
		 * thread. The resets happen even if the bar is already gone, while the hide and the cancel
		 * happen only if m_ToolBar is shown; cancelling ends that Timer's background thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					m_ScreenClickCount = 0;
					m_bToolBarButtonDispatch = false;
				}
				if (msg.what == 1 && m_ToolBar.isShown()){
					ShowHideBar(false);
					if (m_ToolBarHideTimer != null)
						m_ToolBarHideTimer.cancel();
				}
				 
				super.handleMessage(msg);
			}
		};

		/**
		 * run executes on the Timer thread. The message hands the hide to the handler, which was
		 * created on the thread that built this task, and the handler also does the two resets.
		 */
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	
	/**
	 * The other two constructors chain here and then each builds its own detector, so the detector
	 * built last, in the constructor the caller used, is the one kept; every one enables
	 * long-press and double-tap callbacks.
	 */
	public HideBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_GestureDetector = new GestureDetector(this);
		m_GestureDetector.setOnDoubleTapListener(this);
		m_GestureDetector.setIsLongpressEnabled(true);
	}
	
	public HideBarLayout(Context context) {
		this(context, null);
		m_GestureDetector = new GestureDetector(this);
		m_GestureDetector.setOnDoubleTapListener(this);
		m_GestureDetector.setIsLongpressEnabled(true);
	}
	
	public HideBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		m_GestureDetector = new GestureDetector(this);
		m_GestureDetector.setOnDoubleTapListener(this);
		m_GestureDetector.setIsLongpressEnabled(true);
	}
	
	/**
	 * Turns every gesture switch off and drops every listener, but leaves the tool bar, control
	 * view and fling view in place, so the bar still shows and hides on touches.
	 */
	public void ResetAll(){
		m_bBarButtonClickable = false;
		m_bDoubleClickable = false;
		m_bFlipable = false;
		m_bShowPressable = false;
		m_bLongPressable = false;
		m_bDigitalControllable = false;
		m_BarButtonsClickListener = null;
		m_MiddleButtonsClickListener = null;
		m_ItemsDoubleClickListener = null;
		m_FlingListener = null;
		m_ShowPressListener = null;
		m_DigitalControlListener = null;
		m_ScreenLongPressListener = null;
		m_ToolBarListener = null;
	}
	
	public void setBarButtonClickable(boolean bAble) {
		m_bBarButtonClickable = bAble;
	}
	
	public void setScreenDoubleClickable(boolean bAble) {
		m_bDoubleClickable = bAble;
	}
	
	public void setFlipable(boolean bAble) {
		m_bFlipable = bAble;
	}

	public void setShowPressable(boolean bAble) {
		m_bShowPressable = bAble;
	}

	public void setLongPressable(boolean bAble) {
		m_bLongPressable = bAble;
	}

	public void setDigitalControllable(boolean bAble) {
		m_bDigitalControllable = bAble;
	}
	
	
	public void setOnBarButtonsClickListener(
			OnBarButtonsClickListener listener) {
		m_BarButtonsClickListener = listener;
	}
	
	public void setOnMiddleButtonsClickListener(
			OnMiddleButtonsClickListener listener) {
		m_MiddleButtonsClickListener = listener;
	}
	
	public void setOnLayoutItemsDoubleClickListener(
			OnLayoutItemsDoubleClickListener listener) {
		m_ItemsDoubleClickListener = listener;
	}
	
	public void setOnFlingListener(
			OnFlingListener listener, View FlingView) {
		m_FlingListener = listener;
		m_FlingView = FlingView;
	}
	
	public void setOnShowPressListener(
			OnShowPressListener listener){
		m_ShowPressListener = listener;
	}
	
	public void setOnDigitalControlListener(
			OnDigitalControlListener listener, View ControlView){
		m_DigitalControlListener = listener;
		m_ControlView = ControlView;
	}

	public void setOnScreenLongPressListener(
			OnScreenLongPressListener listener){
		m_ScreenLongPressListener = listener;
	}
	
	public void setToolBarListener(OnToolBarListener listener){
		m_ToolBarListener = listener;
	}
	
	/**
	 * @param v   The bar you want to hide
	 * @param bAlwaysShow	    Whether always show the bar
	 */
	public void setHideBar(View v, boolean bAlwaysShow) {
		m_ToolBar = v;
		m_bToolBarAlwaysShow = bAlwaysShow;
	}
	
	/**
	 * findViewById searches all descendants, and this overload leaves m_bToolBarAlwaysShow
	 * unchanged; the hit tests later look the bar up by id only among direct children of this
	 * layout.
	 */
	public void setHideBar(int id) {
		m_ToolBar = findViewById(id);
	}
	
	/**
	 * Returns the first child of g, in index order, that is not GONE and whose hit rectangle
	 * contains (x, y) in g's coordinates; INVISIBLE children can still match. The loop ends with
	 * null once getChildAt runs past the last index.
	 */
	private View getChildAtPosition(ViewGroup g, int x, int y) {
		View v;
		int i = 0;
		while (true) {
			v = g.getChildAt(i);
			if (v == null)
				return null;
			if (v.getVisibility() == View.GONE) {
				i++;
				continue;
			}
			Rect r = new Rect();
			v.getHitRect(r);
			if (r.contains(x, y))
				return v;
			i++;
		}
	}
	
	/**
	 * Looks only at direct children of g and returns the first one whose id matches, or null.
	 */
	private View getChildAtId(ViewGroup g, int id) {
		View v;
		int i = 0;
		while (true) {
			v = g.getChildAt(i);
			if (v == null)
				return null;
			if (v.getId() == id)
				return v;
			i++;
		}
	}
	
	/**
	 * Callers disable a view around a synchronous listener call and re-enable it right after,
	 * whatever the listener did to its enabled state.
	 */
	private void lockView(View v) {
		v.setEnabled(false);
	}
	
	private void unlockView(View v) {
		v.setEnabled(true);
	}
	
	/**
	 * True once more than 500 ms have passed since m_LastTouchUpTime; at its start value of 0 it
	 * is true at once.
	 */
	private boolean isTouchHandleable() {
		if ((System.currentTimeMillis() - m_LastTouchUpTime) > 500)
			return true;
		return false;
	}
	
	/**
	 * Walks down from the tool bar to the leaf under the touch. An enabled image or button is
	 * pressed, provided no main button fired in the last 500 ms. A main button then goes to the
	 * bar-button and show-press listeners; any other button only gets its pushed image. Returns
	 * true only on the main-button path.
	 */
	private boolean DispatchButtonClick(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		boolean bIsMainBtn=false;
		// In landscape every hit button counts as a main button, so the pushed-image swap below
		// happens only in other orientations.
		if ((Configuration.ORIENTATION_LANDSCAPE ==
			((Activity) getContext()).getResources().getConfiguration().orientation)){
			bIsMainBtn = true;
		}
		
		if (m_ToolBar != null) {
			View v = (View)getChildAtId((ViewGroup)this, m_ToolBar.getId());
			// Each step subtracts the current view's left and top to put the point in that view's
			// coordinates before searching its children. For example, a touch at (120, 700) on a
			// bar at left 0, top 640 becomes (120, 60) inside the bar. The walk ends at a leaf, or
			// with v null when nothing is hit.
			while (true) {
				x -= v.getLeft();
				y -= v.getTop();
				v = getChildAtPosition((ViewGroup)v, x, y);
				if (v != null) {
					// Any view on the path with one of these ids marks the target as a main
					// button.
					if(v.getId() == R.id.fullscreen_linearlayout_Left){
						bIsMainBtn = true;
					}
					if(v.getId() == R.id.fullscreen_linearlayout_Right){
						bIsMainBtn = true;
					}
					if(v.getId() == R.id.eventPlayback_button_LeftArror){
						bIsMainBtn = true;
					}
					if(v.getId() == R.id.eventPlayback_button_RightArror){
						bIsMainBtn = true;
					}
					if(v.getId() == R.id.layoutFlipper){
					}
					
				} else
					break;
				if (!(v instanceof ViewGroup))
					break;
			}
			if ((v instanceof ImageView || v instanceof ImageButton || 
				 v instanceof Button) && v.isEnabled() &&
				 isTouchHandleable()) {
				// Always true here because onDown increments the count before calling; the delayed
				// messages posted after a handled click and on ACTION_UP clear the pressed state.
				if (m_ScreenClickCount >= 1) {
					v.setPressed(true);
					m_BtnPressedView = v;
				}
				// Each listener call also needs the bar visible and dispatching, but the timestamp
				// and the true result below are set even when neither listener runs.
				if(bIsMainBtn){
					if (m_bBarButtonClickable
							&& m_BarButtonsClickListener != null
							&& m_ToolBar.getVisibility() == VISIBLE
							&& m_bToolBarButtonDispatch) {
						lockView(v);
						boolean b = m_BarButtonsClickListener.onButtonsClick(v);
						unlockView(v);
						if (b) {
							// When the listener returns true, the button is unpressed 200 ms
							// later, ahead of the 500 ms unpress posted on ACTION_UP.
							m_ViewPressedHandler.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											Message m = new Message();
											m.what = 0;
											m.obj = m_BtnPressedView;
											m_ViewPressedHandler.sendMessage(m);
										}
									}, 200);
						}
					}
					if (m_bShowPressable
							&& m_ShowPressListener != null
							&& m_ToolBar.getVisibility() == VISIBLE
							&& m_bToolBarButtonDispatch) {
						m_ShowPressListener.onDown(v);
						// Kept so that ACTION_UP can call onUp with the same view.
						m_PressingObject = v;
					}
					// Blocks isTouchHandleable for 500 ms, so a quick tap's own onSingleTapUp does
					// not also reach the middle-button listener.
					m_LastTouchUpTime = System.currentTimeMillis();
					return true;
				}
				else{
					// Outside the main buttons only the image changes to its pushed drawable. The
					// middle-button listener is left to onSingleTapUp, and nothing here restores
					// the image.
					if(v.getId() == R.id.fullscreen_button_PowerSwitch){
						((ImageView)v).setImageResource(R.drawable.power_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ArrowUp){
						((ImageView)v).setImageResource(R.drawable.up_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ArrowDown){
						((ImageView)v).setImageResource(R.drawable.down_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ArrowLeft){
						((ImageView)v).setImageResource(R.drawable.left_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ArrowRight){
						((ImageView)v).setImageResource(R.drawable.right_push);
					}
					else if(v.getId() == R.id.fullscreen_button_OKButton){
						((ImageView)v).setImageResource(R.drawable.ok_push);
					}
					else if(v.getId() == R.id.fullscreen_button_CancelButton){
						((ImageView)v).setImageResource(R.drawable.cancel_push);
					}
					else if(v.getId() == R.id.fullscreen_button_BackButton){
						((ImageView)v).setImageResource(R.drawable.back_push);
					}
					else if(v.getId() == R.id.fullscreen_button_FunctionA){
						((ImageView)v).setImageResource(R.drawable.function_a_push);
					}
					else if(v.getId() == R.id.fullscreen_button_FunctionB){
						((ImageView)v).setImageResource(R.drawable.function_b_push);
					}
					else if(v.getId() == R.id.fullscreen_button_FunctionC){
						((ImageView)v).setImageResource(R.drawable.function_c_push);
					}
					else if(v.getId() == R.id.fullscreen_button_FunctionD){
						((ImageView)v).setImageResource(R.drawable.function_d_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonOne){
						((ImageView)v).setImageResource(R.drawable.one_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonTwo){
						((ImageView)v).setImageResource(R.drawable.two_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonThree){
						((ImageView)v).setImageResource(R.drawable.three_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonFour){
						((ImageView)v).setImageResource(R.drawable.four_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonFive){
						((ImageView)v).setImageResource(R.drawable.five_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonSix){
						((ImageView)v).setImageResource(R.drawable.six_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonSeven){
						((ImageView)v).setImageResource(R.drawable.seven_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonEight){
						((ImageView)v).setImageResource(R.drawable.eight_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonNine){
						((ImageView)v).setImageResource(R.drawable.nine_push);
					}
					else if(v.getId() == R.id.fullscreen_button_ButtonZero){
						((ImageView)v).setImageResource(R.drawable.zero_push);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Showing always makes the bar visible and dispatching. Hiding notifies the listener and
	 * zeroes the click count but keeps the bar and its dispatching when it is set to always show.
	 * m_ToolBar must be set.
	 */
	private void ShowHideBar(boolean bShow) {
		if (bShow) {
			if (m_ToolBarListener != null) {
				m_ToolBarListener.onShowToolBar();
			}
			m_bToolBarButtonDispatch = true;
			m_ToolBar.setVisibility(VISIBLE);
		} else {
			if (m_ToolBarListener != null) {
				m_ToolBarListener.onHideToolBar();
			}
			m_ScreenClickCount = 0;
			if (!m_bToolBarAlwaysShow) {
				m_bToolBarButtonDispatch = false;
				m_ToolBar.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Handles the hide timer, press releases and drag tracking itself, then passes the event to
	 * the gesture detector. Two cases return the listener's answer at once instead: an ACTION_UP
	 * that ends a two-finger drag, and two-finger events after the drag's first one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		m_nLatestMotionEvent = e.getAction();
		boolean bConsumed;
		if (m_nLatestMotionEvent == MotionEvent.ACTION_UP) {
			// Each release starts a fresh five-second hide, which the next touch-down cancels in
			// onDown.
			m_ToolBarHideTimer = new Timer();
			m_ToolBarHiddingTask = new BarHideTask();
			m_ToolBarHideTimer.schedule(m_ToolBarHiddingTask, 5000);
			if (m_bShowPressable
					&& m_PressingObject != null
					&& m_ShowPressListener != null) {
				m_ShowPressListener.onUp((View)m_PressingObject);
				m_PressingObject = null;
			}
			// Runs after the show-press release; when that listener is enabled it takes
			// m_PressingObject first, and this long-press onUp is then skipped.
			if (m_bLongPress) {
				if (m_bLongPressable
						&& m_PressingObject != null
						&& m_ScreenLongPressListener != null) {
					m_ScreenLongPressListener.onUp((View)m_PressingObject);
					m_PressingObject = null;
				}
				m_bLongPress = false;
			}
			// Unpresses the last dispatched button half a second after release.
			if (m_BtnPressedView != null){
				m_ViewPressedHandler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							Message m = new Message();
							m.what = 0;
							m.obj = m_BtnPressedView;
							m_ViewPressedHandler.sendMessage(m);
						}
				    }, 500);
			}
			// Ending a two-finger drag resets the counts, reports done and returns without passing
			// the up to the gesture detector; a finished one-finger drag is reported done and then
			// falls through.
			if (m_nMultiTouchMoveCount > 1) {
				m_nMultiTouchMoveCount = 0;
				m_nSingleTouchMoveCount = 0;
				m_bTouchMoveDone = true;
				return m_DigitalControlListener.OnMultiMove(e, null, 0, true);
			} else {
				if (m_nSingleTouchMoveCount > 1) {
					m_nSingleTouchMoveCount = 0;
					m_DigitalControlListener.OnSingleMove(e, null, true);
				}
			}
			m_nMultiTouchMoveCount = 0;
			m_nSingleTouchMoveCount = 0;
			m_bTouchMoveDone = true;
		}
		else {
			// Every non-up action lands here, including ACTION_DOWN and pointer up or down.
			if (m_bDigitalControllable && m_DigitalControlListener != null) {
				// A drag starts only on an event inside m_ControlView; outside it both counts stay
				// 0 and nothing is reported.
				if (m_bTouchMoveDone) {
					int x = (int) e.getX();
					int y = (int) e.getY();
					if (x <= m_ControlView.getWidth()
							&& y <= m_ControlView.getHeight()) {
						if (e.getPointerCount() < 2)
							m_nSingleTouchMoveCount++;
						else
							m_nMultiTouchMoveCount++;
						m_bTouchMoveDone = false;
					}
				}
				else {
					// One finger advances only a single drag that has already started, and does
					// not advance a two-finger count.
					if (e.getPointerCount() < 2) {
						if (m_nSingleTouchMoveCount > 0)
							m_nSingleTouchMoveCount++;
	
					} else {
						// A second finger ends a running single drag with a done report; the
						// two-finger count then starts only if this event is inside the control
						// view.
						if (m_nSingleTouchMoveCount > 1) {
							m_nSingleTouchMoveCount = 0;
							m_DigitalControlListener.OnSingleMove(e, null, true);
						}
						if (m_nMultiTouchMoveCount == 0) {
							int x = (int) e.getX();
							int y = (int) e.getY();
							if (x <= m_ControlView.getWidth()
									&& y <= m_ControlView.getHeight()) {
								m_nMultiTouchMoveCount++;
							}
						}
						else
							m_nMultiTouchMoveCount++;
					}
				}
				if (e.getPointerCount() < 2) {
					int nPt1_X = (int) e.getX(0);
					int nPt1_Y = (int) e.getY(0);
					Point ptCenterNow = new Point();
					ptCenterNow.set(nPt1_X, nPt1_Y);
					// The first counted event records the start point, so the length is 0 and no
					// move is reported for it.
					if (m_nSingleTouchMoveCount == 1)
						m_ptSingleTouchMoveCenterStart.set(ptCenterNow.x,
								ptCenterNow.y);
					// Distance from the start: a start of (50, 60) and a current point of (80, 20)
					// give a difference of (30, -40) and a length of 50.
					m_nSingleTouchMoveLength = (int) Math
							.sqrt(Math.pow(
									nPt1_X - m_ptSingleTouchMoveCenterStart.x,
									2)
									+ Math.pow(nPt1_Y
											- m_ptSingleTouchMoveCenterStart.y,
											2));
					if (m_nSingleTouchMoveCount > 1) {
						Point ptCenterDiff = new Point();
						ptCenterDiff.set(ptCenterNow.x
								- m_ptSingleTouchMoveCenterStart.x,
								ptCenterNow.y
										- m_ptSingleTouchMoveCenterStart.y);
						m_DigitalControlListener.OnSingleMove(e, ptCenterDiff,
								false);
					}
				} else {
					int nPt1_X = (int) e.getX(0);
					int nPt1_Y = (int) e.getY(0);
					int nPt2_X = (int) e.getX(1);
					int nPt2_Y = (int) e.getY(1);
					Point ptCenterNow = new Point();
					ptCenterNow.set((nPt1_X + nPt2_X) / 2,
							(nPt1_Y + nPt2_Y) / 2);
					// Uses the midpoint of the first two pointers and the distance between them.
					// Fingers at (100, 100) and (300, 100) start at center (200, 100) with length
					// 200. Moving them to (150, 100) and (250, 100) reports a center difference of
					// (0, 0) and a length difference of 200 - 100 = 100, positive as the fingers
					// close.
					int nPinchPointLenNow = (int) Math.sqrt(Math.pow(nPt1_X
							- nPt2_X, 2)
							+ Math.pow(nPt1_Y - nPt2_Y, 2));
					if (m_nMultiTouchMoveCount == 1) {
						m_ptMultiTouchMoveCenterStart.set(ptCenterNow.x,
								ptCenterNow.y);
						m_nMultiTouchMovePointLenStart = nPinchPointLenNow;
					} else if (m_nMultiTouchMoveCount > 1) {
						Point ptCenterDiff = new Point();
						ptCenterDiff.set(ptCenterNow.x
								- m_ptMultiTouchMoveCenterStart.x,
								ptCenterNow.y
										- m_ptMultiTouchMoveCenterStart.y);
						// Stops a single drag from resuming when a finger lifts mid-pinch, since
						// the one-finger branch advances only a nonzero count.
						m_nSingleTouchMoveCount = 0;
						return m_DigitalControlListener.OnMultiMove(e,
								ptCenterDiff, m_nMultiTouchMovePointLenStart
										- nPinchPointLenNow, false);
					}
				}
			}
		}
		
		// Multi-pointer events are consumed here, and are still passed to the gesture detector so
		// it can cancel pending presses. An exception from the detector is printed, and a
		// single-pointer event is then reported as unconsumed.
		if (e.getPointerCount() >= 2) {
			bConsumed = true;
			try {
				m_GestureDetector.onTouchEvent(e);
			} catch (Exception dispatchException) {
				dispatchException.printStackTrace();
			}
		} else {
			bConsumed = false;
			try {
				bConsumed = m_GestureDetector.onTouchEvent(e);
			} catch (Exception dispatchException) {
				dispatchException.printStackTrace();
			}
		}
		return bConsumed;
	}
	
	/**
	 * Claims every touch for this layout, so children get no touch events of their own; the
	 * hand-made hit-test walks stand in for them.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int Action = e.getAction();

		return true;
	}

	/**
	 * A double tap on an ImageButton in the tool bar is left unconsumed. Otherwise the walk starts
	 * again from this layout over the whole tree, and only a SurfaceView leaf counts: the listener
	 * runs if it is enabled, allowed and set, and the tap is consumed even when the listener does
	 * not run.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean bConsumed = false;
		int x = (int) e.getX();
		int y = (int) e.getY();
		View v;
		if (m_ToolBar != null) {
			v = (View) getChildAtId((ViewGroup) this, m_ToolBar.getId());
			while (true) {
				x -= v.getLeft();
				y -= v.getTop();
				v = getChildAtPosition((ViewGroup) v, x, y);
				if (v == null)
					break;
				if (!(v instanceof ViewGroup))
					break;
			}
			if (v instanceof ImageButton)
				return bConsumed;
		}
		v = this;
		x = (int) e.getX();
		y = (int) e.getY();
		while (true) {
			x -= v.getLeft();
			y -= v.getTop();
			v = getChildAtPosition((ViewGroup) v, x, y);
			if (v == null)
				break;
			if (!(v instanceof ViewGroup))
				break;
		}
		if (v instanceof SurfaceView) {
			if (m_bDoubleClickable && m_ItemsDoubleClickListener != null
					&& v.isEnabled()) {
				lockView(v);
				m_ItemsDoubleClickListener.onItemsDoubleClick(v, e);
				unlockView(v);
			}
			bConsumed = true;
		}
		return bConsumed;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/**
	 * Cancels and purges the pending hide, counts the touch and shows the bar. For example, after
	 * a hide the first tap sets the count to 1 and only shows the bar; a tap within five seconds
	 * of lifting sets it to 2 and reaches the buttons. Returning true makes the detector report
	 * each touch-down as handled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		
		if (m_ToolBarHideTimer != null) {
			m_ToolBarHideTimer.cancel();
			m_ToolBarHideTimer.purge();
		}
		m_ScreenClickCount++;
		ShowHideBar(true);
		if (m_ScreenClickCount > 1 || m_bToolBarAlwaysShow) {
			m_bToolBarButtonDispatch = true;
			DispatchButtonClick(e);
		}
		return true;
	}

	/**
	 * Only the fling's starting point is checked against m_FlingView's width and height; when no
	 * fling view is set, every fling goes to the listener.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (m_bFlipable && m_FlingListener != null) {
			if (m_FlingView != null) {
				int x = (int) e1.getX();
				int y = (int) e1.getY();
				if (x > m_FlingView.getWidth() || y > m_FlingView.getHeight()) {
					return false;
				}
			}
			return m_FlingListener.OnFling(e1, e2, velocityX, velocityY);
		}
		return false;
	}

	/**
	 * Skipped while a show-press is held. With a tool bar set, the target is the leaf under the
	 * point inside the bar, and a press that hits none of its children is dropped; without a tool
	 * bar, the target is this layout itself.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (m_PressingObject != null)
			return;
		int x = (int) e.getX();
		int y = (int) e.getY();
		View v = this;
		if (m_ToolBar != null) {
			v = (View) getChildAtId((ViewGroup) v, m_ToolBar.getId());
			while (true) {
				x -= v.getLeft();
				y -= v.getTop();
				v = getChildAtPosition((ViewGroup) v, x, y);
				if (v == null)
					break;
				if (!(v instanceof ViewGroup))
					break;
			}
		}
		if (v == null)
			return;
		// Marks the long press so that ACTION_UP sends onUp for the same view.
		if (m_bLongPressable && m_ScreenLongPressListener != null) {
			m_bLongPress = true;
			m_PressingObject = v;
			m_ScreenLongPressListener.onLongPress(v, e);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Sends a tap on an enabled image or button in the tool bar to the middle-button listener,
	 * guarded by the bar-button switch, bar visibility, the dispatch flag and the 500 ms window
	 * after a main-button dispatch. Returns true for any such button even when no listener runs;
	 * without a tool bar the target is this layout, so nothing is consumed.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean bConsumed;
		int x = (int) e.getX();
		int y = (int) e.getY();
		View v = this;
		if (m_ToolBar != null) {
			v = (View) getChildAtId((ViewGroup) v, m_ToolBar.getId());
			while (true) {
				x -= v.getLeft();
				y -= v.getTop();
				v = getChildAtPosition((ViewGroup) v, x, y);
				if (v == null)
					break;
				if (!(v instanceof ViewGroup))
					break;
			}
		}
		
		if ((v instanceof ImageView || v instanceof ImageButton || v instanceof Button) 
				&& v.isEnabled() && isTouchHandleable()) {
			if (m_bBarButtonClickable
					&& m_MiddleButtonsClickListener != null
					&& m_ToolBar.getVisibility() == VISIBLE
					&& m_bToolBarButtonDispatch) {
				lockView(v);
				m_MiddleButtonsClickListener.onButtonsClick(v);
				unlockView(v);
			}
			bConsumed = true;
		} else
			bConsumed = false;
		return bConsumed;
	}
}
