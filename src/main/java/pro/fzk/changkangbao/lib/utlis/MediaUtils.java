/*
 * Non-instantiable holder for one static call that requests or abandons transient audio focus on
 * the music stream, reporting whether the system granted it.
 */
package pro.fzk.changkangbao.lib.utlis;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;

/**
 * 宿主进程及其它媒体播放器的管理类
 */
public class MediaUtils {

	private MediaUtils(){
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	@TargetApi(8)
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		boolean bool = false;
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (bMute) {
			// Both branches pass a null listener, so no focus-change callbacks arrive; true means
			// AUDIOFOCUS_REQUEST_GRANTED was returned.
			int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		} else {
			int result = am.abandonAudioFocus(null);
			bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		}
		return bool;
	}
}
