// Stand-in for the ExoMedia library (only another major version, on AndroidX, is served): hands on to the platform VideoView.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * The platform VideoView with the listener forms this app uses. The platform view always keeps the
 * video's aspect ratio and centres it, which is what the app asks for with FIT_CENTER.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(new Exception("MediaPlayer error " + what + ", " + extra));
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    /**
     * Drops the current source, so the next setVideoURI starts from the beginning.
     */
    public void reset() {
        stopPlayback();
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    public void setScaleType(ScaleType scaleType) {
    }
}
