/*
 * Drives the engine from GLSurfaceView's render thread. Each size change calls nativeInit with the
 * new width and height, each frame calls nativeRender, and surface creation does nothing.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
    @Override
    public void onSurfaceCreated(final GL10 pGL10, final EGLConfig pEGLConfig) {
    }

    @Override
    public void onSurfaceChanged(final GL10 pGL10, final int pWidth, final int pHeight) {
        Cocos2dxHelper.nativeInit(pWidth, pHeight);
    }

    @Override
    public void onDrawFrame(final GL10 pGL10) {
        Cocos2dxHelper.nativeRender();
    }
}
