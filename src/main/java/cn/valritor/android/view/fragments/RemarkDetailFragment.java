package cn.valritor.android.view.fragments;

import cn.valritor.android.view.helpfragments.BaseFragment;

public class RemarkDetailFragment extends BaseFragment {
}
