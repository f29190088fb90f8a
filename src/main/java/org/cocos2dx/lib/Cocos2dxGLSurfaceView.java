/*
 * Prepares the OpenGL ES 2.0 surface the engine draws on and forwards edits in a linked text field
 * to the engine. Each change becomes a job on the GL thread: first one backward delete per removed
 * character, then the inserted text. Because jobs are queued in order, native calls follow the
 * order of the edits.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.Editable;
import android.text.TextWatcher;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private Cocos2dxEditText mCocos2dxEditText;

    public Cocos2dxGLSurfaceView(final Context context) {
        super(context);
    }

    public void setCocos2dxRenderer(final Cocos2dxRenderer renderer) {
        // Must come before setRenderer, because GLSurfaceView refuses a client version change once
        // a renderer is set.
        this.setEGLContextClientVersion(2);
        this.setRenderer(renderer);
    }

    public void setCocos2dxEditText(final Cocos2dxEditText pCocos2dxEditText) {
        this.mCocos2dxEditText = pCocos2dxEditText;
        // What the keyboard changes reaches the engine as characters deleted backward, then the
        // text that replaced them.
        this.mCocos2dxEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Copied now because s can change before the queued job runs. Replacing "h" with
                // "yo" gives start 0, before 1, count 2 and text "yo".
                final String text = s.subSequence(start, start + count).toString();
                Cocos2dxGLSurfaceView.this.queueEvent(new Runnable() {
                    public void run() {
                        // Deleting "i" from "hi" is start 1, before 1, count 0: one delete and no
                        // insert.
                        for (int i = 0; i < before; i++) {
                            Cocos2dxHelper.nativeDeleteBackward();
                        }
                        if (count > 0) {
                            Cocos2dxHelper.nativeInsertText(text);
                        }
                    }
                });
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void afterTextChanged(final Editable s) {
            }
        });
    }
}
