/*
 * Shows an OpenGL surface whose renderer reads the GPU's renderer, vendor, version and extension
 * strings once the surface exists, and passes queries for them on to that renderer.
 */
package com.ralbelio.gdevice.hardware.gpu;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GDeviceGLSurfaceView extends GLSurfaceView
{
    GDeviceRenderer mRenderer;
		
    public GDeviceGLSurfaceView(Context context)
    {
        super(context);
        
        // Requests 8 bits each for red, green, blue and alpha, with no depth or stencil buffer.
        this.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        
        mRenderer = new GDeviceRenderer();
        this.setRenderer(mRenderer);
    }
    public String getGpuName()
    {
    	return mRenderer.getGpuName();
    }
    public String getGpuVendor()
    {
    	return mRenderer.getGpuVendor();
    }
    public String getGpuVersion()
    {
    	return mRenderer.getGpuVersion();
    }
    public String getGpuExtensions()
    {
    	return mRenderer.getGpuExtensions();
    }
}
