/*
 * Reads GPU identification strings from the GL context when the surface is created and keeps them
 * for other threads to read; drawing and resizing do nothing.
 */
package com.ralbelio.gdevice.hardware.gpu;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GDeviceRenderer implements GLSurfaceView.Renderer 
{
    /**
     * Volatile because onSurfaceCreated writes these on the GL thread while the getters run on the
     * caller's thread; each reads as empty until the surface has been created.
     */
    private volatile String gpuName = "";
    private volatile String gpuVendor = "";
    private volatile String gpuVersion = "";
    private volatile String gpuExtensions = "";
    
    public void onDrawFrame(GL10 gl) 
    {
        
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) 
    {
        
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {        
        gpuName = gl.glGetString(GL10.GL_RENDERER);
        gpuVendor = gl.glGetString(GL10.GL_VENDOR);
        gpuVersion = gl.glGetString(GL10.GL_VERSION);
        gpuExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
    }
    public String getGpuName()
    {
    	return gpuName;
    }
    public String getGpuVendor()
    {
    	return gpuVendor;
    }
    public String getGpuVersion()
    {
    	return gpuVersion;
    }
    public String getGpuExtensions()
    {
    	return gpuExtensions;
    }

}
