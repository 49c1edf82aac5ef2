/*
 * Keeps one lazily built, shared list of bank entries (name, code, drawable) and looks entries up
 * by code with a linear scan over that same list.
 */
package com.evlalin.utils;

import android.text.TextUtils;

import com.evlalin.R;
import com.evlalin.model.BankModel;

import java.util.ArrayList;
import java.util.List;

public class BankUtil {
	
	private static List<BankModel> bankList = null;
	
	public static List<BankModel> getBankList()
	{
		// The list is rebuilt when it is null or empty, so a caller that clears the returned list
		// gets a fresh one on the next call. Otherwise the same list object is returned each time.
		if (bankList == null || bankList.size() == 0)
		{
			bankList = new ArrayList<BankModel>();
			bankList.add(new BankModel("中国银行", "BOCSH", R.drawable.bank_1));
			bankList.add(new BankModel("中国农业银行", "ABC", R.drawable.bank_2));
			bankList.add(new BankModel("中国建设银行", "CCB", R.drawable.bank_3));
			bankList.add(new BankModel("中国工商银行", "ICBC", R.drawable.bank_4));
			bankList.add(new BankModel("招商银行", "CMB", R.drawable.bank_6));
			bankList.add(new BankModel("广发银行", "GDB", R.drawable.bank_8));
			bankList.add(new BankModel("光大银行", "CEB", R.drawable.bank_10));
			bankList.add(new BankModel("兴业银行", "CIB", R.drawable.bank_11));
			bankList.add(new BankModel("民生银行", "CMBCD", R.drawable.bank_12));
		}
		return bankList;
	}

	
	public static BankModel getBankFromCode(String code)
	{
		for (BankModel bank : getBankList())
		{
			// TextUtils.equals accepts nulls. Every code in this list is non-null, so a null code
			// matches nothing and the method returns null.
			if (TextUtils.equals(bank.getCode(), code))
			{
				return bank;
			}
		}
		return null;
	}
}
