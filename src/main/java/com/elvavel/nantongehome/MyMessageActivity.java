package com.elvavel.nantongehome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.MyMessageCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: the user's business counts as BusinessCountService last stored them in the
 * application, one row per count. A citizen sees the three case states of his own cases (each row
 * opens MyDoActivity on that tab); a police user sees his to-do and handled tasks (PolicyDoActivity,
 * PolicyDoneActivity). A row whose count differs from the one the user last saw is marked "新".
 * Showing the screen marks the counts as seen the way the case screens do (CheckNewMessage), and
 * clears the mail badge of the home page.
 */
public class MyMessageActivity extends BaseNoBottomActivity {

	private ListView mListView;
	private MessageAdapter mAdapter;
	private List<MessageRow> mRows = new ArrayList<MessageRow>();

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		mListView = new ListView(this);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(mRows.get(position).intent);
			}
		});
		return mListView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshRows();
		markRead();
	}

	private void refreshRows() {
		BaseApplication app = getApp();
		// What the user saw last time, stored per user by MailSP.
		MyMessageCount seen = new MailSP(this, app.getUserId()).getInfoFromSP();
		mRows.clear();
		if (app.getUserType() == 1) {
			mRows.add(new MessageRow("待办任务", app.getToDoCount(),
					app.getToDoCount() != seen.getTodocount(),
					new Intent(this, PolicyDoActivity.class)));
			mRows.add(new MessageRow("经办任务", app.getHandleCount(), false,
					new Intent(this, PolicyDoneActivity.class)));
		} else {
			mRows.add(new MessageRow(getString(R.string.mydo_page_doing_tab_text), app.getCase_state_0(),
					app.getCase_state_0() != seen.getCase_state_0(), myDoIntent(MyDoActivity.TAB_DOING_ID)));
			mRows.add(new MessageRow(getString(R.string.mydo_page_done_tab_text), app.getCase_state_1(),
					app.getCase_state_1() != seen.getCase_state_1(), myDoIntent(MyDoActivity.TAB_DONE_ID)));
			mRows.add(new MessageRow(getString(R.string.mydo_page_back_tab_text), app.getCase_state_2(),
					app.getCase_state_2() != seen.getCase_state_2(), myDoIntent(MyDoActivity.TAB_BACK_ID)));
		}
		mAdapter.notifyDataSetChanged();
	}

	private Intent myDoIntent(String tabId) {
		Intent intent = new Intent(this, MyDoActivity.class);
		intent.putExtra(MyDoActivity.IntExtra, Integer.parseInt(tabId));
		return intent;
	}

	/**
	 * Stores the shown counts as seen (which also tells the home page when they changed) and
	 * turns the mail badge off.
	 */
	private void markRead() {
		if (getApp().getLogin()) {
			new CheckNewMessage(this, getApp()).checkMessage();
		}
		getApp().setMailImageStatus(0);
		new MessageBroadcast().sendNormalBroadcast(this);
	}

	@Override
	protected void initTitleBar(ImageView left, TextView center, ImageView right) {
		center.setText("我的消息");
		left.setBackgroundResource(R.drawable.title_back_press);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}

	private static class MessageRow {
		final String title;
		final int count;
		final boolean isNew;
		final Intent intent;

		MessageRow(String title, int count, boolean isNew, Intent intent) {
			this.title = title;
			this.count = count;
			this.isNew = isNew;
			this.intent = intent;
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowHolder holder;
			if (convertView == null) {
				LinearLayout row = new LinearLayout(MyMessageActivity.this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				int padding = dp(16);
				row.setPadding(padding, padding, padding, padding);
				holder = new RowHolder();
				holder.title = new TextView(MyMessageActivity.this);
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				holder.title.setTextColor(Color.DKGRAY);
				row.addView(holder.title, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				holder.newMark = new TextView(MyMessageActivity.this);
				holder.newMark.setText("新");
				holder.newMark.setTextColor(Color.RED);
				holder.newMark.setPadding(0, 0, dp(8), 0);
				row.addView(holder.newMark);
				holder.count = new TextView(MyMessageActivity.this);
				holder.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				row.addView(holder.count);
				row.setTag(holder);
				convertView = row;
			} else {
				holder = (RowHolder) convertView.getTag();
			}
			MessageRow item = mRows.get(position);
			holder.title.setText(item.title);
			holder.count.setText(String.valueOf(item.count));
			holder.newMark.setVisibility(item.isNew ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private static class RowHolder {
		TextView title;
		TextView newMark;
		TextView count;
	}
}
