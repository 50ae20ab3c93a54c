/*
 * Checks SharedPreferenceUtils' defaults, storage and salt caching, Converter's date, URL, path
 * and string helpers, and MediaUtils' audio-focus request, all against the Robolectric application
 * context. getStrTime runs with GMT+08:00 set as the default zone. The previous zone is restored
 * in finally, so other tests keep theirs.
 */
package cn.oblemex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.fzk.changkangbao.Utils.Converter;
import pro.fzk.changkangbao.lib.utlis.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesAndSession() {
        SharedPreferenceUtils pref = new SharedPreferenceUtils(context);
        // Missing keys read as an empty string and as zero.
        assertEquals("", pref.getString("LoginID"));
        assertEquals(0, pref.getInt("count"));
        pref.putString("LoginID", "1");
        pref.putInt("count", 3);
        // Values land in the preferences file named WeatherAppSharedPref, and a new instance reads
        // them too.
        assertEquals("1", context.getSharedPreferences("WeatherAppSharedPref", Context.MODE_PRIVATE).getString("LoginID", null));
        assertEquals(3, new SharedPreferenceUtils(context).getInt("count"));

        pref.setSalt("s1");
        // After setSalt, getSalt answers from the static salt even without a context.
        assertEquals("s1", SharedPreferenceUtils.getSalt(null));
        SharedPreferenceUtils.salt = "";
        // With no context, an empty static salt is returned as it is. With a context, the salt is
        // reloaded from storage and cached back into the static field.
        assertEquals("", SharedPreferenceUtils.getSalt(null));
        assertEquals("s1", SharedPreferenceUtils.getSalt(context));
        assertEquals("s1", SharedPreferenceUtils.salt);
    }

    @Test
    public void conversions() {
        assertEquals("1970-01-01 08:00", Converter.Date2String(new Date(0), "yyyy-MM-dd HH:mm"));
        assertEquals("", Converter.Date2String(null, "yyyy"));
        assertEquals(new Date(0), Converter.String2Date("1970-01-01 08:00", "yyyy-MM-dd HH:mm"));
        assertNull(Converter.String2Date("not a date", "yyyy-MM-dd HH:mm"));
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // 86400 seconds is one day after the epoch; read at UTC+8, that gives 08:00 on 2
            // January 1970.
            assertEquals("1970年01月02日08时00分00秒", Converter.getStrTime("86400"));
        } finally {
            TimeZone.setDefault(zone);
        }

        // Input is trimmed before encoding, so the spaces inside become + and & becomes %26, and
        // null gives an empty string.
        assertEquals("a+b%26c", Converter.URLEncoder(" a b&c "));
        assertEquals("", Converter.URLEncoder(null));
        // Parts are joined with single slashes even when they end or begin with one.
        assertEquals("a/b/c", Converter.CombinePath("a/", "/b", "c"));
        assertEquals("http://h/x/y", Converter.CombineUrl("http://h/", "/x", "y"));
        assertTrue(Converter.isNullOrEmpty(""));
        // isNullOrEmpty counts a blank string as non-empty, while isEmpty and isNotEmpty treat
        // blanks as empty.
        assertFalse(Converter.isNullOrEmpty(" "));
        assertTrue(Converter.isEmpty(" "));
        assertFalse(Converter.isNotEmpty(" "));
        // Blank entries do not appear in the merged name; C is left out of the expected result,
        // and a null entry adds nothing.
        assertEquals("B A", Converter.MergeGPSName(new String[]{"", "A", " ", "B", "C"}));
        assertEquals("A", Converter.MergeGPSName(new String[]{"A", null}));

        // A relative path gets the server base prepended, a path starting with assets/ is kept,
        // and null becomes empty.
        assertEquals("http://203.0.113.10:8080/img/a.png", Converter.AnalysisUrl("img/a.png"));
        assertEquals("assets/a.png", Converter.AnalysisUrl("assets/a.png"));
        assertEquals("", Converter.AnalysisUrl(null));
        assertEquals("http://h/a", Converter.fillUrl("h/a"));
        assertEquals("https://h", Converter.fillUrl("https://h"));
    }

    @Test
    public void audioFocus() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(MediaUtils.muteAudioFocus(context, true));
        // Muting asks for transient audio focus.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        // Releasing the mute also reports success.
        assertTrue(MediaUtils.muteAudioFocus(context, false));

        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // When the focus request fails, the mute call returns false.
        assertFalse(MediaUtils.muteAudioFocus(context, true));
    }
}
