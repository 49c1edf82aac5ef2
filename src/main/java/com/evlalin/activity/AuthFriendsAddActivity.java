/*
 * Reuses FriendsAddActivity's whole search and add flow and only swaps the layout it inflates
 * through getLayoutId.
 */
package com.evlalin.activity;

import com.evlalin.R;

/**
 * 添加好友 from the credit check's friends step: as FriendsAddActivity, with the step's own page.
 */
public class AuthFriendsAddActivity extends FriendsAddActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auth_friend_add;
	}
}
