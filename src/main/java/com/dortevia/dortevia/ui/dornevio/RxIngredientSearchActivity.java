/*
 * Binds the ingredient search screen's header, count, drug-id input and two buttons. Both buttons
 * send their clicks to this activity's onClick, which passes each click to the base class first
 * and then switches on the view id.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

public class RxIngredientSearchActivity extends RxBaseActivity{
	
	public CVSHelveticaTextView ingHeader;
	public CVSHelveticaTextView ingNDCItemNumber;
	public CVSHelveticaEditText ndcId;
	public CVSHelveticaTextView manualSearchBtn;
	public Button searchBtn;

	
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_rx_ingredient_consecutive_search;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ingHeader = (CVSHelveticaTextView)findViewById(R.id.ing_header_txt);
		ingNDCItemNumber = (CVSHelveticaTextView)findViewById(R.id.ing_count_header);
		ndcId = (CVSHelveticaEditText)findViewById(R.id.drug_id);
		manualSearchBtn = (CVSHelveticaTextView)findViewById(R.id.manual_search_btn);
		searchBtn = (Button)findViewById(R.id.search_btn);
		
		// Passing this works only because the base activity implements View.OnClickListener, the
		// same interface that onClick overrides below.
		manualSearchBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view){
		// The base handler runs for every click, including ids this switch does not match.
		super.onClick(view);
		switch(view.getId()){
		case R.id.search_btn: {

			break;
			}
		case R.id.manual_search_btn: {
			
			break;
			}
		default: break;

		}
	}

}
