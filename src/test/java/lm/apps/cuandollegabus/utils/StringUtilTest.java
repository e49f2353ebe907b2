/*
 * formatResultHtml turns an arrival page fragment into a pair: first the styled stop text, second
 * the SUBE recharge points split out of it. humanizeDateTime words a date relative to now, both in
 * the past and in the future. The assertions read the styling back through span lookups on the
 * Spanned text.
 */
package lm.apps.cuandollegabus.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import lm.apps.cuandollegabus.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void resultPageIsFormattedAndTheSubePointsSplitOut() {
        Pair<Spanned, Spanned> page = StringUtil.formatResultHtml("<div class=\"titparada\">Parada Uno</div>"
                + "<div class=\"resultgroup\"><span class=\"redf\"><b>::</b></span>Linea K - llega en 3 min</div>"
                + "<div class=\"psube\"><span class=\"gpsube\">Puntos de recarga SUBE mas cercanos</span>"
                + "<span>Kiosco Uno</span><span>Kiosco Dos</span></div>");
        Spanned text = page.first;
        String shown = text.toString();
        // The "::" marker and the whole SUBE block must be gone from the first part.
        assertFalse(shown.contains("::"));
        assertFalse(shown.contains("Kiosco") || shown.contains("SUBE"));
        int title = shown.indexOf("Parada Uno");
        // The stop title carries both a bold style span and an underline span.
        assertEquals(Typeface.BOLD, text.getSpans(title, title + 1, StyleSpan.class)[0].getStyle());
        assertEquals(1, text.getSpans(title, title + 1, UnderlineSpan.class).length);
        // The "███" run must carry exactly one colour span, of value 0xFFF44336.
        assertEquals(0xFFF44336, colour(text, "███"));

        String sube = page.second.toString();
        assertTrue(sube.contains("Kiosco Uno") && sube.contains("Kiosco Dos"));
        // The second part keeps the kiosk names but drops the section heading.
        assertFalse(sube.contains("Puntos de recarga"));
        // Empty input gives null, not a pair of empty texts.
        assertNull(StringUtil.formatResultHtml(""));
    }

    /**
     * The one colour span over the text's first character, or 0.
     */
    private static int colour(Spanned text, String at) {
        int i = text.toString().indexOf(at);
        ForegroundColorSpan[] spans = text.getSpans(i, i + 1, ForegroundColorSpan.class);
        return spans.length == 1 ? spans[0].getForegroundColor() : 0;
    }

    @Test
    public void humanizedTimeCountsBothWays() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // The boundary between "just now" and "a moment ago" lies between 49 and 51 seconds, on
        // either side of now. The margins absorb the milliseconds between reading now and the
        // call.
        assertEquals(context.getString(R.string.just_now), StringUtil.humanizeDateTime(context, new Date(now - 49000)));
        assertEquals(context.getString(R.string.just_now), StringUtil.humanizeDateTime(context, new Date(now + 49000)));
        assertEquals(context.getString(R.string.a_moment_ago), StringUtil.humanizeDateTime(context, new Date(now - 51000)));
        assertEquals(context.getString(R.string.a_moment_ago), StringUtil.humanizeDateTime(context, new Date(now + 74000)));
        assertEquals("5 minutes ago", StringUtil.humanizeDateTime(context, new Date(now - 5 * 60000)));
        // 10 minutes 30 seconds ahead reads "In 10 minutes", so the part minute is dropped rather
        // than rounded up.
        assertEquals("In 10 minutes", StringUtil.humanizeDateTime(context, new Date(now + 10 * 60000 + 30000)));
        // A null date gives null.
        assertNull(StringUtil.humanizeDateTime(context, null));
    }
}
