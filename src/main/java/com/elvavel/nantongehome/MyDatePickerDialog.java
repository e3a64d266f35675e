package com.elvavel.nantongehome;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;

/**
 * Date picker that reports a date only when its OK button is pressed. The search screens show and
 * dismiss it as a date field gains and loses focus; before Android 4.1 DatePickerDialog.onStop
 * reported the shown date again on every dismiss, which would fill the field without the user
 * choosing.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

	@Override
	protected void onStop() {
		// From 4.1 on onStop reports nothing, and Dialog.onStop has its own cleanup to do.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			super.onStop();
		}
	}
}
