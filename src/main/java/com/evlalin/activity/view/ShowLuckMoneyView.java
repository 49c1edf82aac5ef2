/*
 * Builds and shows a centered, half-dimmed dialog from the layout_share_success layout, with up to
 * four text lines and a close button. show() is the entry point. Each of title, content, money and
 * tip is shown with its text when non-null and set to GONE when null, so the layout collapses
 * around missing lines. The dialog cannot be cancelled by the back key or an outside touch, so the
 * close button, or dismiss() on the returned dialog, is what closes it.
 */
package com.evlalin.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evlalin.R;

/**
 *@description:显示幸运金额
 **/
public class ShowLuckMoneyView extends Dialog {

    public ShowLuckMoneyView(Context context) {
        super(context);
    }
    
    public ShowLuckMoneyView(Context context, int theme) {
        super(context, theme);
    }
    public void setMoney(String money){
    }
    
    public static ShowLuckMoneyView show (
            Context context, String title, String content,String money,String tip) {
        
        // Uses the themed constructor so the ProgressHUD style applies to the dialog window.
        final ShowLuckMoneyView dialog = new ShowLuckMoneyView(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.layout_share_success);
        
        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
        // GONE rather than INVISIBLE, so a null title takes no space.
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }
        
        TextView contentTextView = (TextView)dialog.findViewById(R.id.contentTextView);
        if (content == null) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setText(content);
            contentTextView.setVisibility(View.VISIBLE);
        }
        
        
        TextView moneyTextView = (TextView)dialog.findViewById(R.id.moneyTextView);
        if (money == null) {
            moneyTextView.setVisibility(View.GONE);
        } else {
            moneyTextView.setText(money);
            moneyTextView.setVisibility(View.VISIBLE);
        }
        
        TextView tipTextView = (TextView)dialog.findViewById(R.id.tipTextView);
        if (tip == null) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(tip);
            tipTextView.setVisibility(View.VISIBLE);
        }
        
        Button closeBtn = (Button)dialog.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // This edits the window's attribute object in place; the same object is fetched again
        // below and reapplied with setAttributes, so gravity and dim both take effect.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims whatever is behind the dialog to half, on a scale from 0 (none) to 1 (fully dark).
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        
        // Returned so the caller can dismiss it in code, since the user can close it only with the
        // button.
        return dialog;
    }
    
}
