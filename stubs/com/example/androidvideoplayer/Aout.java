// Stand-in for the vendor's native video player module's audio output
// com.example.androidvideoplayer.Aout (not served): nothing is played.
package com.example.androidvideoplayer;

public class Aout {
}
