/*
 * Static text helpers that create random identifiers, compare strings with null handling, turn an
 * HTML result page into styled Spanned text plus a separate SUBE section, and phrase a date as
 * relative time. formatResultHtml parses with Jsoup, restyles and strips elements, then rewrites
 * marker spans by string replacement before Html.fromHtml. formatSubeGroup formats the extracted
 * section. No state is shared.
 */
package lm.apps.cuandollegabus.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Pair;

import java.util.Date;
import java.util.UUID;

import lm.apps.cuandollegabus.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StringUtil {
    public static String newGuid(){
        return UUID.randomUUID().toString();
    }

    public static boolean compareString(String string1, String string2){
        // Two nulls count as equal; null against non-null counts as unequal.
        return string1 == null ? string2 == null : string1.equals(string2);
    }

    /**
     * Empty input returns null and null input throws. The second item stays null when no "psube"
     * element exists or parsing fails.
     */
    public static Pair<Spanned, Spanned> formatResultHtml(String result){
        if(result.isEmpty()) {
            return null;
        }

        Spanned sube = null;

        try{
            Document body = Jsoup.parse(result);
            Elements rows = body.getElementsByClass("titparada");
            // Wrapping with b and then u leaves u as the outer tag around each row.
            rows.wrap("<b>");
            rows.wrap("<u>");

            Elements results = body.getElementsByClass("resultgroup");
            results.wrap("<font color='#263238'>");

            Elements subes = body.getElementsByClass("psube");
            // Only the first match is formatted, but every match is removed from the body.
            if(subes != null && !subes.isEmpty()) {
                Element subeElement = subes.first();
                sube = formatSubeGroup(subeElement.html());

                subes.remove();
            }

            subes = body.getElementsByClass("gpsube");
            if(subes != null) {
                subes.remove();
            }

            result = body.html();
        }
        catch (Exception e) {
            // on failure the unformatted html is used
        }

        // Jsoup writes attributes with double quotes, so the font color is set back to single
        // quotes here.
        result = result.replace("<font color=\"#263238\">", "<font color='#263238'>");
        // Each coloured marker becomes a block plus a line break; only this exact markup matches.
        result = result.replace("<span class=\"bluef\"><b>::</b></span>", "<font color='#448AFF'> ███ </font><br>");
        result = result.replace("<span class=\"redf\"><b>::</b></span>", "<font color='#F44336'> ███ </font><br>");
        result = result.replace("<span class=\"greenf\"><b>::</b></span>", "<font color='#4CAF50'> ███ </font><br>");
        result = result.replace("<span class=\"blackf\"><b>::</b></span>", "<font color='#212121'> ███ </font><br>");

        return new Pair<>(Html.fromHtml(result), sube);
    }

    private static Spanned formatSubeGroup(String subeElement) {
        subeElement = subeElement.replace("<span class=\"gpsube\">Puntos de recarga SUBE mas cercanos", "");
        // Every "span" becomes "br", so former span tags now break lines.
        subeElement = subeElement.replace("span", "br");
        subeElement = subeElement.replace("class=\"gpsube\"", "");
        subeElement = subeElement.replace("class=\"psube\"", "");
        return Html.fromHtml(subeElement);
    }

    public static String humanizeDateTime(Context context, Date date){
        if(date == null || context == null) return null;

        long dateTime = date.getTime();
        long actualTime = new Date().getTime();

        long different = actualTime - dateTime;

        String humanizedTime;

        // A date 60000 ms old passes 50000 but not 75000, giving a_moment_ago. Future dates get
        // the same phrases.
        if (Math.abs(different) <= 50000) {
            humanizedTime = context.getString(R.string.just_now);
        } else if (Math.abs(different) <= 75000) {
            humanizedTime = context.getString(R.string.a_moment_ago);
        } else {
            humanizedTime = DateUtils.getRelativeTimeSpanString(dateTime, actualTime, DateUtils.MINUTE_IN_MILLIS).toString();
        }

        return humanizedTime;
    }
}
