/*
 * Plain JUnit tests, without a Robolectric runner, of two static string helpers in HTMLHelper.
 */
package lm.apps.cuandollegabus;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class HTMLHelperTest {

    @Test
    public void cleanResultDropsTheButtonsAndBothFavouriteLinks() {
        // Both favourite links must go, the one whose href is double quoted and the one whose href
        // is single quoted, along with both buttons.
        assertEquals("<div>A</div><p>B</p>", HTMLHelper.cleanResult("<div>A</div><button class=\"recalc\">Recalcular</button>"
                + "<button class=\"favobtn\">Guardar favoritos</button><a href=\"Favoritos.aspx\" class=\"favolnk\">En favoritos!</a>"
                + "<p>B</p><a href='Favoritos.aspx' class=\"favolnk\">En favoritos!</a>"));
    }

    @Test
    public void listResponseBecomesTrimmedItems() {
        String nl = System.lineSeparator();
        // The trailing line separator and the spaces around the commas are trimmed. An empty
        // response still gives one empty item, not an empty list.
        assertEquals(Arrays.asList("Av. Imaginaria", "Calle Uno", "K"),
                HTMLHelper.getListStringFromResponse("[\"Av. Imaginaria\", \"Calle Uno\" ,\"K\"]" + nl));
        assertEquals(Collections.singletonList(""), HTMLHelper.getListStringFromResponse(""));
    }
}
