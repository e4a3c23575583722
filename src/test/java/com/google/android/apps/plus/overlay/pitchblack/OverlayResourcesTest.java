/*
 * Robolectric tests that load the built app's resources and check that the overlay turns them
 * dark. One test walks every field of several R classes by reflection and checks that each id
 * resolves to a resource of that type and name. The other tests read specific dimensions, strings,
 * colour arrays, colours, a theme, a text appearance and drawables, and assert black backgrounds,
 * light text and transparent drawables. All tests share one Resources instance, and the assertDark
 * and assertLight helpers judge colours by their RGB channels.
 */
package com.google.android.apps.plus.overlay.pitchblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the overlay's resources, through R's ids, from the APK that the build made. */
@RunWith(RobolectricTestRunner.class)
public class OverlayResourcesTest {

    /**
     * Each class's simple name, such as "dimen", must equal the resource type name that Resources
     * reports for its ids.
     */
    private static final Class<?>[] TYPES = {
        R.dimen.class, R.id.class, R.string.class, R.array.class, R.color.class,
        R.style.class, R.attr.class, R.drawable.class,
    };

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void eachFieldResolvesToItsTypeAndName() throws IllegalAccessException {
        for (Class<?> type : TYPES) {
            for (Field field : type.getFields()) {
                // R fields are static, so they are read with a null receiver.
                int id = field.getInt(null);
                String where = type.getSimpleName() + "." + field.getName();
                assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                // R field names use underscores where entry names such as
                // Theme.Arkham.White.ActionBar use dots, so dots are swapped before comparing.
                assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
    }

    @Test
    public void valuesReadBack() {
        // getDimension returns pixels, so at density 2.0 the expected 48dp becomes 96.
        float dp = res.getDisplayMetrics().density;
        assertEquals(48 * dp, res.getDimension(R.dimen.abc_action_button_min_width_material), 0.01f);
        assertEquals(48 * dp, res.getDimension(R.dimen.abc_action_button_min_height_material), 0.01f);
        assertEquals("#ff000000", res.getString(R.string.notification_item_background));
        TypedArray colors = res.obtainTypedArray(R.array.new_soundtrack_colors);
        // Requires more than one entry, so the loop below has several colours to check.
        assertTrue(colors.length() > 1);
        for (int i = 0; i < colors.length(); i++) {
            // The white fallback fails assertDark if an entry does not resolve to a colour.
            assertDark(colors.getColor(i, Color.WHITE));
        }
        colors.recycle();
    }

    @Test
    public void colorsArePitchBlack() throws IllegalAccessException {
        for (Field field : R.color.class.getFields()) {
            String name = field.getName();
            // The regex matches "bg" only as a whole underscore-separated token, so "bg" and
            // "card_bg_dark" are checked but "bgcolor" is not.
            if (name.contains("background") || name.matches("(.*_)?bg(_.*)?")) {
                assertEquals(name, Color.BLACK, res.getColor(field.getInt(null), null));
            }
        }
        int[] texts = {
            R.color.quantum_black_text, R.color.quantum_black_secondary_text, R.color.quantum_black_hint_text,
            R.color.text_black_54_percent, R.color.text_gray, R.color.friend_locations_grey_text,
        };
        for (int text : texts) {
            assertLight(res.getColor(text, null));
        }
        // 0x8a is 138 of 255, about 54 percent opacity, as the colour's name says.
        assertEquals(0x8a, Color.alpha(res.getColor(R.color.text_black_54_percent, null)));
    }

    @Test
    public void themeIsDark() {
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(R.style.Theme_Arkham_White_ActionBar, true);
        TypedArray a = theme.obtainStyledAttributes(
                new int[] {android.R.attr.windowBackground, R.attr.colorPrimary, R.attr.isLightTheme});
        // White and true fallbacks make a missing attribute fail rather than pass.
        assertEquals(Color.BLACK, a.getColor(0, Color.WHITE));
        assertEquals(Color.BLACK, a.getColor(1, Color.WHITE));
        assertFalse(a.getBoolean(2, true));
        a.recycle();
    }

    @Test
    public void textAppearanceIsLight() {
        // Reads the style's attributes directly, without applying the style to the theme.
        TypedArray a = res.newTheme().obtainStyledAttributes(
                R.style.Base_TextAppearance_AppCompat_Inverse, new int[] {android.R.attr.textColor});
        assertLight(a.getColor(0, Color.BLACK));
        a.recycle();
    }

    @Test
    public void drawablesAreBlankPlaceholders() {
        int[] drawables = {
            R.drawable.abc_btn_check_to_on_mtrl_000, R.drawable.ic_tb_shuffle_active,
            R.drawable.white_follow_button_ripple,
        };
        for (int drawable : drawables) {
            // The cast throws if the resource is not a ColorDrawable, which fails the test.
            ColorDrawable placeholder = (ColorDrawable) res.getDrawable(drawable, null);
            assertEquals(Color.TRANSPARENT, placeholder.getColor());
        }
    }

    /**
     * Needs full opacity and every channel below 0x60, so #ff202020 passes and #ff606060 fails.
     */
    private static void assertDark(int color) {
        String hex = Integer.toHexString(color);
        assertEquals(hex, 0xff, Color.alpha(color));
        assertTrue(hex, Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color))) < 0x60);
    }

    /**
     * Needs every channel at or above 0xb0 and ignores alpha, so a translucent light colour still
     * passes.
     */
    private static void assertLight(int color) {
        String hex = Integer.toHexString(color);
        assertTrue(hex, Math.min(Color.red(color), Math.min(Color.green(color), Color.blue(color))) >= 0xb0);
    }
}
