/*
 * Drives IpsSearchActivity under Robolectric with three labels and their floors, then checks the
 * three ways a search happens or ends. The first is typed text followed by the keyboard's search
 * action. The second is a speech recognizer result fed back through the shadow activity. The third
 * is a tap on a result row, which returns that row's label and floor to the caller.
 */
package com.quarovia.ipsmap.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.ipsmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IpsSearchActivityTest {

    private IpsSearchActivity open() {
        // Labels and floors are parallel arrays: entry i of each belongs together, so 咖啡书屋 pairs
        // with 2F, and the assertions below rely on that pairing.
        Intent intent = new Intent().putExtra("map_id", "lGaWCUtqoj")
                .putExtra("labels", new String[]{"星巴克咖啡", "洗手间", "咖啡书屋"})
                .putExtra("floors", new String[]{"1F", "B1", "2F"});
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(IpsSearchActivity.class, intent).setup().get();
    }

    private LinearLayout typeAndSearch(IpsSearchActivity activity, String text) {
        EditText box = activity.findViewById(R.id.ipsmap_search_input);
        box.setText(text);
        // Setting the text alone is not what these tests search on; the IME_ACTION_SEARCH editor
        // action is fired, and only then is the results container read.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity.findViewById(R.id.ipsmap_search_results);
    }

    @Test
    public void typedQueryListsMatchingPlacesAndEmptyNone() {
        IpsSearchActivity activity = open();
        LinearLayout results = typeAndSearch(activity, "咖啡");
        // Two of the three labels contain 咖啡; rows keep the input order, and each row shows the
        // label, two spaces, then the floor.
        assertEquals(2, results.getChildCount());
        assertEquals("星巴克咖啡  1F", ((TextView) results.getChildAt(0)).getText().toString());
        assertEquals("咖啡书屋  2F", ((TextView) results.getChildAt(1)).getText().toString());
        // The same container is reused, so its two earlier rows must be gone: a whitespace-only
        // query replaces the list with no rows.
        assertEquals(0, typeAndSearch(activity, " ").getChildCount());
    }

    @Test
    public void recognizerResultSearchesByVoice() {
        IpsSearchActivity activity = open();
        activity.findViewById(R.id.ipsmap_search_voice).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The voice button has to start the recognizer for a result, since this reads the next
        // activity started for a result.
        Intent speech = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // receiveResult hands the recognizer's reply to the activity, which puts the recognised
        // text in the input box and searches it.
        shadow.receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("洗手间"))));
        assertEquals("洗手间", ((EditText) activity.findViewById(R.id.ipsmap_search_input)).getText().toString());
        LinearLayout results = activity.findViewById(R.id.ipsmap_search_results);
        assertEquals("洗手间  B1", ((TextView) results.getChildAt(0)).getText().toString());
    }

    @Test
    public void tapOnResultReturnsIt() {
        IpsSearchActivity activity = open();
        // Only one label contains 书屋, so row 0 is 咖啡书屋.
        typeAndSearch(activity, "书屋").getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("咖啡书屋", shadow.getResultIntent().getStringExtra("label"));
        assertEquals("2F", shadow.getResultIntent().getStringExtra("floor"));
        // Returning the chosen place also finishes the activity.
        assertEquals(true, activity.isFinishing());
    }
}
