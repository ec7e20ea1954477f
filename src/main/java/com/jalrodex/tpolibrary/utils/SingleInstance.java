/*
 * Lazily creates one shared MediaPlayer, one FinalHttp client and one Timer, each on its first
 * request. Each getter checks for null once outside and once inside a lock on the class, so two
 * concurrent first calls create a single instance.
 */
package com.jalrodex.tpolibrary.utils;

import android.media.MediaPlayer;

import java.util.Timer;

import net.tsz.afinal.FinalHttp;

/**
 * 单例
 *
 */
public class SingleInstance {

	private static MediaPlayer mediaPlayer=null;
	private static FinalHttp finalHttp=null;
	private static Timer timer=null;
	public static MediaPlayer getMediaPlayer(){
		if (mediaPlayer==null) {
			synchronized (SingleInstance.class) {
				if (mediaPlayer==null) {
					mediaPlayer=new MediaPlayer();
				}
			}
		}
		return mediaPlayer;
	}
	public static FinalHttp getFinalHttp(){
		if (finalHttp==null) {
			synchronized (SingleInstance.class) {
				if (finalHttp==null) {
					finalHttp=new FinalHttp();
				}
			}
		}
		return finalHttp;
	}
	public static Timer getTimer(){
		if (timer==null) {
			synchronized (SingleInstance.class) {
				if (timer==null) {
					timer=new Timer();
				}
			}
		}
		return timer;
	}
}
