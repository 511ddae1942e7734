package com.km.util;

import android.graphics.Bitmap;

/**
 * This interface is used define all access to Images of various size;
 * 
 *
 */
public interface CharacterImage 
{


	/**
	 * Returns the size at which the image is currently drawn
	 * @return
	 */
	int getSize();
	
	/**
	 * Returns x position from where the image is drawn
	 * @return
	 */
	int getX();
	
	/**
	 * Returns y position from where the image is drawn
	 * @return
	 */
	int getY();
	
	/**
	 * Returns true if the X and Y position falls within the image;
	 * @param x
	 * @param y
	 */
	boolean isTouched(int x, int y);
	
	/**
	 * Updates X,Y position of object.
	 * @param dx
	 * @param dy
	 */
	
	void updateXY(int dx, int dy);
	
	/**
	 * Returns opacity of the image, 
	 * @return
	 */
	int getOpacity();
	
	/**
	 * Return bitmap to be drawn.
	 * @return
	 */
	public Bitmap getImage();
	
	/**
	 * Marks this object as dirty with a change in width and height.
	 * 
	 * @param w increase w
	 * @param h increase h  
	 */
	public void dirtyWH(int w, int h);
	

	/**
	 * Get rotate angle of image;
	 */
	int getRotateAngle();
}
