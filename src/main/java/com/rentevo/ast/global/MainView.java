/*
 * Displays frames from SkeletonLauncher on a SurfaceView and sends touches back to it through a
 * MainApp render thread. setInfo registers the callbacks and builds that thread with init true.
 * surfaceCreated marks it runnable, and surfaceChanged passes the size on: the first landscape
 * size calls startC, allocates a fixed 800x480 RGB_565 buffer and starts the thread. Thread and
 * touch state are shared under a lock on the SurfaceHolder. surfaceDestroyed joins and drops the
 * thread, so the next surface gets a fresh one that skips startC.
 */
package com.rentevo.ast.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ShortBuffer;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {

	SkeletonLauncher act;
	
	public MainView(Context ctx) {
		super(ctx);
	}
	
	public MainView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

    /**
     * Must run before the surface exists; it is the only path that builds a MainApp with init
     * true, which is what makes setSize call startC.
     */
    public void setInfo(SkeletonLauncher info) {
    	act = info;
    	
    	SurfaceHolder holder = getHolder();
    	holder.addCallback(this);
    	setFocusable(true);
    	
    	thread = new MainApp(holder, true);
    }
    
    MainApp thread;

    /**
     * After setInfo the thread already exists, so this only sets m_bRun; that has to happen before
     * surfaceChanged, because setSize starts the thread and run exits at once while m_bRun is
     * false.
     */
    public void surfaceCreated(SurfaceHolder holder) {

        if (thread == null) {
        	thread = new MainApp(holder, false);
        }

        thread.setRun(true);
    }
    
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	// A positive size on act wins over the surface size, e.g. 800x480 is used even on a
    	// 1600x960 surface.
    	if (act.nWidth > 0 && act.nHeight > 0) {
    		thread.setSize(act.nWidth, act.nHeight);
    	} else {
    		thread.setSize(width, height);
    	}
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    	thread.setRun(false);
        // Once join returns, thread is cleared, so the next surfaceCreated builds a new MainApp
        // with init false.
        while (thread != null) {
            try {
                thread.join();
                thread = null;
            } catch (Exception err) {
            }
        }
    }
    
    public MainApp getThread() {
    	return thread;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	if (thread != null) {
	    	thread.onEvent(e);
	    	
	    	return true;
    	}
    	
    	return false;
    }
    
    /**
     * Render thread and coordinate mapper. Drawing uses a fixed 800x480 buffer space: m_fScrX/Y
     * scale it up to the surface and m_fTchX/Y are their inverses for touches.
     */
    class MainApp extends Thread {

    	final static int MAX_SCR_WIDTH = 800;
    	final static int MAX_SCR_HEIGHT = 480;
    	
    	final static int ST_READY = 1;
    	final static int ST_PAUSE = 2;
    	final static int ST_RUN = 3;
    	
    	final int MV_POINTER_PRESS_EVENT = 1;
    	final int MV_POINTER_RELEASE_EVENT = 2;
    	final int MV_POINTER_MOVE_EVENT = 3;

    	int SCR_WIDTH;
    	int SCR_HEIGHT;
	
    	float m_fTchX, m_fTchY; 
    	float m_fScrX, m_fScrY;
    	
    	int m_nState;
	
        boolean	m_bRun;
        boolean	m_bInit;

        SurfaceHolder m_holder;
        
    	int m_nSleep;
    	
    	int m_nWidth, m_nHeight;
    	Bitmap m_bmpBuf;
    	short[] m_sBuf;
    	
        public MainApp(SurfaceHolder holder, boolean init) {
        	m_holder = holder;
        	m_nSleep = 50;
        	
        	m_bInit = init;
        	
        	setState(ST_RUN);
        }
        
        public void run() {

            while (m_bRun) {
            	long stime = System.currentTimeMillis();
            	
                Canvas c = null;
                synchronized (m_holder) {
                    c = m_holder.lockCanvas();

                    if (m_nState == ST_RUN) {
                    	// runC fills m_sBuf with one RGB_565 pixel per short and returns the next
                    	// frame period in ms.
                    	m_nSleep = act.runC(m_sBuf);
                        m_bmpBuf.copyPixelsFromBuffer(ShortBuffer.wrap(m_sBuf));
                        
                        c.scale(m_fScrX, m_fScrY);
                        c.drawBitmap(m_bmpBuf, 0, 0, null);
                    }
                }
                m_holder.unlockCanvasAndPost(c);
                
                // Work time is taken off the period, e.g. a period of 50 with 20 ms of work sleeps
                // 30; overruns are clamped to 1 ms.
                int sleep = (int)(m_nSleep - (System.currentTimeMillis() - stime));
                
                if (sleep < 1) {
                	sleep = 1;
                }
                
                try {
					Thread.sleep(sleep);
				} catch (Exception e) {}
            }
        }

        public void setRun(boolean b) {
        	m_bRun = b;
        }
        
        public void delay(int ms) {
        	try {
				Thread.sleep(ms);
			} catch (Exception e) {}
        }
        
        /**
         * Only landscape sizes are taken; a portrait size changes nothing. Scales are relative to
         * the full 800x480, e.g. 1280x720 gives draw scale 1.6 and 1.5 and touch scale 0.625 and
         * about 0.667.
         */
        public void setSize(int nWidth, int nHeight) {

            synchronized (m_holder) {
            	
            	if (nWidth >= nHeight) {
		            m_nWidth = nWidth;
		            m_nHeight = nHeight;
		            
		            SCR_WIDTH = nWidth <= MAX_SCR_WIDTH ? nWidth : MAX_SCR_WIDTH;
		            SCR_HEIGHT = nHeight <= MAX_SCR_HEIGHT ? nHeight : MAX_SCR_HEIGHT;

		            m_fScrX = (float)nWidth / MAX_SCR_WIDTH;
		    		m_fScrY = (float)nHeight / MAX_SCR_HEIGHT;
		    		
		    		m_fTchX = (float)MAX_SCR_WIDTH / nWidth;
		    		m_fTchY = (float)MAX_SCR_HEIGHT / nHeight;
		    		
		    		if (m_bInit) {
		    			act.startC(SCR_WIDTH, SCR_HEIGHT);
		    			delay(500);
		    			m_bInit = false;
		    		}
		    		
		            // Both waits run while m_holder is held, so the just-started render loop
		            // blocks on the lock until setSize returns.
		            if (m_sBuf == null) {

		            	m_bmpBuf = Bitmap.createBitmap(MAX_SCR_WIDTH, MAX_SCR_HEIGHT, Bitmap.Config.RGB_565);
		            	
		            	m_sBuf = new short[MAX_SCR_WIDTH * MAX_SCR_HEIGHT];
		            	
		            	this.start();
		            	delay(1000);
		            }
            	}
            }
        }

        public void onEvent(MotionEvent e) {
        	synchronized (m_holder) {
            	
	        	if (m_nState == ST_RUN) {
	            
	        		// A touch at x 640 on a 1280-wide surface becomes 320 in buffer space.
	        		int x = (int)(e.getX() * m_fTchX);
	        		int y = (int)(e.getY() * m_fTchY);
	        		
	        		
	        		switch (e.getAction()) {
	        		
	        		case MotionEvent.ACTION_DOWN:
	        			act.eventC(MV_POINTER_PRESS_EVENT, x, y);
	        			break;
	        		
	        		case MotionEvent.ACTION_MOVE:
	        			act.eventC(MV_POINTER_MOVE_EVENT, x, y);
	        			break;
	        			
	        		case MotionEvent.ACTION_UP:
	        			act.eventC(MV_POINTER_RELEASE_EVENT, x, y);
	        			break;
	        		}

	        	}
	        }
        }

        // for the state
        public void setState(int state) {
            m_nState = state;
        }
        
        public void pause() {
            synchronized (m_holder) {
            	if (m_nState == ST_RUN) {
	            	setState(ST_PAUSE);
            	}
            }
        }
        
        public void restart() {
        	// The empty block waits until no other thread, such as a frame in progress, holds
        	// m_holder.
        	synchronized (m_holder) {
        	}
        	setState(ST_RUN);
        }
    }
}
