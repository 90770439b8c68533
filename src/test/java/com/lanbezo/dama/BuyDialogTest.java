/*
 * Shows a BuyDialog over a bare Activity and checks that its layout was set: the first child of
 * the content root's first child is a button with the goumai text.
 */
package com.lanbezo.dama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyDialogTest {

    @Test
    public void showsItsLayout() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new BuyDialog(activity, R.style.dialog).show();
        BuyDialog dialog = (BuyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        // Depends on the button being the first child of the layout's root view.
        Button buy = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.goumai), buy.getText().toString());
    }
}
