/*
 * Runs on Robolectric against a real Activity and checks how MenuView builds and handles its
 * items. Items added with addMenuChild appear in order inside the menu's first child, each showing
 * its name and a red point whose visibility follows the flag. A click hides the red point before
 * the listener runs, and hide and show switch the view between GONE and VISIBLE.
 */
package com.lanrato.riversdk.core.floatview.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
    // Nothing listens there, so Glide's load fails in the background.
    private static final String ICON_URL = "http://127.0.0.1:1/icon.png";

    @Test
    public void itemsClicksAndVisibility() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> seen = new ArrayList<>();
        // The listener records each clicked item's tag and its red-point visibility at click time.
        // The expected "gift:..." entries show that the tag is the item's name.
        MenuView menu = new MenuView(activity, new MenuView.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v) {
                View redPoint = v.findViewById(R.id.iv_red_point);
                seen.add(v.getTag() + ":" + redPoint.getVisibility());
            }
        });
        activity.setContentView(menu);
        // A new menu starts with no items.
        assertEquals(0, menu.getMenuItemCount());

        menu.addMenuChild(ICON_URL, "gift", true);
        menu.addMenuChild(ICON_URL, "news", false);
        assertEquals(2, menu.getMenuItemCount());

        // The items sit inside the menu's first child, indexed in the order they were added.
        ViewGroup content = (ViewGroup) menu.getChildAt(0);
        View gift = content.getChildAt(0);
        View news = content.getChildAt(1);
        assertEquals("gift", ((TextView) gift.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("news", ((TextView) news.findViewById(R.id.tv_name)).getText().toString());
        // A true flag shows the red point, and false leaves it INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, gift.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(View.INVISIBLE, news.findViewById(R.id.iv_red_point).getVisibility());

        // The red point is already hidden when the listener gets the item.
        gift.performClick();
        news.performClick();
        // Both entries are INVISIBLE. The news entry was never visible, but the gift entry shows
        // that the click cleared the red point before the listener was called.
        assertEquals("[gift:" + View.INVISIBLE + ", news:" + View.INVISIBLE + "]", seen.toString());

        // hide uses GONE, so the hidden menu takes no space in the layout.
        menu.hide();
        assertEquals(View.GONE, menu.getVisibility());
        menu.show();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }
}
