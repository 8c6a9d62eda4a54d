package cn.valritor.android.view.fragments;

import cn.valritor.android.view.helpfragments.BaseFragment;

public class OilCalculateFragment extends BaseFragment {
}
