/*
 * Form that collects a plate type, a plate prefix and remainder, and an engine number, then opens
 * CarIllegalResultActivity and closes itself. The plate-type field takes no keyboard input.
 * Tapping it toggles a drop-down PopupWindow whose rows, built by the inner adapter from a
 * string-array resource, write the chosen text into the field and call showPopupWin again to close
 * the popup. Submitting requires all four fields to be non-empty; otherwise a toast names the
 * first missing one. The title bar and content come from the initTitleBar and inflateContentView
 * hooks.
 */
package com.elvavel.nantongehome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

public class CarIllegalQueryActivity extends BaseNoBottomActivity
{

	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopwinListWidth;
	private int mPopwinListHeight;
	private EditText mCarNumTypeET;
	private EditText mCarNumTitleET;
	private EditText mCarNumLastET;
	private EditText mEnginNumET;
	private PopupWindow mPopupWindow;
	private Button mSubmitBT;
	private TextView mTextViewTypeTitle;
	private TextView mTextViewNumTitle;
	private TextView mTextViewEnginNumTitle;
	private static final String TAG = "CarIllegalQueryActivity";
	public static final String STARTEXTRA = "license";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WindowManager wm = getWindowManager();
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		// These lookups come right after super.onCreate, so the content layout must already be
		// attached by then.
		mTextViewTypeTitle = (TextView) findViewById(R.id.car_illegal_query_car_number_type_textview);
		mTextViewNumTitle = (TextView) findViewById(R.id.car_illegal_query_car_number_textview);
		mTextViewEnginNumTitle = (TextView) findViewById(R.id.car_illegal_query_engin_number_textview);
		mCarNumTypeET =
				(EditText) findViewById(R.id.car_illegal_query_licence_number_type_edit);
		mCarNumTitleET =
				(EditText) findViewById(R.id.car_illegal_query_licence_number_title_edit);
		mCarNumLastET =
				(EditText) findViewById(R.id.car_illegal_query_licence_number_edit);
		mEnginNumET =
				(EditText) findViewById(R.id.car_illegal_query_engine_last_number_edit);
		// TYPE_NULL suppresses the soft keyboard, so the plate type is set only through the popup.
		mCarNumTypeET.setInputType(InputType.TYPE_NULL);
		mSubmitBT = (Button) findViewById(R.id.car_illegal_query_submit_button);
		mSubmitBT.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (hasData())
				{
					Intent intent =
							new Intent(CarIllegalQueryActivity.this,
									CarIllegalResultActivity.class);
					// Only prefix plus remainder is passed, e.g. "A" and "12345" give "A12345";
					// the plate type and engine number are not sent.
					intent.putExtra(
							STARTEXTRA,
							mCarNumTitleET.getText().toString()
									+ mCarNumLastET.getText().toString());
					startActivity(intent);
					// Finishing means Back from the result screen does not return to this form.
					finish();
				} else
				{
					// The checks run in field order, so only the first empty field is reported;
					// with type and engine both empty, only the type message shows.
					if (mCarNumTypeET.getText().toString().equals(""))
					{
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.car_illegal_query_page_plate_type_is_null),
								Toast.LENGTH_SHORT).show();
					} else if (mCarNumTitleET.getText().toString().equals("")
							|| mCarNumLastET.getText().toString().equals(""))
					{
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.car_illegal_query_page_plate_number_is_null),
								Toast.LENGTH_SHORT).show();
					} else if (mEnginNumET.getText().toString().equals(""))
					{
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.car_illegal_query_page_engin_is_null),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		initCarNumTypeET();
	}

	private void initCarNumTypeET()
	{
		mCarNumTypeET.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showPopupWin();
			}
		});
	}

	private void showPopupWin()
	{
		// Works as a toggle: a visible popup is closed, otherwise a new one is built and shown.
		if (mPopupWindow != null && mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		} else
		{
			View ListviewLayout =
					LayoutInflater
							.from(this)
							.inflate(
									R.layout.car_illegal_query_page_listview_layout,
									null);
			// A tap on the popup's root layout, outside the list rows, also closes it.
			ListviewLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (mPopupWindow != null && mPopupWindow.isShowing())
					{
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
				}
			});
			View carIllegalQueryLicenceNumberTypeEdit =
					findViewById(R.id.car_illegal_query_licence_number_type_edit);
			// The popup is as wide as the type field, and each row is as tall as that field.
			mPopwinListWidth = carIllegalQueryLicenceNumberTypeEdit.getWidth();
			mPopwinListHeight = carIllegalQueryLicenceNumberTypeEdit.getHeight();
			ListView categorieListView =
					(ListView) ListviewLayout
							.findViewById(R.id.car_illegal_query_page_listview);
			categorieListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			categorieListView.setFocusableInTouchMode(true);
			categorieListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			ListAdapter adapter = new ListAdapter(this);
			adapter.setPopWindHeight(mPopwinListHeight);
			adapter.setPopWindLayoutID(R.layout.car_illegal_query_pop_listview_item_layout);
			adapter.setList(getResources().getStringArray(
					R.array.car_illegal_query_lisence_type_array));
			categorieListView.setAdapter(adapter);
			// The height fits eight rows plus 14 pixels; a field 60 pixels tall gives 8 × 60 + 14
			// = 494.
			mPopupWindow =
					new PopupWindow(ListviewLayout, mPopwinListWidth,
							mPopwinListHeight * 8 + 14);
			mPopupWindow =
					new PopupWindow(ListviewLayout, mPopwinListWidth,
							mPopwinListHeight * 8 + 14);
			// Focus, outside-touchable and a background drawable together let a touch outside the
			// popup dismiss it; older platform versions need the background for that.
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.update();
			// Anchored just below the plate-type field.
			mPopupWindow.showAsDropDown(carIllegalQueryLicenceNumberTypeEdit);
			mPopupWindow.setOnDismissListener(new OnDismissListener()
			{
				public void onDismiss()
				{
					BaseApplication.LOGV(TAG, "onDismiss");
				}
			});
		}
	}

	/**
	 * Inflates a fresh row on every getView, without reusing convertView, and forces each row to
	 * the height given by setPopWindHeight.
	 */
	private class ListAdapter extends BaseAdapter
	{
		public void setList(String[] strings)
		{
			this.mList = strings;
		}

		public String[] getList()
		{
			return this.mList;
		}

		private String[] mList;

		public void setPopWindHeight(int popHeight)
		{
			this.mPopHeight = popHeight;
		}

		private int mPopHeight;

		public void setPopWindLayoutID(int layoutID)
		{
			this.layoutID = layoutID;
		}

		private int layoutID;
		private Context mContext;

		public ListAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount()
		{
			return null != mList ? mList.length : 0;
		}

		@Override
		public Object getItem(int position)
		{
			// Returns 0 instead of a string when no list has been set.
			return null != mList ? mList[position] : 0;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(layoutID, null);
			AbsListView.LayoutParams lp =
					new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, mPopHeight);
			view.setLayoutParams(lp);
			TextView tv =
					(TextView) view
							.findViewById(R.id.car_illegal_query_pop_listview_textview);
			// Indexes mList directly; the list view asks only for positions below getCount, so a
			// set list is in range.
			tv.setText(mList[position]);
			view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					TextView textview =
							(TextView) view
									.findViewById(R.id.car_illegal_query_pop_listview_textview);

					EditText edittext =
							(EditText) findViewById(R.id.car_illegal_query_licence_number_type_edit);
					// Copies the tapped row's text into the type field, then showPopupWin sees the
					// popup showing and dismisses it.
					if (null != textview.getText())
					{
						edittext.setText(textview.getText());
					}
					showPopupWin();
				}
			});
			BaseApplication.LOGV(TAG, "#############" + mList[position]);
			return view;
		}

	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView)
	{
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.car_illegal_query_page_title);
		// The left icon acts as Back and simply finishes the activity.
		leftImageView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false, so the view is returned for the caller to attach rather than
		// added to container here.
		View view =
				inflater.inflate(R.layout.car_illegal_query_page_layout,
						container, false);
		return view;
	}

	/**
	 * True only when all four fields are non-empty; whitespace counts as data, so a single space
	 * passes.
	 */
	private boolean hasData()
	{
		return (!mCarNumTypeET.getText().toString().equals(""))
				&& (!mCarNumTitleET.getText().toString().equals(""))
				&& (!mCarNumLastET.getText().toString().equals(""))
				&& (!mEnginNumET.getText().toString().equals(""));
	}

}
