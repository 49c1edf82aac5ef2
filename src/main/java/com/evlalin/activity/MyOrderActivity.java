/*
 * Shows the user's orders as two lists, in progress and handled, stacked in contentLayout and
 * switched by two tab buttons. onCreate builds both MyOrderLayout views with only the in-progress
 * one visible, and each tab click swaps selection, text colors and visibility and then refreshes
 * the list it reveals. onResume reloads the in-progress list on every return to the screen.
 * onActivityResult reloads whichever list leftButton's selected state marks as current when a
 * child screen returns RESULT_OK with one of the accepted request codes.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evlalin.R;
import com.evlalin.activity.view.MyOrderLayout;
import com.evlalin.activity.view.OrderAdapter;
import com.evlalin.client.ActivityManager;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
	
	private Button leftButton = null;
	private Button rightButton = null;
	private LinearLayout contentLayout = null;   //内容布局
	private MyOrderLayout processLayout = null;  //进行中
	private MyOrderLayout completeLayout = null; //已处理
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		
		Button btn_back = (Button)findViewById(R.id.btn_back); 
		btn_back.setOnClickListener(this);
		
		leftButton = (Button)findViewById(R.id.leftBtn);
		leftButton.setOnClickListener(this);
		// The left tab starts selected, and onActivityResult later reads this selected flag to
		// pick the current list, so it must stay in step with which layout is visible.
		leftButton.setSelected(true);
		leftButton.setTextColor(getResources().getColor(R.color.purple_2));				
		
		rightButton = (Button)findViewById(R.id.rightBtn);
		rightButton.setOnClickListener(this);
		rightButton.setSelected(false);
		rightButton.setTextColor(getResources().getColor(R.color.white));
		
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		//进行中订单
		processLayout = new MyOrderLayout(this,false);
		processLayout.setVisibility(View.VISIBLE);
		//已处理订单
		completeLayout = new MyOrderLayout(this,true);
		// A GONE view takes no room, so although both children ask for FILL_PARENT, only the
		// visible one fills contentLayout.
		completeLayout.setVisibility(View.GONE);
		
		contentLayout.addView(processLayout,new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,  
                ViewGroup.LayoutParams.FILL_PARENT)); 
		contentLayout.addView(completeLayout,new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,  
                ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// This runs after onCreate and on every return to the screen, and it always reloads the
		// in-progress list, whichever tab is showing.
		processLayout.refresh("正在请求数据...");
	}
	
	@Override
	public void onBackPressed() {
		backAction();
	}
	
	private void backAction(){
		// If ActivityManager tracks only this activity, finishing alone would leave no screen
		// behind, so MainActivity is started first.
		if(ActivityManager.getInstance().getAllActivity().size()==1){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.btn_back:
			backAction();
			break;
			//进行中
		case R.id.leftBtn:
			leftButton.setSelected(true);
			leftButton.setTextColor(R.color.purple_1);
		
			rightButton.setSelected(false);
			rightButton.setTextColor(R.color.white);
			
			processLayout.setVisibility(View.VISIBLE);
			completeLayout.setVisibility(View.GONE);

			// These resolved colors are the last text colors set in this branch, so they are the
			// ones the tabs show.
			leftButton.setTextColor(getResources().getColor(R.color.purple_2));
			rightButton.setTextColor(getResources().getColor(R.color.white));
		
			
			// Each tab switch reloads the list it makes visible.
			processLayout.refresh("正在刷新数据...");
			break;
			//已处理
		case R.id.rightBtn:
			leftButton.setSelected(false);
			leftButton.setTextColor(R.color.white);
			
			rightButton.setSelected(true);
			rightButton.setTextColor(R.color.purple_1);
			
			processLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.VISIBLE);
			
			leftButton.setTextColor(getResources().getColor(R.color.white));
			rightButton.setTextColor(getResources().getColor(R.color.purple_2));
			
			
			completeLayout.refresh("正在刷新数据...");
			break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the user cancelling, leaves both lists untouched.
		if (resultCode == Activity.RESULT_OK) {
			// The listed request codes all share one action: reload the list that the left tab's
			// selected state marks as shown.
			switch (requestCode) {
			case OrderAdapter.VERIFY_CODE:
			case OrderAdapter.PAYMENT_CODE:
			case 428213793:
				// 刷新当前选中的列表
				if (leftButton.isSelected()) {
					processLayout.onRefresh();
				} else {
					completeLayout.onRefresh();
				}				
				break;
			default:
				
			}

		}
	}
}
