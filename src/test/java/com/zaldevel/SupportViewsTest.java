/*
 * Inflates the app's layouts and builds the supportlibrary views directly inside a
 * Robolectric-started Activity, then checks what each view shows and returns. UserRawInput is
 * tested in two modes. In edit-text mode it checks the input type, the hint and the value read
 * back; in text-view mode it checks the placeholder value and the colour switch. TabItemView's
 * title colours, FeedItem's attributes and layout placeholder, and CustomTabLayout's child order
 * are each checked once. Every test takes its own host Activity from host().
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevel.supportlibrary.views.CustomTabLayout;
import com.zaldevel.supportlibrary.views.FeedItem;
import com.zaldevel.supportlibrary.views.TabItemView;
import com.zaldevel.supportlibrary.views.UserRawInput;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The supportlibrary views as the app's layouts and screens build them. */
public class SupportViewsTest extends AppTest {

    /**
     * ARGB colours compared with getCurrentTextColor. WHITE is opaque white. WHITE_54 is white
     * with alpha 0x8A, that is 138 of 255 or about 54%. SELECTED is the opaque colour a selected
     * tab title must have.
     */
    private static final int WHITE = 0xFFFFFFFF, WHITE_54 = 0x8AFFFFFF, SELECTED = 0xFFFFC107;

    /**
     * Starts a plain Activity through the inherited start, so each view gets a real Context and
     * theme to inflate against.
     */
    private Activity host() {
        return start(Activity.class);
    }

    @Test
    public void rawInputModes() {
        Activity host = host();
        // With a null parent the layout is never attached, but findViewById still reaches its
        // children, which is all these checks need.
        View rates = LayoutInflater.from(host).inflate(R.layout.fragment_rates_info, null);
        UserRawInput number = rates.findViewById(R.id.minimum_hour_rate);
        EditText edit = number.findViewById(R.id.user_input_raw_edit_text);
        assertEquals("Hourly rate, minimum", text(number, R.id.user_input_raw_title));
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        assertEquals("$", edit.getHint().toString());
        // The value must follow the EditText whether it is typed into directly or set through
        // setEditTextViewValue, so both paths are checked in turn.
        edit.setText("25");
        assertEquals("25", number.getUserRawValue());
        number.setEditTextViewValue("30");
        assertEquals("30", number.getUserRawValue());

        View features = LayoutInflater.from(host).inflate(R.layout.fragment_feature_info, null);
        UserRawInput hair = features.findViewById(R.id.hair_color_edit_text_view);
        TextView shown = hair.findViewById(R.id.user_input_raw_text_view);
        // This row from the features layout is in text-view mode: the EditText is gone and the
        // TextView shows "None" in WHITE_54, turning WHITE once a value is set.
        assertEquals(View.GONE, hair.findViewById(R.id.user_input_raw_edit_text).getVisibility());
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("None", hair.getUserRawValue());
        assertEquals(WHITE_54, shown.getCurrentTextColor());
        hair.setTextViewValue("Black");
        assertEquals("Black", hair.getUserRawValue());
        assertEquals(WHITE, shown.getCurrentTextColor());

        // Robolectric builds the AttributeSet an XML tag would pass; with edit_text_input_type "2"
        // the edit text must take TYPE_CLASS_TEXT and raw_hint becomes its hint.
        AttributeSet textMode = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.edit_text_input_type, "2").addAttribute(R.attr.raw_hint, "Web").build();
        UserRawInput text = new UserRawInput(host, textMode);
        EditText textEdit = text.findViewById(R.id.user_input_raw_edit_text);
        assertEquals(View.VISIBLE, textEdit.getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT, textEdit.getInputType());
        assertEquals("Web", textEdit.getHint().toString());
        textEdit.setText("example.com");
        assertEquals("example.com", text.getUserRawValue());
        // The three-argument constructor with defStyle 0 must honour the same attributes as the
        // two-argument one.
        EditText styled = new UserRawInput(host, textMode, 0).findViewById(R.id.user_input_raw_edit_text);
        assertEquals(InputType.TYPE_CLASS_TEXT, styled.getInputType());
    }

    @Test
    public void tabItemSwitchesTitleColour() {
        TabItemView tab = new TabItemView(host());   // as TabScreenActivity builds its tabs
        tab.setTabTitle("Feeds");
        // A single direct child means the tab inflates its layout once; the icon and title sit
        // inside that child.
        assertEquals("one icon and one title", 1, tab.getChildCount());
        TextView title = tab.findViewById(R.id.tab_title);
        assertEquals("Feeds", title.getText().toString());
        // Selecting and then unselecting shows the colour really changes back, not just that it
        // was set once.
        tab.selectTabTitleColor();
        assertEquals(SELECTED, title.getCurrentTextColor());
        tab.unSelectTabTitleColor();
        assertEquals(WHITE, title.getCurrentTextColor());
    }

    @Test
    public void feedItemTakesImageAndNameFromXmlAndSetUserName() {
        Activity host = host();
        // The name attribute becomes the text and the image attribute a drawable reference
        // resolved to its resource id.
        FeedItem item = new FeedItem(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.name, "Ann").addAttribute(R.attr.image, "@drawable/images__feeds_icon").build());
        TextView name = item.findViewById(R.id.user_name_text_view);
        assertEquals("Ann", name.getText().toString());
        // The shadow records the resource id a drawable was created from, which is how drawables
        // are compared here.
        assertEquals(R.drawable.images__feeds_icon,
                shadowOf(((ImageView) item.findViewById(R.id.user_icon)).getDrawable()).getCreatedFromResId());
        item.setUserName("Bo");
        assertEquals("Bo", name.getText().toString());
        // A FeedItem built from a Context alone must have as many children as one built with
        // attributes, so the attribute path does not inflate the layout twice.
        assertEquals("the layout once", item.getChildCount(), new FeedItem(host).getChildCount());

        // as the feed adapter inflates it: no attributes, the layout's placeholder stays
        FeedItem plain = (FeedItem) LayoutInflater.from(host).inflate(R.layout.fragment_feed_item, null);
        assertEquals(R.drawable.image_placeholder,
                shadowOf(plain.getUserIcon().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void customTabLayoutKeepsCallOrder() {
        Activity host = host();
        // addItem places tabs into the inner custom_tab_bar in call order, so the first added sits
        // at index 0 and the second at index 1.
        CustomTabLayout layout = new CustomTabLayout(host);
        TabItemView first = new TabItemView(host), second = new TabItemView(host);
        layout.addItem(first);
        layout.addItem(second);
        LinearLayout bar = layout.findViewById(R.id.custom_tab_bar);
        assertSame(first, bar.getChildAt(0));
        assertSame(second, bar.getChildAt(1));
    }
}
