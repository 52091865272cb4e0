/*
 * Shows a list of label strings passed in the launching intent and finishes with RESULT_OK,
 * carrying the tapped label and its floor or a my-location flag. Text reaches search from the
 * editor's search action, from an initial query extra, or through showQuery. Each search rebuilds
 * the list from scratch. The static helpers take the activity as their first argument and use its
 * private fields directly.
 */
package com.quarovia.ipsmap.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.base.BaseActivity;
import com.quarovia.ipsmap.utils.KeyboardVisibilityEvent;

public class IpsSearchActivity extends BaseActivity {
    private EditText etSearch;
    private View voiceView;
    private LinearLayout llResults;
    /**
     * Paired with floors by index; floors may be null or shorter than labels.
     */
    private String[] labels;
    private String[] floors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipsmap_activity_search);
        etSearch = findViewById(R.id.ipsmap_search_input);
        voiceView = findViewById(R.id.ipsmap_search_voice);
        llResults = findViewById(R.id.ipsmap_search_results);
        Intent intent = getIntent();
        labels = intent.getStringArrayExtra("labels");
        floors = intent.getStringArrayExtra("floors");
        // An empty default keeps the search loop safe. A null floors array is handled per item in
        // search.
        if (labels == null) labels = new String[0];
        etSearch.setOnEditorActionListener(SearchEditorActionListener.create(this));
        KeyboardVisibilityEvent.setEventListener(this, SearchKeyboardVisibilityListener.create(this));
        voiceView.setOnClickListener(v -> startSpeech(SearchStringCallback.create(this)));
        View myLocation = findViewById(R.id.ipsmap_search_my_location);
        if (intent.getBooleanExtra("show_my_location", false)) {
            myLocation.setVisibility(View.VISIBLE);
            myLocation.setOnClickListener(v -> finishWith(new Intent().putExtra("my_location", true)));
        }
        String query = intent.getStringExtra("query");
        if (query != null) showQuery(this, query);
    }

    /**
     * Clears old results first, so blank text leaves an empty list; matching is a case-sensitive
     * substring test.
     */
    private void search(String text) {
        llResults.removeAllViews();
        text = text.trim();
        if (text.isEmpty()) return;
        for (int i = 0; i < labels.length; i++) {
            if (!labels[i].contains(text)) continue;
            final String label = labels[i];
            // Example: labels {"Gate A","Gate B"}, floors {"1F"}, text " B " trims to "B", matches
            // index 1, finds no floor there, and shows "Gate B  ".
            final String floor = floors != null && i < floors.length ? floors[i] : "";
            TextView item = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, llResults, false);
            item.setText(label + "  " + floor);
            // The final copies let each item's click return its own label and floor.
            item.setOnClickListener(v -> finishWith(new Intent().putExtra("label", label).putExtra("floor", floor)));
            llResults.addView(item);
        }
    }

    private void finishWith(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    static boolean onSearchAction(IpsSearchActivity activity, TextView v, int actionId, KeyEvent event) {
        // Handles either the IME search action or an Enter key event; returning false for anything
        // else leaves the default editor handling in place.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        activity.search(v.getText().toString());
        ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        return true;
    }

    static void onKeyboardVisibilityChanged(IpsSearchActivity activity, boolean isVisible) {
        // The voice button is hidden while the keyboard shows.
        activity.voiceView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    static void showQuery(IpsSearchActivity activity, String text) {
        if (text == null) return;
        activity.etSearch.setText(text);
        // Puts the cursor after the inserted text before searching.
        activity.etSearch.setSelection(text.length());
        activity.search(text);
    }
}
