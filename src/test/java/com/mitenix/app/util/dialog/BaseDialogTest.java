/*
 * Robolectric tests of BaseDialog.Builder. Each test builds a dialog over a real layout and shows
 * it in a started Activity, then checks its views, window attributes and shadow flags. builder()
 * supplies a shared setup whose two click listeners append to clicks, so a test can tell which
 * listeners ran. The tests pin down what setTextValue's type codes, the dialog type and a preset
 * checked state are expected to do.
 */
package com.mitenix.app.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitenix.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own started Activity
     * and starts with an empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private BaseDialog.Builder builder(int type) {
        return new BaseDialog.Builder(activity)
                .style(R.style.myDialog)
                .type(type)
                .width(300)
                .height(200)
                .view(R.layout.dialog_show_comment_delete)
                .addViewOnclick(R.id.delete_button, v -> clicks.add("delete"))
                .addViewOnclick(R.id.cancel_button, v -> clicks.add("cancel"));
    }

    /**
     * Counts every ClickableSpan across the whole text of show_title_tv. The cast expects that
     * text to be Spanned, so plain text there throws ClassCastException instead of giving 0.
     */
    private static int linkCount(BaseDialog dialog) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.show_title_tv)).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class).length;
    }

    @Test
    public void builderSetsTextsSizeFlagsAndListeners() {
        BaseDialog dialog = builder(1)
                .cancelTouchout(true)
                .isCancelable(true)
                .setTextValue(R.id.title_tv, 1, "Title")
                .setTextValue(R.id.delete_button, 2, "OK")
                .setTextValue(R.id.show_title_tv, -1, "")
                .setIsVisible(R.id.title_tv, View.GONE)
                .build();
        dialog.show();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.title_tv).getVisibility());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.delete_button)).getText().toString());
        // Type -1 with an empty string is expected to leave two links in show_title_tv, while
        // types 1 and 2 only set the text shown.
        assertEquals(2, linkCount(dialog));
        assertTrue(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertEquals(300, lp.width);
        assertEquals(200, lp.height);
        assertEquals(R.style.dialogSelectPictureAnimation, lp.windowAnimations);

        dialog.findViewById(R.id.delete_button).performClick();
        dialog.findViewById(R.id.cancel_button).performClick();
        assertEquals(2, clicks.size());
        // With type 1, a click on cancel_button runs the listener added in builder() and the
        // dialog stays showing.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cancelButtonDismissesByItselfUnlessTypeIsOne() {
        BaseDialog dialog = builder(0).setTextValue(R.id.show_title_tv, -2, "").build();
        dialog.show();
        assertEquals(2, linkCount(dialog));
        dialog.findViewById(R.id.cancel_button).performClick();
        // With type 0, the cancel button closes the dialog itself and the listener added in
        // builder() is expected not to run, so clicks stays empty.
        assertTrue(clicks.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkboxAndRadioListenersAndSetIsChecked() {
        List<Integer> checked = new ArrayList<>();
        BaseDialog dialog = new BaseDialog.Builder(activity)
                .view(R.layout.test_dialog_choices)
                .addCheckBoxListener(R.id.test_check_box, (button, isChecked) -> checked.add(isChecked ? 1 : 0))
                .addRbListener(R.id.test_radio_group, (group, id) -> checked.add(id))
                .setIsChecked(R.id.test_radio_button, true)
                .build();
        dialog.show();
        ((CheckBox) dialog.findViewById(R.id.test_check_box)).setChecked(true);
        assertEquals(2, checked.size());
        // The first entry is the radio group's listener firing for the preset from setIsChecked,
        // so that preset is expected to be applied only after the listener is attached. The
        // checkbox change comes second and is recorded as 1.
        assertEquals(R.id.test_radio_button, (int) checked.get(0));
        assertEquals(1, (int) checked.get(1));
    }
}
