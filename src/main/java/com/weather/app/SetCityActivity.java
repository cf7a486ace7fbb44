/*
 * Reads all of db_weather into lines and parses the first line into [code, name] provinces, listed
 * through the filter field. A first click swaps in the clicked province's cities and clears the
 * filter. A second click saves the city code and returns RESULT_OK with updateWeather set, which
 * the weather screens check.
 */
package com.weather.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.weather.utils.WeaterInfoParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * City picker: the provinces of db_weather, then the cities of the one chosen. The first line of
 * db_weather lists the provinces; line n + 1 lists the cities of province n. The chosen city's
 * code is saved under "code" in the city_code preferences.
 */
public class SetCityActivity extends Activity implements AdapterView.OnItemClickListener, TextWatcher {
	/**
	 * Kept for the activity's lifetime because a province click parses its line later.
	 */
	private List<String> lines = new ArrayList<String>();
	private String[][] items;
	/**
	 * The rows now listed, in display order, so a click position maps back to its item under any
	 * filter.
	 */
	private List<String[]> shown = new ArrayList<String[]>();
	/**
	 * Turns true on the first click and never back, so the second click always picks a city.
	 */
	private boolean showingCities = false;
	private EditText filterField;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_city);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.db_weather), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		items = WeaterInfoParser.parseCity(lines.get(0));
		list = (ListView) findViewById(R.id.provinceList);
		list.setOnItemClickListener(this);
		filterField = (EditText) findViewById(R.id.filterField);
		filterField.addTextChangedListener(this);
		showItems();
	}

	/** Shows the items whose name holds the filter's text. */
	private void showItems() {
		String filter = filterField.getText().toString().trim();
		List<String> names = new ArrayList<String>();
		shown.clear();
		for (String[] item : items) {
			// The filter is trimmed and contains("") is true, so an empty field lists every item.
			if (item[1].contains(filter)) {
				shown.add(item);
				names.add(item[1]);
			}
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] item = shown.get(position);
		if (!showingCities) {
			showingCities = true;
			items = WeaterInfoParser.parseCity(lines.get(Arrays.asList(items).indexOf(item) + 1));
			// setText fires afterTextChanged, which already lists the cities; the next call
			// repeats it.
			filterField.setText("");
			showItems();
		} else {
			// commit writes before the result returns, so the caller reads the new code.
			getSharedPreferences("city_code", Context.MODE_PRIVATE).edit().putString("code", item[0]).commit();
			Intent data = new Intent();
			data.putExtra("updateWeather", true);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public void afterTextChanged(Editable s) {
		showItems();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
