/*
 * Hosts the fragments that add ingredients and owns the CompoundIngredientDb they share through
 * this activity's public methods. The database is opened in onCreate and closed in onDestroy. Back
 * pops one fragment while more than one is stacked. At the last fragment it deletes every stored
 * ingredient and finishes, so backing out discards the list.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;

import ingredients.IngredientItem;

import java.util.List;

public class RxAddIngredientActivity extends RxBaseActivity {
	
	public CompoundIngredientDb db;
	public FragmentManager fm;
	
	
	public FrameLayout fragmentContainer;

	@Override
	public int getContentViewId() {
		return R.layout.activity_rx_add_ingredient;
	}
	
	public int getNextIngredientCount() {
		// Number for the ingredient about to be added. With 2 rows stored this returns 3.
		return db.countItems()+1;
	}
	
	public int getIngredientCount() {
		return db.countItems();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * Open the database that stores ingredients
		 */
		
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
		// Opened here and closed in onDestroy, however the screen is ended.
		db = new CompoundIngredientDb(this);
		db.open();

	}
	
	public void addIngredientToDB(String Drugid, String drugName, String manuf, String price) {
		db.addOrUpdate(Drugid, drugName, manuf, price);
	}
	
	public List<IngredientItem> getIngredientItem() {
		return db.getAll();
	}
	

	@Override
	public void onBackPressed() {
		// With 2 back-stack entries this pops to 1. With 1 or 0 entries the database is cleared
		// and the activity ends.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1)
			getSupportFragmentManager().popBackStack();
		else {
			db.deleteAll();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Closed before super.onDestroy, and this matches the single open() in onCreate.
		db.close();
		super.onDestroy();
	}
}
