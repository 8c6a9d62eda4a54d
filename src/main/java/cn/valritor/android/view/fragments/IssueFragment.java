/*
 * Builds the FAQ screen by inflating one item_detail_row per question and appending it to
 * issueList, pairing questions[i] with answers[i]. The rows are built in onActivityCreated, so
 * they are made again each time the view is created.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import roboguice.inject.InjectView;

/**
 * 常见问题: the questions and answers of res/values/more.xml, one row each.
 */
public class IssueFragment extends BaseFragment {
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.more_issue_list)
	LinearLayout issueList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_more_issue, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.setTitle("常见问题");
		headerView.btnRight.setVisibility(View.GONE);
		headerView.finishOnClose(getActivity());
		String[] questions = getResources().getStringArray(R.array.more_questions);
		String[] answers = getResources().getStringArray(R.array.more_answers);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The loop runs over questions.length and reads answers at the same index, so more_answers
		// must hold at least as many entries as more_questions.
		for (int i = 0; i < questions.length; i++) {
			// Passing issueList with attachToRoot false gives the row layout params from that
			// parent, and addView then attaches it.
			View row = inflater.inflate(R.layout.item_detail_row, issueList, false);
			((TextView) row.findViewById(R.id.item_name)).setText(questions[i]);
			((TextView) row.findViewById(R.id.item_detail)).setText(answers[i]);
			issueList.addView(row);
		}
	}
}
