// Stand-in for the ExoMedia library (only another major version, on AndroidX, is served): hands on to the platform VideoView.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    FIT_CENTER
}
