/*
 * Moves a light image step by step along a polyline and draws it as a window onto a path image.
 * moveTo sets the start, each lineTo adds a PathPoint segment from the previous end, and start
 * rewinds the run. Each draw call then advances the point one step on the current segment, or on
 * the next segment that still has room, and draws the path bitmap masked by the light. setPathImg
 * must have run before the first drawn frame. When no segment can move, the path stops and calls
 * handleFinisth with its id, or jumps back to the start if repeat is set.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

public class Path {
	public static final int DIRECT_LEFT = 0;
	public static final int DIRECT_RIGHT = 1;
	public static final int DIRECT_UP = 2;
	public static final int DIRECT_DOWN = 3;
	public static final int DIRECT_OTHER = 4;
	
	private Image mPathImg;
	private Point mStart;
	private Point mEnd;
	private Point mPoint;
	private boolean mRunFlag = false;
	private boolean mRepeatFlag = false;
	private int mId;
	/** The segment the light is on; earlier ones are not tried again. */
	private int mSegment = 0;

	private MoveCallback mCallback;

	ArrayList<PathPoint> mPointList = new ArrayList<PathPoint>();

	public static class PathPoint {
		public Point mStart;
		private Point mEnd;
		public int mDirect;
		public int mMoveDelta;
		
		public PathPoint() {
			mDirect = Path.DIRECT_OTHER;
			mMoveDelta = 5;
		}
		
		/**
		 * Segments that are not horizontal or vertical keep DIRECT_OTHER, and getPathPoint then
		 * returns the same point each time, so draw keeps the light in place.
		 */
		public PathPoint(Point s, Point e) {
			mDirect = Path.DIRECT_OTHER;
			mMoveDelta = 5;
			mStart = s;
			mEnd = e;
			if(s.x == e.x) {
				if(s.y < e.y) {
					mDirect = Path.DIRECT_DOWN;
				} else {
					mDirect = Path.DIRECT_UP;
				}
			} else if(s.y == e.y) {
				if(s.x < e.x) {
					mDirect = Path.DIRECT_RIGHT;
				} else {
					mDirect = Path.DIRECT_LEFT;
				}
			}
		}

		/**
		 * Returns a new PathPoint holding pt moved mMoveDelta along the direction, or null if the
		 * step would pass mEnd; e.g. a right segment ending at x=100 with pt.x=96 gives null
		 * because 101 > 100, so the next segment is tried from x=96.
		 */
		public PathPoint getPathPoint(Point pt) {
			PathPoint pRet = new PathPoint();
			int nx = pt.x;
			int ny = pt.y;
			
			switch (mDirect) {
			case Path.DIRECT_DOWN:
				ny = pt.y + mMoveDelta;
				if (ny > mEnd.y) {
					pRet = null;
				}
				break;
			case Path.DIRECT_UP:
				ny = pt.y - mMoveDelta;
				if (ny < mEnd.y) {
					pRet = null;
				}
				break;
			case Path.DIRECT_LEFT:
				nx = pt.x - mMoveDelta;
				if (nx < mEnd.x) {
					pRet = null;
				}
				break;
			case Path.DIRECT_RIGHT:
				nx = pt.x + mMoveDelta;
				if (nx > mEnd.x) {
					pRet = null;
				}
				break;
			default:
				break;
			}

			if (pRet != null) {
				pRet.mStart = new Point(nx, ny);
				pRet.mDirect = mDirect;
			}
			return pRet;
		}
	}

	public Path(int id, MoveCallback callback) {
		mId = id;
		mCallback = callback;
	}

	public interface MoveCallback {
		public void handleFinisth(int id);
	}

	/**
	 * Call this before lineTo, since each segment starts from mEnd; calling it again moves the
	 * start but keeps the segments already in mPointList.
	 */
	public void moveTo(int x, int y) {
		mStart = new Point(x, y);
		mEnd = mStart;
		mPoint = mStart;
	}

	public void lineTo(int x, int y) {
		Point pt = new Point(x, y);
		PathPoint pathPoint = new PathPoint(mEnd, pt);
		mPointList.add(pathPoint);
		mEnd = pt;
	}

	/**
	 * draw does nothing until this runs; it also rewinds to the first segment.
	 */
	public void start() {
		mPoint = mStart;
		mSegment = 0;
		mRunFlag = true;
	}

	public void stop() {
		mRunFlag = false;
		
	}

	public void setPathImg(Image pathImg) {
		mPathImg = pathImg;
	}

	public void setRepeate(boolean b) {
		mRepeatFlag = b;
	}

	public void draw(Canvas canvas, Image light) {
		if(light == null || !mRunFlag) {
			return;
		}
		
		PathPoint pointRet = null;
		// Segments are tried in list order from the current one against the current point only.
		// The first whose step stays within its end wins, and the point is not checked to lie on
		// that segment.
		for (; mSegment < mPointList.size(); mSegment++) {
			pointRet = mPointList.get(mSegment).getPathPoint(mPoint);
			if(pointRet != null) {
				break;
			}
		}
		
		// Running out of segments ends the run once: mRunFlag drops, and later draws return early
		// until start() is called. With repeat set, the light is drawn at the start point in this
		// same frame.
		if(pointRet == null) {
			if (!mRepeatFlag) {
				mRunFlag = false;
				mCallback.handleFinisth(mId);
				return;
			} else {
				mRunFlag = true;
				mPoint = mStart;
				mSegment = 0;
			}
		} else {
			mPoint = pointRet.mStart;
		}
		
		drawLight(canvas, mPoint.x, mPoint.y, light);
	}

	/**
	 * Centres the light on the point and uses its rect as the layer bounds. The path bitmap is
	 * drawn at its own rect, and DST_IN with the light bitmap keeps only path pixels under the
	 * light's opaque pixels. setPos with ALIGN_CENTER also refreshes the RectF that saveLayer
	 * reads.
	 */
	private void drawLight(Canvas canvas, int x, int y, Image light) {
		Paint paint = new Paint();
		paint.setFilterBitmap(false);

		light.setPos(x, y, Image.ALIGN_CENTER);

		int layerid = canvas.saveLayer(light.getRectF(), null,
				Canvas.ALL_SAVE_FLAG);

		canvas.drawBitmap(mPathImg.getBitmap(), null, mPathImg.getRect(),
				paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawBitmap(light.getBitmap(), null, light.getRect(), paint);
		paint.setXfermode(null);
		canvas.restoreToCount(layerid);
	}

}
