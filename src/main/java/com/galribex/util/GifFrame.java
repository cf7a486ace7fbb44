package com.galribex.util;

import android.graphics.Bitmap;

import java.util.Vector;

/** Class which maintains an animated GIF as a series of images */
public class GifFrame
{
  private Vector frames = new Vector(1);
  private int index = 0;
  
  /**
   * Static method to create an animated GifFrame from GIF data
   * @param data binary stream containing the GIF data.
   */
  public static GifFrame GreateGifImage(byte[] data)
  {
    GifFrame gifFrame = null;
    
    try
    {
      // create a gifframe struct and a decoder object to parse the stream
      gifFrame = new GifFrame();
      GifDecoder gifDecoder = new GifDecoder(data);
      
      // loop through all of the GIF animation images and load them into the
      // gifFrame struct
      while( gifDecoder.moreFrames() )
      {
        // try and extract the next image in the animated gif. If an error
        // is returned we drop out of the while loop, but we will keep any
        // images we already have loaded into the gifFrame...
        try
        {
          Bitmap nextImage = gifDecoder.decodeImage();
          if( nextImage != null )
            gifFrame.addImage(nextImage);
        }
        catch(Exception e)
        {
          e.printStackTrace();
          // A decode failure ends the loop but keeps the frames already added, so the caller can
          // still get a GifFrame that holds zero frames.
          break;
        }
        // tell the decoder we want to move to the next image...
        gifDecoder.nextFrame();
      }
      gifDecoder.clear();
    }
    catch(Exception  e )
    {
      e.printStackTrace();
      // A failure outside the per-frame loop, such as in the decoder constructor or clear(),
      // returns null instead of a partial animation.
      gifFrame = null;
    }
    
    return gifFrame;
  }
  
  /**
   * Add a new image to the animation
   * @param theImage an image to add to the end of the animation
   */
  public void addImage(Bitmap theImage)
  {
    frames.addElement(theImage);
  }
  
  /**
   * Get the current image in the animation sequence
   * @return the image at the current index we are pointing to
   */
  public Bitmap getImage()
  {
    // An empty animation yields null instead of throwing.
    return(size() == 0) ? null : (Bitmap)frames.elementAt(index);
  }
  
  /**
   * Advance to the next image, wrapping around to the first one after the last
   */
  public void nextFrame()
  {
    // Wraps to the first frame after the last one. With zero frames the index stays 0.
    if( (index + 1) < size() )
      index++;
    else
      index = 0;
  }
  
  /**
   * Return the number of images in the GIF animation
   * @return int size of the GIF animation sequence
   */
  public int size()
  {
    return(frames.size());
  }
}
