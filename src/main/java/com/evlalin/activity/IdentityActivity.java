/*
 * Builds a single-choice list from the children of the tree node it is given and hands the chosen
 * child back through setResult. The identities field and the adapter's names list are filled in
 * the same order, so one position indexes both. Back cancels without data. Once the list is ready,
 * the activity below this one in ActivityManager's list has its progress hidden.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlalin.R;
import com.evlalin.client.ActivityManager;
import com.norvolix.hello.dto.app.TreeNodeAppDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the identities of the "dto" tree (USER_IDENTITY's answer, may be null) with the one whose
 * id is the "code" extra ticked; tapping one returns its id as "identityCode" and its name as
 * "identityValue".
 */
public class IdentityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Starts as an empty list, so a missing dto or missing children give an empty screen rather
	 * than a null list. Otherwise it is replaced by the dto's own children list.
	 */
	private List<TreeNodeAppDto> identities = new ArrayList<TreeNodeAppDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		TreeNodeAppDto dto = (TreeNodeAppDto) getIntent().getSerializableExtra("dto");
		if (dto != null && dto.getChildren() != null) {
			identities = dto.getChildren();
		}
		List<String> names = new ArrayList<String>();
		for (TreeNodeAppDto identity : identities) {
			names.add(identity.getName());
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		listView.setOnItemClickListener(this);
		// Ids are compared as text because the id goes through String.valueOf while "code" is a
		// String extra. Every match is ticked, and a missing "code" is null, which equals nothing.
		for (int i = 0; i < identities.size(); i++) {
			if (String.valueOf(identities.get(i).getId()).equals(getIntent().getStringExtra("code"))) {
				listView.setItemChecked(i, true);
			}
		}
		// The screen that opened this one shows "正在加载..." until the list is loaded.
		List<Activity> activities = ActivityManager.getInstance().getAllActivity();
		// The entry at size - 2 is the one below the last in ActivityManager's list. The size
		// check keeps a lone activity from indexing -1, and the instanceof check guards the cast.
		if (activities.size() > 1 && activities.get(activities.size() - 2) instanceof BaseActivity) {
			((BaseActivity) activities.get(activities.size() - 2)).hideProgress();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The position is valid for identities because the adapter's names were built from that
		// list in the same order.
		data.putExtra("identityCode", String.valueOf(identities.get(position).getId()));
		data.putExtra("identityValue", identities.get(position).getName());
		setResult(RESULT_OK, data);
		finish();
	}
}
