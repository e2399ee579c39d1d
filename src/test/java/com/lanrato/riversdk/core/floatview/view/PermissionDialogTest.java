/*
 * Runs on Robolectric and checks PermissionDialog.Builder. When texts are given, the dialog shows
 * them, cannot be cancelled by a touch outside, and on a confirm click closes and calls only
 * onConfirm. When the content is empty and no button texts are set, it falls back to the layout's
 * string resources, and a cancel click closes it and calls only onCancel.
 */
package com.lanrato.riversdk.core.floatview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.lanrato.riversdk.R;
import com.lanrato.riversdk.core.callback.ConfirmCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    private Activity activity;
    /**
     * Records the callback names in the order they run. JUnit makes a new test instance per test
     * method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final ConfirmCallback callback = new ConfirmCallback() {
        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads a TextView's text by id from the dialog's content, which the tests read only after
     * show.
     */
    private String text(PermissionDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void givenTextsAndConfirm() {
        PermissionDialog dialog = new PermissionDialog.Builder()
                .setContent("Allow storage?")
                .setComfirmText("Yes")
                .setCancelText("No")
                .setOnBtnClickListener(callback)
                .build(activity);
        dialog.show();
        assertEquals("Allow storage?", text(dialog, R.id.tv_content));
        assertEquals("Yes", text(dialog, R.id.tv_confirm));
        assertEquals("No", text(dialog, R.id.tv_cancel));
        // The dialog cannot be closed by touching outside it, so the user must pick one of the two
        // buttons.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Exactly one callback ran, and the click also closed the dialog.
        assertEquals("[confirm]", calls.toString());
    }

    @Test
    public void layoutTextsAndCancel() {
        // An empty content string is treated like an unset one, so the dialog shows the content
        // resource instead.
        PermissionDialog dialog = new PermissionDialog.Builder()
                .setContent("")
                .setOnBtnClickListener(callback)
                .build(activity);
        dialog.show();
        assertEquals(activity.getString(R.string.r1_sdk_permission_content), text(dialog, R.id.tv_content));
        assertEquals(activity.getString(R.string.r1_sdk_permission_confirm), text(dialog, R.id.tv_confirm));
        assertEquals(activity.getString(R.string.r1_sdk_permission_cancel), text(dialog, R.id.tv_cancel));
        // The dialog stays open until a button is pressed.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel]", calls.toString());
    }
}
