/*
 * Turns raw touches on the live view into drag and pinch callbacks for digital control, and hands
 * single-pointer touches to a GestureDetector. Each event is counted toward either a
 * single-pointer or a multi-pointer move: the first counted event records the start point (and,
 * for a pinch, the finger distance), and later events report offsets from that start. An up or
 * cancel event ends any move in progress with a final touch-up callback and resets the counters.
 * When no gesture listener is given, this class acts as its own, and all of its gesture methods
 * consume nothing.
 */
package com.mitato.code.listener;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnLiveViewTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private GestureDetector m_GestureDetector = null;
	
	/**
	 * Move counters: 0 means no move, 1 means the start has been recorded, and above 1 means
	 * offsets are being reported.
	 */
	private int m_nSingleTouchMoveCount = 0, m_nMultiTouchMoveCount = 0, m_nLatestMotionEvent = -1;
	/**
	 * m_bTouchMoveDone is true between gestures, so the next tracked event starts a new move.
	 */
	private boolean m_bDigitalControllable = true, m_bTouchMoveDone = true;
	private Point m_ptSingleTouchMoveCenterStart = new Point();
	private int m_nSingleTouchMoveLength = 0;
	private Point m_ptMultiTouchMoveCenterStart = new Point();
	/**
	 * Finger distance at the start of a pinch, compared with later distances to get the pinch
	 * change.
	 */
	private int m_nMultiTouchMovePointLenStart = 0;
	
	private OnDigitalControlListener m_DigitalControlListener = null;
	
	
	public OnLiveViewTouchListener(GestureDetector.OnGestureListener Listener) {
		this(Listener, null);
	}
	
	public OnLiveViewTouchListener(GestureDetector.OnGestureListener gestureListener, OnDigitalControlListener digitalControlListener) {
		// Falls back to this class's gesture methods, which all return false or do nothing.
		m_GestureDetector = new GestureDetector((gestureListener != null) ? gestureListener : this);
		m_DigitalControlListener = digitalControlListener;
	}
	
	public OnLiveViewTouchListener(OnDigitalControlListener digitalControlListener) {
		this(null, digitalControlListener);
	}
	
	public void setOnGestureListener(GestureDetector.OnGestureListener Listener) {
		m_GestureDetector = new GestureDetector(Listener);
	}
	
	public void setOnDigitalControlListener(OnDigitalControlListener digitalControlListener) {
		m_DigitalControlListener = digitalControlListener;
	}
	
	/**
	 * When false, moves are not counted or reported, but up and cancel still reset the counters.
	 */
	public void setDigtalControllable(boolean bControllable) {
		m_bDigitalControllable = bControllable;
	}
	
	public boolean isDigtalControllable() {
		return m_bDigitalControllable;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		int nMotionEvent = e.getAction();
    	
		m_nLatestMotionEvent = nMotionEvent;
		if (m_nLatestMotionEvent == MotionEvent.ACTION_UP || m_nLatestMotionEvent == MotionEvent.ACTION_CANCEL) {
			// A count above 1 means the listener has already had move callbacks; the end is
			// reported and its result returned, so the gesture detector never sees this up.
			if (m_nMultiTouchMoveCount > 1) {
				m_nMultiTouchMoveCount = 0;
				
				m_nSingleTouchMoveCount = 0;
				m_bTouchMoveDone = true;
				return m_DigitalControlListener.OnMultiMove(e, null, 0, true);
			}
			
			// Unlike the pinch case, a finished drag falls through, so the detector still receives
			// the up event.
			if (m_nSingleTouchMoveCount > 1) {
				m_nSingleTouchMoveCount = 0;
				m_DigitalControlListener.OnSingleMove(e, null, true);
			}
			
			m_nMultiTouchMoveCount = 0;
			m_nSingleTouchMoveCount = 0;
			m_bTouchMoveDone = true;
		} else if (m_bDigitalControllable && m_DigitalControlListener != null) {
			// The first tracked event after a reset, usually the down event, raises the matching
			// counter to 1 so that its start point is recorded below.
			if (m_bTouchMoveDone == true) {	// Start
					m_bTouchMoveDone = false;
				
					int nTouchX = (int) e.getX();
					int nTouchY = (int) e.getY();
						
					if (e.getPointerCount() < 2) {
						m_nSingleTouchMoveCount++;
					} else {
						m_nMultiTouchMoveCount++;
					}
			} else {
					// One-pointer events only count once a drag has begun, so lifting back to one
					// finger after a pinch does not start a new drag.
					if (e.getPointerCount() < 2) {
						if (m_nSingleTouchMoveCount > 0) {
							m_nSingleTouchMoveCount++;
						}
					} else {
						// A second pointer ends any single-pointer move in progress
						if (m_nSingleTouchMoveCount > 1) {
							m_nSingleTouchMoveCount = 0;
							
							m_DigitalControlListener.OnSingleMove(e, null, true);
						}
						
						// Both branches increment; on the first two-finger event the count becomes
						// 1, which makes the code below record the pinch start.
						if (m_nMultiTouchMoveCount == 0) {
							int nTouchX = (int) e.getX();
							int nTouchY = (int) e.getY();
							
							m_nMultiTouchMoveCount++;
						} else {
							m_nMultiTouchMoveCount++;
						}
					}
			}
				
				
				if (e.getPointerCount() < 2) {
					int nPt1_X = (int) e.getX(0);
					int nPt1_Y = (int) e.getY(0);

					Point ptCenterNow = new Point();
					ptCenterNow.set((nPt1_X), (nPt1_Y));
					
					if (m_nSingleTouchMoveCount == 1) {
						m_ptSingleTouchMoveCenterStart.set(ptCenterNow.x, ptCenterNow.y);
					}
					
					// Straight-line distance from the drag start; for example, start (100,100) and
					// now (103,104) give 5.
					m_nSingleTouchMoveLength = (int) Math.sqrt(Math.pow((nPt1_X - m_ptSingleTouchMoveCenterStart.x), 2) + Math.pow((nPt1_Y - m_ptSingleTouchMoveCenterStart.y), 2));
					// From the second counted event on, the offset from the start is sent; the
					// first event only records the start.
					if (m_nSingleTouchMoveCount > 1) {
							Point ptCenterDiff = new Point();
							ptCenterDiff.set((ptCenterNow.x - m_ptSingleTouchMoveCenterStart.x), (ptCenterNow.y - m_ptSingleTouchMoveCenterStart.y));
							
							m_DigitalControlListener.OnSingleMove(e, ptCenterDiff, false);
					}
				} else {
					int nPt1_X = (int) e.getX(0);
					int nPt1_Y = (int) e.getY(0);
					int nPt2_X = (int) e.getX(1);
					int nPt2_Y = (int) e.getY(1);

					Point ptCenterNow = new Point();
					// Midpoint and spacing of the first two pointers; for example, (0,0) and
					// (200,100) give a center of (100,50) and a distance of 223.
					ptCenterNow.set((nPt1_X + nPt2_X) / 2, (nPt1_Y + nPt2_Y) / 2);
					int nPinchPointLenNow = (int) Math.sqrt(Math.pow((nPt1_X - nPt2_X), 2) + Math.pow((nPt1_Y - nPt2_Y), 2));
					if (m_nMultiTouchMoveCount == 1) {
						m_ptMultiTouchMoveCenterStart.set(ptCenterNow.x, ptCenterNow.y);
						m_nMultiTouchMovePointLenStart = nPinchPointLenNow;
					} else if (m_nMultiTouchMoveCount > 1) {
						Point ptCenterDiff = new Point();
						ptCenterDiff.set((ptCenterNow.x - m_ptMultiTouchMoveCenterStart.x), (ptCenterNow.y - m_ptMultiTouchMoveCenterStart.y));
						
						m_nSingleTouchMoveCount = 0;
						// A positive pinch change means the fingers moved closer: for example, a
						// start of 200 and a current distance of 150 gives 50. The drag count is
						// cleared and the listener's result is returned without reaching the
						// gesture detector.
						return m_DigitalControlListener.OnMultiMove(e, ptCenterDiff, m_nMultiTouchMovePointLenStart - nPinchPointLenNow, false);
					}
				}
			}

		// Multi-pointer events are consumed without the detector; every event returns true so that
		// the view keeps receiving the rest of the gesture.
		if (e.getPointerCount() >= 2) {
			return true;
		} else {
			m_GestureDetector.onTouchEvent(e);
			return true;
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	
	/**
	 * The end-of-move calls pass a null offset with bTouchUp true, and OnMultiMove then gets a
	 * pinch change of 0.
	 */
	public interface OnDigitalControlListener {
		public boolean OnSingleMove(MotionEvent e, Point ptCenterDiff, boolean bTouchUp);
		public boolean OnMultiMove(MotionEvent e, Point ptCenterDiff, int nPinchLenDiff, boolean bTouchUp);
	}

}
